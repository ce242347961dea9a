/*
 * Loads settings from zaldezo.json in the given directory with Gson, upgrades files written by
 * older layouts, corrects out-of-range values and writes the result back so the file carries every
 * current key. load runs these steps in a set order: parse, migrateLegacyConfig on the raw JSON,
 * sanitize, then save. sanitize in turn relies on some fields being corrected before others that
 * use them as lower bounds. A missing file is created from defaults; a file that cannot be read or
 * parsed yields a fresh default object that is not written back.
 */
package com.zaldezo.config;

import com.zaldezo.ZaldeZoMod;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Each public instance field maps to a JSON key of the same name; Gson skips the static constants
 * by default, and keys missing from the file keep the initial values below because Gson builds the
 * object through the no-argument constructor.
 */
public class ZaldeZoConfig {
    /**
     * Stamped onto each loaded config; migrateLegacyConfig resets groups of fields for a file
     * whose stored version is below 2, 3, 4, 5 or 6.
     */
    public static final int CURRENT_CONFIG_VERSION = 6;
    /**
     * Range that clampAndLog forces minY and maxY into, and the pair both are reset to when minY
     * ends above maxY.
     */
    public static final int COMMAND_MIN_Y = -2048;
    public static final int COMMAND_MAX_Y = 2048;

    // ── Config metadata (managed automatically) ─────────────────────────────────
    public int configVersion = CURRENT_CONFIG_VERSION;

    // ── Claim geometry ───────────────────────────────────────────────────────────
    /** Minimum claim width. */
    public int minWidth = 5;
    /** Minimum claim length. */
    public int minLength = 5;
    /** Maximum claim width. */
    public int maxWidth = 256;
    /** Maximum claim length. */
    public int maxLength = 256;
    /** Vertical range lower bound for claims. */
    public int minY = -64;
    /** Vertical range upper bound for claims. */
    public int maxY = 320;
    /** Hard cap on single-claim area. */
    public int maxArea = 16384;

    // ── Player limits ─────────────────────────────────────────────────────────────
    /** Maximum number of claims one player may own. */
    public int maxClaimsPerOwner = 12;
    /** Seconds a player must wait between creating consecutive claims. */
    public int claimCooldownSeconds = 120;

    // ── Claim placement rules ─────────────────────────────────────────────────────
    /** Toggle spawn distance rule. */
    public boolean enforceSpawnDistanceRule = true;
    /** Minimum distance in blocks from the world spawn point. */
    public int minDistanceFromSpawn = 1000;
    /** Toggle foreign-claim distance rule. */
    public boolean enforceForeignClaimDistanceRule = true;
    /** Minimum distance in blocks from foreign claims. */
    public int minDistanceFromForeignClaims = 300;
    /** If true, access to a claim removes the foreign-distance requirement for that claim. */
    public boolean foreignClaimDistanceIgnoreBuildAccess = true;
    /** Minimum border preview duration in seconds. */
    public int borderPreviewMinSeconds = 3;
    /** Maximum border preview duration in seconds. */
    public int borderPreviewMaxSeconds = 60;
    /** Distance (blocks) from player to claim edge where preview is treated as fully local (near claim). */
    public int borderPreviewNearbyDistance = 64;
    /** Maximum number of border points in a preview. */
    public int borderPreviewMaxBlocks = 4000;
    /** Border render mode: particles, blocks, both. */
    public String borderRenderMode = "particles";
    /** Spacing between sampled border positions in blocks. */
    public double borderParticleSpacing = 1.0;
    /** Particle size for border preview. */
    public float borderParticleSize = 1.2f;
    /** Particle Y offset above ground. */
    public double borderParticleYOffset = 0.15;
    /**
     * Border block names; sanitize trims them and puts back these same defaults when null or
     * blank, and files older than version 5 get them reset.
     */
    public String borderBlockForManagers = "lime_concrete";
    public String borderBlockForBuilders = "yellow_concrete";
    public String borderBlockForOutsiders = "red_concrete";

    // ── Claim price formula ───────────────────────────────────────────────────────
    public int baseCreateCost = 20;
    /**
     * Price inputs used outside this class; sanitize keeps rateArea and countStep finite and at
     * least 0, areaSoftCap at least 1, and baseCreateCost and fragmentationPenalty at least 0.
     * countStep is reset by no migration step.
     */
    public double rateArea = 0.2;
    public int areaSoftCap = 400;
    public double countStep = 0.18;
    public int fragmentationPenalty = 20;

    // ── Points system ────────────────────────────────────────────────────────────
    /** Starting points. */
    public int starterPoints = 120;
    /** Points per diamond. */
    public int pointsPerDiamond = 16;
    /** Points per emerald. */
    public int pointsPerEmerald = 2;
    /** Points per iron. */
    public int pointsPerIron = 1;
    /** Hard cap on point balance. */
    public int maxPointsBalance = 50000;
    /** Enable passive points for playtime. */
    public boolean enablePlaytimePoints = true;
    /** Playtime reward interval in seconds. */
    public int playtimeRewardIntervalSeconds = 300;
    /** Points granted per playtime reward interval. */
    public int playtimeRewardPoints = 5;
    /** Enable points for hostile mob kills. */
    public boolean enableHostileKillPoints = true;
    /** Points granted for each hostile mob kill by a player. */
    public int pointsPerHostileKill = 2;
    /** Admin bypass for claim costs and limits. */
    public boolean adminBypassCostsAndLimits = false;
    /** Admin bypass for spawn-distance rule. */
    public boolean adminBypassSpawnDistance = true;
    /** Admin bypass for foreign-claim distance rule. */
    public boolean adminBypassForeignClaimDistance = true;

    // ── Protection flags ──────────────────────────────────────────────────────────
    public boolean protectClaimFromExplosions = true;
    /**
     * protectEntitiesInClaims is reset to true for files before version 3 and
     * enableSpawnProtection to false for files before version 2; spawnProtectionRadius is only
     * kept at 0 or more, and enableTeamClaims is neither migrated nor checked.
     */
    public boolean protectEntitiesInClaims = true;
    public boolean enableSpawnProtection = false;
    public int spawnProtectionRadius = 32;
    public boolean enableTeamClaims = true;

    // ── Actionbar messages ────────────────────────────────────────────────────────
    public boolean showProtectionActionbar = true;
    /** Show claim presence info in actionbar while entering/moving inside claims. */
    public boolean showClaimPresenceActionbar = true;

    // ─────────────────────────────────────────────────────────────────────────────

    public static ZaldeZoConfig load(Path configDir) {
        // Called outside the try, so a null configDir throws here instead of falling back to
        // defaults.
        Path file = configDir.resolve("zaldezo.json");
        ZaldeZoConfig config = new ZaldeZoConfig();

        try {
            Files.createDirectories(configDir);

            // A missing file gets the defaults written out and returned without migration or
            // sanitize; if that save fails, the outer catch still returns defaults.
            if (!Files.exists(file)) {
                config.save(file);
                return config;
            }

            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // Malformed JSON or a root that is not an object throws and is caught below,
                // giving defaults without touching the file.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                config = new GsonBuilder().create().fromJson(root, ZaldeZoConfig.class);
                if (config == null) {
                    config = new ZaldeZoConfig();
                }
                // Uses the raw tree rather than config.configVersion: a file with no configVersion
                // key would otherwise keep the field's initial value 6, look current and skip
                // every migration.
                migrateLegacyConfig(config, root);
            }

            sanitize(config);
            // Always persist after load so the file contains every current key.
            try {
                // A write failure here is only logged and the corrected settings are still
                // returned, unlike a read failure.
                config.save(file);
            } catch (IOException e) {
                ZaldeZoMod.LOGGER.error("Failed to save config, keeping the loaded settings", e);
            }
            return config;
        } catch (Exception e) {
            ZaldeZoMod.LOGGER.error("Failed to load config, using defaults", e);
            return new ZaldeZoConfig();
        }
    }

    /**
     * Reads the stored version from the raw JSON, counting a missing or non-numeric value as 1,
     * then applies each block whose threshold is above it. Blocks are cumulative, so a version-3
     * file gets the below-4, below-5 and below-6 resets. Each block overwrites its fields with
     * defaults whatever the file held, and a version above 6 passes every check and is lowered to
     * 6.
     */
    private static void migrateLegacyConfig(ZaldeZoConfig config, JsonObject root) {
        int loadedVersion;
        if (root.has("configVersion")) {
            try {
                loadedVersion = root.get("configVersion").getAsInt();
            } catch (Exception ignored) {
                loadedVersion = 1;
            }
        } else {
            loadedVersion = 1;
        }

        if (loadedVersion < 2) {
            config.enableSpawnProtection = false;
            config.pointsPerDiamond = 16;
            config.pointsPerEmerald = 2;
            config.pointsPerIron = 1;
            config.baseCreateCost = 20;
            config.rateArea = 0.2;
            config.areaSoftCap = 400;
            config.fragmentationPenalty = 20;
            config.maxArea = 16384;
        }

        if (loadedVersion < 3) {
            config.maxPointsBalance = 50000;
            config.enablePlaytimePoints = true;
            config.playtimeRewardIntervalSeconds = 300;
            config.playtimeRewardPoints = 5;
            config.enableHostileKillPoints = true;
            config.pointsPerHostileKill = 2;
            config.adminBypassCostsAndLimits = false;
            config.protectClaimFromExplosions = true;
            config.protectEntitiesInClaims = true;
        }

        if (loadedVersion < 4) {
            config.minDistanceFromSpawn = 1000;
            config.minDistanceFromForeignClaims = 300;
        }

        if (loadedVersion < 5) {
            config.enforceSpawnDistanceRule = true;
            config.enforceForeignClaimDistanceRule = true;
            config.foreignClaimDistanceIgnoreBuildAccess = true;
            config.borderPreviewMinSeconds = 3;
            config.borderPreviewMaxSeconds = 60;
            config.borderPreviewNearbyDistance = 64;
            config.borderPreviewMaxBlocks = 4000;
            config.borderBlockForManagers = "lime_concrete";
            config.borderBlockForBuilders = "yellow_concrete";
            config.borderBlockForOutsiders = "red_concrete";
            config.adminBypassSpawnDistance = true;
            config.adminBypassForeignClaimDistance = true;
            config.showClaimPresenceActionbar = true;
        }

        if (loadedVersion < 6) {
            config.borderRenderMode = "particles";
            config.borderParticleSpacing = 1.0;
            config.borderParticleSize = 1.2f;
            config.borderParticleYOffset = 0.15;
        }

        // Stamped last so the save in load writes the current version and the next load skips
        // every block.
        config.configVersion = CURRENT_CONFIG_VERSION;
    }

    /**
     * Order matters: each minimum is corrected before the maximum that uses it as its floor
     * (minWidth before maxWidth, borderPreviewMinSeconds before borderPreviewMaxSeconds,
     * starterPoints before maxPointsBalance), and maxArea's floor comes from the corrected widths.
     * Example: minWidth 0 and maxWidth 0 become 1 and 1.
     */
    private static void sanitize(ZaldeZoConfig config) {
        config.minWidth = sanitizeInt("minWidth", config.minWidth, 1);
        config.minLength = sanitizeInt("minLength", config.minLength, 1);
        config.maxWidth = sanitizeInt("maxWidth", config.maxWidth, config.minWidth);
        config.maxLength = sanitizeInt("maxLength", config.maxLength, config.minLength);

        // minY and maxY are each clamped alone first, so 3000 becomes 2048; only then is their
        // order checked.
        config.minY = clampAndLog(config, "minY", config.minY, COMMAND_MIN_Y, COMMAND_MAX_Y);
        config.maxY = clampAndLog(config, "maxY", config.maxY, COMMAND_MIN_Y, COMMAND_MAX_Y);
        // An inverted pair is not swapped but reset to the full range: minY 100 with maxY 50
        // becomes -2048 and 2048.
        if (config.minY > config.maxY) {
            int oldMin = config.minY;
            int oldMax = config.maxY;
            config.minY = COMMAND_MIN_Y;
            config.maxY = COMMAND_MAX_Y;
            ZaldeZoMod.LOGGER.warn(
                    "Config corrected: minY/maxY ({}/{}) were invalid. Reset to {}/{}.",
                    oldMin,
                    oldMax,
                    config.minY,
                    config.maxY
            );
        }

        // Smallest allowed claim area, from the corrected minimums: 5 by 5 gives 25, so a maxArea
        // of 10 is raised to 25. If the int product wraps to zero or below, Math.max keeps the
        // floor at 1.
        int minArea = Math.max(1, config.minWidth * config.minLength);
        config.maxArea = sanitizeInt("maxArea", config.maxArea, minArea);

        config.maxClaimsPerOwner = sanitizeInt("maxClaimsPerOwner", config.maxClaimsPerOwner, 1);
        config.claimCooldownSeconds = sanitizeInt("claimCooldownSeconds", config.claimCooldownSeconds, 0);

        config.minDistanceFromSpawn = sanitizeInt("minDistanceFromSpawn", config.minDistanceFromSpawn, 0);
        config.minDistanceFromForeignClaims = sanitizeInt("minDistanceFromForeignClaims", config.minDistanceFromForeignClaims, 0);
        config.borderPreviewMinSeconds = sanitizeInt("borderPreviewMinSeconds", config.borderPreviewMinSeconds, 1);
        config.borderPreviewMaxSeconds = sanitizeInt("borderPreviewMaxSeconds", config.borderPreviewMaxSeconds, config.borderPreviewMinSeconds);
        config.borderPreviewNearbyDistance = sanitizeInt("borderPreviewNearbyDistance", config.borderPreviewNearbyDistance, 0);
        // A preview keeps room for at least 64 border points.
        config.borderPreviewMaxBlocks = sanitizeInt("borderPreviewMaxBlocks", config.borderPreviewMaxBlocks, 64);
        // Null or blank falls back to particles; the trimmed value is then lowercased, so ' Blocks
        // ' becomes 'blocks' before the check below.
        config.borderRenderMode = sanitizeString("borderRenderMode", config.borderRenderMode, "particles").toLowerCase(Locale.ROOT);
        // Any other word, logged in its lowercased form, is replaced with particles.
        if (!config.borderRenderMode.equals("particles")
                && !config.borderRenderMode.equals("blocks")
                && !config.borderRenderMode.equals("both")) {
            ZaldeZoMod.LOGGER.warn(
                    "Config corrected: borderRenderMode '{}' -> 'particles'",
                    config.borderRenderMode
            );
            config.borderRenderMode = "particles";
        }
        // NaN or infinite doubles are replaced by the floor too; the particle size goes through
        // double and back to float.
        config.borderParticleSpacing = sanitizeDouble("borderParticleSpacing", config.borderParticleSpacing, 0.2);
        config.borderParticleSize = (float) sanitizeDouble("borderParticleSize", config.borderParticleSize, 0.2);
        config.borderParticleYOffset = sanitizeDouble("borderParticleYOffset", config.borderParticleYOffset, 0.0);
        config.borderBlockForManagers = sanitizeString("borderBlockForManagers", config.borderBlockForManagers, "lime_concrete");
        config.borderBlockForBuilders = sanitizeString("borderBlockForBuilders", config.borderBlockForBuilders, "yellow_concrete");
        config.borderBlockForOutsiders = sanitizeString("borderBlockForOutsiders", config.borderBlockForOutsiders, "red_concrete");

        config.baseCreateCost = sanitizeInt("baseCreateCost", config.baseCreateCost, 0);
        config.rateArea = sanitizeDouble("rateArea", config.rateArea, 0.0);
        config.areaSoftCap = sanitizeInt("areaSoftCap", config.areaSoftCap, 1);
        config.countStep = sanitizeDouble("countStep", config.countStep, 0.0);
        config.fragmentationPenalty = sanitizeInt("fragmentationPenalty", config.fragmentationPenalty, 0);

        config.starterPoints = sanitizeInt("starterPoints", config.starterPoints, 0);
        config.pointsPerDiamond = sanitizeInt("pointsPerDiamond", config.pointsPerDiamond, 1);
        config.pointsPerEmerald = sanitizeInt("pointsPerEmerald", config.pointsPerEmerald, 1);
        config.pointsPerIron = sanitizeInt("pointsPerIron", config.pointsPerIron, 1);
        // The balance cap may not drop below the corrected starting points, so starterPoints 200
        // with maxPointsBalance 100 raises the cap to 200.
        config.maxPointsBalance = sanitizeInt("maxPointsBalance", config.maxPointsBalance, config.starterPoints);
        config.playtimeRewardIntervalSeconds = sanitizeInt("playtimeRewardIntervalSeconds", config.playtimeRewardIntervalSeconds, 1);
        config.playtimeRewardPoints = sanitizeInt("playtimeRewardPoints", config.playtimeRewardPoints, 0);
        config.pointsPerHostileKill = sanitizeInt("pointsPerHostileKill", config.pointsPerHostileKill, 0);

        config.spawnProtectionRadius = sanitizeInt("spawnProtectionRadius", config.spawnProtectionRadius, 0);
    }

    /**
     * Raises a value under min to min with a warning; there is no upper bound.
     */
    private static int sanitizeInt(String field, int actual, int min) {
        if (actual < min) {
            ZaldeZoMod.LOGGER.warn("Config corrected: {} {} -> {}", field, actual, min);
            return min;
        }
        return actual;
    }

    /**
     * Also replaces NaN and infinities; the comparison alone would let NaN and positive infinity
     * through, since both compare as not less than min.
     */
    private static double sanitizeDouble(String field, double actual, double min) {
        if (!Double.isFinite(actual) || actual < min) {
            ZaldeZoMod.LOGGER.warn("Config corrected: {} {} -> {}", field, actual, min);
            return min;
        }
        return actual;
    }

    /**
     * Returns the trimmed value, so surrounding spaces are dropped even when no warning is logged;
     * null, empty or whitespace-only gives the fallback.
     */
    private static String sanitizeString(String field, String actual, String fallback) {
        if (actual == null || actual.trim().isBlank()) {
            ZaldeZoMod.LOGGER.warn("Config corrected: {} '{}' -> '{}'", field, actual, fallback);
            return fallback;
        }
        return actual.trim();
    }

    /**
     * Limits actual to min..max and logs only when it moved, e.g. -5000 with the command range
     * becomes -2048.
     */
    private static int clampAndLog(ZaldeZoConfig config, String fieldName, int actual, int min, int max) {
        int clamped = Math.max(min, Math.min(max, actual));
        if (clamped != actual) {
            ZaldeZoMod.LOGGER.warn("Config corrected: {} {} -> {}", fieldName, actual, clamped);
            return clamped;
        }
        return actual;
    }

    /**
     * Serialises this object to a JSON tree, then writes it pretty-printed as UTF-8, creating or
     * truncating the file; I/O errors go to the caller, which load handles.
     */
    public void save(Path file) throws IOException {
        JsonObject json = new GsonBuilder().setPrettyPrinting().create().toJsonTree(this).getAsJsonObject();
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(json, w);
        }
    }
}
