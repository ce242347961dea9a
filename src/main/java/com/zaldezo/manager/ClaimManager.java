/*
 * Keeps all land claims in memory and decides, per position, whether a player may enter, interact,
 * open containers, build, deal damage or manage. It also charges points or ore items for new
 * claims and draws claim borders to players as fake blocks or particles. Claims live in the claims
 * map keyed by id, with chunkClaimIndex and claimChunkKeys as a two-way chunk index that addClaim
 * and removeClaim update together, and loadFromFile clears all three at once. load must run first,
 * because it sets the server and the data paths; until then saving, auditing and ticking do
 * nothing. Public commands look up the claim under the player, check access through hasAccess and
 * resolveRole, change the claim, then call saveToFile and audit. tickSecond drives presence
 * checks, border rendering and playtime rewards for every online player.
 */
package com.zaldezo.manager;

import com.zaldezo.ZaldeZoMod;
import com.zaldezo.compat.MinecraftCompat;
import com.zaldezo.config.ZaldeZoConfig;
import com.zaldezo.i18n.MessageService;
import com.zaldezo.integration.TeamsBridge;
import com.zaldezo.model.Claim;
import com.zaldezo.model.ClaimFlag;
import com.zaldezo.model.ClaimOwnerType;
import com.zaldezo.model.ClaimRole;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Public operations report expected failures through the status enums and result records declared
 * here; addClaim is the one method in this class that throws on purpose, and only for a claim
 * without an id.
 */
public class ClaimManager {
    /**
     * createInternal tests these in the order name, spawn distance, dimensions, height, area,
     * cooldown, team, name clash, owner limit, overlap, foreign distance and funds, so the first
     * failing rule decides the status; the two SELECTION values come only from
     * createClaimFromSelection.
     */
    public enum CreateStatus {
        OK, INVALID_NAME, NAME_TAKEN, INVALID_DIMENSIONS, INVALID_HEIGHT, PERIMETER_TOO_LARGE,
        TOO_CLOSE_TO_SPAWN, TOO_CLOSE_TO_FOREIGN_CLAIM, OVERLAP, OWNER_LIMIT_REACHED, COOLDOWN, TEAMS_NOT_AVAILABLE, NOT_IN_TEAM,
        NOT_TEAM_OWNER, INSUFFICIENT_FUNDS, SELECTION_INCOMPLETE, SELECTION_WRONG_WORLD
    }

    /**
     * TARGET_NOT_FOUND covers both a named claim that lies in another world
     * (startClaimPreviewByName) and a home world id that worldById cannot resolve.
     */
    public enum ActionStatus {OK, NO_CLAIM, NO_PERMISSION, INVALID_INPUT, NAME_TAKEN, TEAMS_NOT_AVAILABLE, NOT_IN_TEAM, NOT_TEAM_OWNER, TARGET_NOT_FOUND, CLAIM_HOME_NOT_SET}

    /**
     * hasAccess maps each type to a minimum ClaimRole: ENTRY and INTERACT need VISITOR, CONTAINER
     * needs CONTAINER, BUILD and DAMAGE need BUILDER, MANAGE needs MANAGER; the ENTRY and PVP
     * flags can additionally grant ENTRY and DAMAGE.
     */
    public enum AccessType {ENTRY, INTERACT, CONTAINER, BUILD, DAMAGE, MANAGE}

    /**
     * X cuts at an x coordinate and Z at a z coordinate; the given coordinate becomes the first
     * column or row of the second claim.
     */
    public enum SplitAxis {X, Z}
    /**
     * Chosen once in resolveBorderConfig from config.borderRenderMode; any unrecognised value
     * falls back to PARTICLES, the same as the initial value of the field.
     */
    private enum BorderRenderMode { BLOCKS, PARTICLES, BOTH }

    /**
     * claim is non-null only for OK; pointsCost is filled for OK and INSUFFICIENT_FUNDS,
     * cooldownLeftSeconds only for COOLDOWN, and remainingPoints carries the acting player's
     * balance after the attempt in every case.
     */
    public record CreateResult(CreateStatus status, Claim claim, int pointsCost, int pointsFromBalance, int diamondsPaid, int emeraldsPaid, int ironPaid, int remainingPoints, long cooldownLeftSeconds) {}

    /**
     * claim is null for NO_CLAIM and CLAIM_HOME_NOT_SET; for other statuses it is the claim the
     * check or change applied to.
     */
    public record ActionResult(ActionStatus status, Claim claim) {}

    /**
     * first and second are set only on OK; every failure, NO_PERMISSION included, carries two
     * nulls.
     */
    public record SplitResult(ActionStatus status, Claim first, Claim second) {}

    /**
     * Copy of a player's Selection for callers; either corner may be null until both wand clicks
     * have happened in the same world.
     */
    public record SelectionState(String worldId, class_2338 pos1, class_2338 pos2) {}

    /**
     * radiusChunks is the radius after clamping to 1..8, which may differ from what was asked for.
     */
    public record MapResult(List<String> rows, int radiusChunks) {}

    public enum ConvertStatus {OK, NO_ITEM, INVALID_ITEM, INVALID_AMOUNT}

    /**
     * item is null only for NO_ITEM; amount and gainedPoints are zero on every failure, and
     * newBalance holds the current balance in all cases.
     */
    public record ConvertResult(ConvertStatus status, class_1792 item, int amount, int gainedPoints, int newBalance) {}

    /**
     * Outcome of pay; on failure every count is zero and remainingPoints is the balance left
     * untouched.
     */
    private record PaymentResult(boolean ok, int pointsFromBalance, int diamondsPaid, int emeraldsPaid, int ironPaid, int remainingPoints) {}

    /**
     * Whole-string match of 3 to 24 ASCII letters, digits, underscores or hyphens; validName trims
     * first, so " home_1 " passes while "my home" (inner space) and "ab" (too short) fail.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_-]{3,24}$");
    /**
     * These three states are the fallbacks that resolveConfiguredBorderState returns when the
     * configured block name is blank or unknown.
     */
    private static final class_2680 DEFAULT_BORDER_MANAGE_STATE = class_2246.field_10421.method_9564();
    private static final class_2680 DEFAULT_BORDER_BUILD_STATE = class_2246.field_10542.method_9564();
    private static final class_2680 DEFAULT_BORDER_OTHER_STATE = class_2246.field_10058.method_9564();
    private final ZaldeZoConfig config;
    /**
     * Consulted for team ownership and membership; when isAvailable is false, resolveRole grants
     * no role through team ownership at all.
     */
    private final TeamsBridge teamsBridge;
    /**
     * All claims by id; the iteration order is not defined, so the "first match" searches below
     * depend on map order.
     */
    private final Map<String, Claim> claims = new ConcurrentHashMap<>();
    /**
     * Maps a chunk key from packChunk to the ids of claims whose horizontal bounds touch that
     * chunk; keys carry no world, so lookups must still filter by world id.
     */
    private final Map<Long, Set<String>> chunkClaimIndex = new ConcurrentHashMap<>();
    /**
     * Reverse of chunkClaimIndex: the chunk keys recorded for each claim when it was indexed, so
     * unindexClaim removes exactly those entries without recomputing bounds.
     */
    private final Map<String, Set<Long>> claimChunkKeys = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds of each player's last creation that was not admin-bypassed; persisted
     * under "cooldowns".
     */
    private final Map<UUID, Long> creationCooldowns = new ConcurrentHashMap<>();
    /**
     * Point balances, created lazily with the starter amount by points() and persisted under
     * "playerPoints".
     */
    private final Map<UUID, Integer> playerPoints = new ConcurrentHashMap<>();
    /**
     * Wand corners per player, held only in memory and never saved.
     */
    private final Map<UUID, Selection> selections = new ConcurrentHashMap<>();
    /**
     * Remaining preview ticks per player, counted down by renderClaimPreviewIfActive after each
     * render.
     */
    private final Map<UUID, Integer> borderPreviewSeconds = new ConcurrentHashMap<>();
    /**
     * Id of the claim a timed preview shows; removed together with the countdown entry.
     */
    private final Map<UUID, String> borderPreviewClaimByPlayer = new ConcurrentHashMap<>();
    /**
     * With activeBorderStateByPlayer, records the fake border blocks last sent to each player and
     * the state used, so the next render sends only the difference and clearBorderOverlay can
     * restore the real blocks.
     */
    private final Map<UUID, BorderOverlay> activeBorderOverlayByPlayer = new ConcurrentHashMap<>();
    private final Map<UUID, class_2680> activeBorderStateByPlayer = new ConcurrentHashMap<>();
    /**
     * Claim id the player stood in at the previous presence check, so enter and leave messages are
     * printed only on a change.
     */
    private final Map<UUID, String> lastKnownClaimByPlayer = new ConcurrentHashMap<>();
    /**
     * Last position where the player was outside every claim or inside one they may enter; players
     * refused entry are teleported back here.
     */
    private final Map<UUID, class_2338> lastSafePositions = new ConcurrentHashMap<>();
    /**
     * Calls counted toward the next playtime reward; the entry is removed when a reward is paid.
     */
    private final Map<UUID, Integer> playtimeSeconds = new ConcurrentHashMap<>();
    /**
     * server, dataFile and auditFile are set by load; while they are null, tickSecond, worldById,
     * saveToFile and audit return without effect.
     */
    private MinecraftServer server;
    private Path dataFile;
    private Path auditFile;
    /**
     * The three states and the render mode are replaced from config by resolveBorderConfig during
     * load.
     */
    private class_2680 borderManageState = DEFAULT_BORDER_MANAGE_STATE;
    private class_2680 borderBuildState = DEFAULT_BORDER_BUILD_STATE;
    private class_2680 borderOtherState = DEFAULT_BORDER_OTHER_STATE;
    private BorderRenderMode borderRenderMode = BorderRenderMode.PARTICLES;

    /**
     * Only stores the collaborators; nothing is loaded, and nothing can be persisted, until load
     * is called.
     */
    public ClaimManager(ZaldeZoConfig config, TeamsBridge teamsBridge) {
        this.config = config;
        this.teamsBridge = teamsBridge;
    }

    /**
     * Both files resolve from the same server directory. Border settings are resolved before
     * loading, loadFromFile resets the claim maps and the runtime maps, and rebuildChunkIndex then
     * clears the index and reindexes every loaded claim from its bounds.
     */
    public void load(MinecraftServer server) {
        this.server = server;
        this.dataFile = server.method_27050(class_5218.field_24188).resolve("zaldezo_claims.json");
        this.auditFile = server.method_27050(class_5218.field_24188).resolve("zaldezo_audit.log");
        resolveBorderConfig();
        loadFromFile();
        rebuildChunkIndex();
        ZaldeZoMod.LOGGER.info("Loaded {} claims", claims.size());
    }

    /**
     * Entry point for persisting from outside; does nothing before load because dataFile is still
     * null.
     */
    public void save() {
        saveToFile();
    }

    /**
     * Returns the live values view of the claims map, not a copy, so it reflects later adds and
     * removes.
     */
    public Collection<Claim> getAllClaims() {
        return claims.values();
    }

    public Claim getClaimAtPlayer(class_3222 player) {
        return getClaimAt(worldId(player), player.method_24515());
    }

    /**
     * The chunk key uses an arithmetic shift, so x = -1 falls in chunk -1 and x = 37 in chunk 2.
     * Indexed candidates still go through claim.contains with the world id, because the index is
     * shared by all worlds; if two claims covered the position, the one the set yields first is
     * returned.
     */
    public Claim getClaimAt(String worldId, class_2338 pos) {
        long key = packChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        Set<String> candidateIds = chunkClaimIndex.get(key);
        if (candidateIds == null || candidateIds.isEmpty()) {
            // No indexed candidates for this chunk: scan all claims.
            for (Claim claim : claims.values()) {
                if (claim.contains(worldId, pos)) {
                    return claim;
                }
            }
            return null;
        }

        for (String claimId : candidateIds) {
            Claim claim = claims.get(claimId);
            if (claim != null && claim.contains(worldId, pos)) {
                return claim;
            }
        }
        return null;
    }

    public int getPlayerPoints(class_3222 player) {
        return points(player.method_5667());
    }

    public int getStarterPoints() {
        return config.starterPoints;
    }

    /**
     * This and the two getters below are clamped to at least 1, so a zero or negative config value
     * still gives each ore item a positive worth in pointsForItem and pay.
     */
    public int getPointsPerDiamond() {
        return Math.max(1, config.pointsPerDiamond);
    }

    public int getPointsPerEmerald() {
        return Math.max(1, config.pointsPerEmerald);
    }

    public int getPointsPerIron() {
        return Math.max(1, config.pointsPerIron);
    }

    /**
     * Each call counts as one second: playtime counters and preview countdowns advance by one per
     * call. Presence runs before rendering, so the border is drawn for the position left after any
     * entry-refusal teleport.
     */
    public void tickSecond() {
        if (server == null) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            processClaimPresence(player);
            renderClaimPreviewIfActive(player);
            rewardPlaytime(player);
        }
    }

    /**
     * With playtimeRewardIntervalSeconds 600, the 600th call for a player adds
     * playtimeRewardPoints and removes the counter, so the next reward needs another 600 calls;
     * the counter is kept by UUID across logouts and saved only in memory.
     */
    private void rewardPlaytime(class_3222 player) {
        if (!config.enablePlaytimePoints) {
            return;
        }
        int seconds = playtimeSeconds.merge(player.method_5667(), 1, Integer::sum);
        if (seconds >= config.playtimeRewardIntervalSeconds) {
            playtimeSeconds.remove(player.method_5667());
            addPoints(player.method_5667(), config.playtimeRewardPoints);
            saveToFile();
        }
    }

    /**
     * Only kills of class_1569 instances earn points; the balance is saved right away because
     * addPoints does not save.
     */
    public void onPlayerKilledEntity(class_3222 killer, class_1309 killedEntity) {
        if (!config.enableHostileKillPoints || !(killedEntity instanceof class_1569)) {
            return;
        }
        addPoints(killer.method_5667(), config.pointsPerHostileKill);
        saveToFile();
    }

    /**
     * A requestedAmount of zero or less means the whole stack; larger requests are cut to the
     * stack size, so asking for 25 from a stack of 10 converts 10. pointsForItem gives zero for
     * anything but the three ore items, reported as INVALID_ITEM.
     */
    public ConvertResult convertFromMainHand(class_3222 player, int requestedAmount) {
        class_1799 stack = player.method_6047();
        if (stack == null || stack.method_7960()) {
            return new ConvertResult(ConvertStatus.NO_ITEM, null, 0, 0, points(player.method_5667()));
        }

        int perItem = pointsForItem(stack.method_7909());
        if (perItem <= 0) {
            return new ConvertResult(ConvertStatus.INVALID_ITEM, stack.method_7909(), 0, 0, points(player.method_5667()));
        }

        int maxAmount = stack.method_7947();
        int amount = requestedAmount <= 0 ? maxAmount : Math.min(requestedAmount, maxAmount);
        if (amount <= 0) {
            return new ConvertResult(ConvertStatus.INVALID_AMOUNT, stack.method_7909(), 0, 0, points(player.method_5667()));
        }

        // Items are taken from the held stack before points are credited, then method_5431 is
        // called on the inventory, the same call pay makes after removing items.
        int gained = perItem * amount;
        class_1792 item = stack.method_7909();
        stack.method_7934(amount);
        player.method_31548().method_5431();
        // addPoints may cap the balance at maxPointsBalance, so newBalance can be lower than the
        // old balance plus gained while the items are consumed in full.
        int newBalance = addPoints(player.method_5667(), gained);
        saveToFile();
        return new ConvertResult(ConvertStatus.OK, item, amount, gained, newBalance);
    }

    /**
     * Negative amounts add nothing. A maxPointsBalance of zero or less means no cap; with a cap of
     * 1000 and a balance of 950, adding 100 gives 1000. Does not save, so callers follow it with
     * saveToFile.
     */
    public int addPoints(UUID playerId, int amount) {
        int safe = Math.max(0, amount);
        int maxBalance = Math.max(0, config.maxPointsBalance);
        int current = points(playerId);
        int updated = maxBalance > 0 ? Math.min(maxBalance, current + safe) : current + safe;
        playerPoints.put(playerId, updated);
        return updated;
    }

    /**
     * Negative input becomes 0 and the cap applies as in addPoints; unlike addPoints, this saves
     * immediately.
     */
    public int setPoints(UUID playerId, int amount) {
        int maxBalance = Math.max(0, config.maxPointsBalance);
        int safe = Math.max(0, amount);
        int updated = maxBalance > 0 ? Math.min(maxBalance, safe) : safe;
        playerPoints.put(playerId, updated);
        saveToFile();
        return updated;
    }

    /**
     * Acts on the claim the actor stands in, with the target given only as a UUID. The null-role
     * check comes after the permission check, so a player without MANAGE gets NO_PERMISSION even
     * when role is null.
     */
    public ActionResult setRoleAtCurrentClaim(class_3222 actor, UUID targetPlayer, ClaimRole role) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!hasAccess(actor, claim, AccessType.MANAGE)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        if (role == null) {
            return new ActionResult(ActionStatus.INVALID_INPUT, claim);
        }
        claim.setRole(targetPlayer, role);
        saveToFile();
        audit("role.set", actor, claim, targetPlayer + " -> " + role.name());
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Returns OK and writes the audit line whether or not the target had an assigned role.
     */
    public ActionResult removeRoleAtCurrentClaim(class_3222 actor, UUID targetPlayer) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!hasAccess(actor, claim, AccessType.MANAGE)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.removeRole(targetPlayer);
        saveToFile();
        audit("role.remove", actor, claim, targetPlayer.toString());
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Returns an empty immutable map both when there is no claim and when the actor lacks MANAGE,
     * so callers cannot tell these apart; otherwise returns a mutable copy.
     */
    public Map<UUID, ClaimRole> roleListAtCurrentClaim(class_3222 actor) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null || !hasAccess(actor, claim, AccessType.MANAGE)) {
            return Map.of();
        }
        return new HashMap<>(claim.getMemberRoles());
    }

    public ActionResult setFlagAtCurrentClaim(class_3222 actor, ClaimFlag flag, boolean enabled) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!hasAccess(actor, claim, AccessType.MANAGE)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        if (flag == null) {
            return new ActionResult(ActionStatus.INVALID_INPUT, claim);
        }
        claim.setFlag(flag, enabled);
        saveToFile();
        audit("flag.set", actor, claim, flag.key() + "=" + enabled);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Flags can be read with INTERACT access, a lower requirement than the MANAGE access needed to
     * change them.
     */
    public Map<ClaimFlag, Boolean> flagListAtCurrentClaim(class_3222 actor) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null || !hasAccess(actor, claim, AccessType.INTERACT)) {
            return Map.of();
        }
        return new HashMap<>(claim.getFlags());
    }

    public ActionResult startClaimPreview(class_3222 player, int seconds) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        return startClaimPreview(player, claim, seconds);
    }

    /**
     * The search covers all worlds and prefers the actor's own, but a claim found only in another
     * world is refused with TARGET_NOT_FOUND, because renderClaimPreview draws only in the
     * viewer's world.
     */
    public ActionResult startClaimPreviewByName(class_3222 player, String claimName, int seconds) {
        Claim claim = findManageableClaimByName(player, claimName, false);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!worldId(player).equals(claim.getWorldId())) {
            return new ActionResult(ActionStatus.TARGET_NOT_FOUND, claim);
        }
        return startClaimPreview(player, claim, seconds);
    }

    /**
     * Draws once immediately; renderClaimPreviewIfActive then redraws on each tick while the
     * countdown lasts, and the stored id keeps it on this claim even after the player walks out.
     */
    private ActionResult startClaimPreview(class_3222 player, Claim claim, int seconds) {
        int safeSeconds = clampPreviewSeconds(seconds);
        borderPreviewSeconds.put(player.method_5667(), safeSeconds);
        borderPreviewClaimByPlayer.put(player.method_5667(), claim.getId());
        renderClaimPreview(claim, player, borderStateForViewer(player, claim));
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * With min 5 and max 60, an input of 0 becomes 5 and 120 becomes 60; a configured min below 1
     * is raised to 1, and a max below min is raised to min.
     */
    public int clampPreviewSeconds(int seconds) {
        int min = Math.max(1, config.borderPreviewMinSeconds);
        int max = Math.max(min, config.borderPreviewMaxSeconds);
        return Math.max(min, Math.min(max, seconds));
    }

    /**
     * Turns on drawing by renderClaimPreviewIfActive for viewers with MANAGE whenever they stand
     * in or near this claim.
     */
    public ActionResult setAlwaysBorderAtCurrentClaim(class_3222 actor, boolean enabled) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!hasAccess(actor, claim, AccessType.MANAGE)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.setAlwaysShowBorderToOwners(enabled);
        saveToFile();
        audit("border.always", actor, claim, "enabled=" + enabled);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Returns false when there is no claim or the actor lacks MANAGE, not only when the flag is
     * off; the same holds for isPublicBorderEnabledAtCurrentClaim.
     */
    public boolean isAlwaysBorderEnabledAtCurrentClaim(class_3222 actor) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null || !hasAccess(actor, claim, AccessType.MANAGE)) {
            return false;
        }
        return claim.isAlwaysShowBorderToOwners();
    }

    /**
     * The outsiders' flag makes renderClaimPreviewIfActive draw the border for viewers who lack
     * BUILD access.
     */
    public ActionResult setPublicBorderAtCurrentClaim(class_3222 actor, boolean enabled) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!hasAccess(actor, claim, AccessType.MANAGE)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.setAlwaysShowBorderToOutsiders(enabled);
        saveToFile();
        audit("border.public", actor, claim, "enabled=" + enabled);
        return new ActionResult(ActionStatus.OK, claim);
    }

    public boolean isPublicBorderEnabledAtCurrentClaim(class_3222 actor) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null || !hasAccess(actor, claim, AccessType.MANAGE)) {
            return false;
        }
        return claim.isAlwaysShowBorderToOutsiders();
    }

    public boolean canManageAtCurrentClaim(class_3222 actor) {
        Claim claim = getClaimAtPlayer(actor);
        return claim != null && hasAccess(actor, claim, AccessType.MANAGE);
    }

    /**
     * Lists claims where the actor has BUILD access as well as those they manage; admins get every
     * claim because hasAccess returns true for them. Sorting is case-insensitive by name, then
     * world id, then creation time, so claims with the same name sit together.
     */
    public List<Claim> listManageableClaims(class_3222 actor) {
        List<Claim> out = new ArrayList<>();
        for (Claim claim : claims.values()) {
            if (hasAccess(actor, claim, AccessType.MANAGE) || hasAccess(actor, claim, AccessType.BUILD)) {
                out.add(claim);
            }
        }
        out.sort((a, b) -> {
            int byName = a.getName().compareToIgnoreCase(b.getName());
            if (byName != 0) {
                return byName;
            }
            int byWorld = a.getWorldId().compareToIgnoreCase(b.getWorldId());
            if (byWorld != 0) {
                return byWorld;
            }
            return Long.compare(a.getCreatedAt(), b.getCreatedAt());
        });
        return out;
    }

    /**
     * Names are compared trimmed and lower-cased. A match in the actor's world is returned at
     * once; otherwise the first match in the sorted list from another world is returned.
     */
    public Claim findClaimForInfo(class_3222 actor, String claimName) {
        if (claimName == null || claimName.isBlank()) {
            return null;
        }
        String wanted = normalize(claimName);
        String currentWorld = worldId(actor);
        Claim fallback = null;
        for (Claim claim : listManageableClaims(actor)) {
            if (!normalize(claim.getName()).equals(wanted)) {
                continue;
            }
            if (claim.getWorldId().equals(currentWorld)) {
                return claim;
            }
            if (fallback == null) {
                fallback = claim;
            }
        }
        return fallback;
    }

    /**
     * Builds a square grid of (2 × radius + 1) characters per side, so radius 3 gives 7 rows of 7;
     * each row is one dz step from -radius to +radius and each character one dx step. The centre
     * is always '@', and other cells are '.' for unclaimed, 'O' for manageable, '+' for buildable
     * and 'X' for all else, sampled at the player's own height.
     */
    public MapResult buildClaimMap(class_3222 player, int radiusChunks) {
        int radius = Math.max(1, Math.min(8, radiusChunks));
        List<String> rows = new ArrayList<>();
        int baseX = player.method_31477() >> 4;
        int baseZ = player.method_31479() >> 4;
        for (int dz = -radius; dz <= radius; dz++) {
            StringBuilder row = new StringBuilder();
            for (int dx = -radius; dx <= radius; dx++) {
                int chunkX = baseX + dx;
                int chunkZ = baseZ + dz;
                // Sample each chunk at its center.
                int sampleX = (chunkX << 4) + 8;
                int sampleZ = (chunkZ << 4) + 8;
                class_2338 samplePos = new class_2338(sampleX, player.method_31478(), sampleZ);
                Claim claim = getClaimAt(worldId(player), samplePos);
                char symbol;
                if (dx == 0 && dz == 0) {
                    symbol = '@';
                } else if (claim == null) {
                    symbol = '.';
                } else if (hasAccess(player, claim, AccessType.MANAGE)) {
                    symbol = 'O';
                } else if (hasAccess(player, claim, AccessType.BUILD)) {
                    symbol = '+';
                } else {
                    symbol = 'X';
                }
                row.append(symbol);
            }
            rows.add(row.toString());
        }
        return new MapResult(rows, radius);
    }

    /**
     * Strips the "team:" or "player:" prefix that ownerKeyTeam and ownerKeyPlayer add; a player
     * owner therefore shows as a bare UUID string, not a name.
     */
    public String describeClaimOwner(Claim claim) {
        if (claim == null) {
            return "-";
        }
        String ownerId = claim.getOwnerId();
        if (ownerId.startsWith("team:")) {
            return ownerId.substring("team:".length());
        }
        if (ownerId.startsWith("player:")) {
            return ownerId.substring("player:".length());
        }
        return ownerId;
    }

    /**
     * Gives the same item constant that isWand recognises.
     */
    public void giveSelectionWand(class_3222 player) {
        player.method_7270(new class_1799(class_1802.field_8600));
    }

    /**
     * Returns false with no side effect for any stack other than the wand item; otherwise sets the
     * first corner and sends its coordinates to the player. handleWandRightClick does the same for
     * the second corner.
     */
    public boolean handleWandLeftClick(class_3222 player, class_2338 pos, class_1799 stack) {
        if (!isWand(stack)) {
            return false;
        }
        updateSelection(player, true, pos);
        player.method_43496(MessageService.forPlayer(player, "zaldezo.command.wand.pos1_set", pos.method_10263(), pos.method_10264(), pos.method_10260()));
        return true;
    }

    public boolean handleWandRightClick(class_3222 player, class_2338 pos, class_1799 stack) {
        if (!isWand(stack)) {
            return false;
        }
        updateSelection(player, false, pos);
        player.method_43496(MessageService.forPlayer(player, "zaldezo.command.wand.pos2_set", pos.method_10263(), pos.method_10264(), pos.method_10260()));
        return true;
    }

    /**
     * Returns null if the player has never clicked with the wand; otherwise returns a snapshot of
     * both corners.
     */
    public SelectionState getSelectionState(class_3222 player) {
        Selection s = selections.get(player.method_5667());
        if (s == null) {
            return null;
        }
        return new SelectionState(s.worldId(), s.pos1(), s.pos2());
    }

    /**
     * Centres the box on the player: at x = 100, width 10 gives 95..104 and width 11 gives
     * 95..105, so an even width reaches one block further toward lower coordinates.
     */
    public CreateResult createClaim(class_3222 player, String name, int width, int length, int yMin, int yMax, boolean asTeam) {
        int minX = player.method_31477() - width / 2;
        int minZ = player.method_31479() - length / 2;
        return createInternal(player, name, minX, minX + width - 1, minZ, minZ + length - 1, yMin, yMax, asTeam, worldId(player));
    }

    /**
     * Centred the same way, but createAdminInternal skips spawn distance, cooldown, owner limits,
     * foreign distance and payment.
     */
    public CreateResult createClaimAsAdmin(class_3222 admin, String name, int width, int length, int yMin, int yMax, ClaimOwnerType ownerType, String ownerId) {
        int minX = admin.method_31477() - width / 2;
        int minZ = admin.method_31479() - length / 2;
        return createAdminInternal(admin, name, minX, minX + width - 1, minZ, minZ + length - 1, yMin, yMax, ownerType, ownerId, worldId(admin));
    }

    /**
     * Corners may be clicked in any order because min and max are taken per axis; the y values of
     * the corners are ignored in favour of yMin and yMax.
     */
    public CreateResult createClaimFromSelection(class_3222 player, String name, int yMin, int yMax, boolean asTeam) {
        Selection s = selections.get(player.method_5667());
        if (s == null || !s.complete()) {
            return new CreateResult(CreateStatus.SELECTION_INCOMPLETE, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }
        if (!s.worldId().equals(worldId(player))) {
            return new CreateResult(CreateStatus.SELECTION_WRONG_WORLD, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }
        int minX = Math.min(s.pos1().method_10263(), s.pos2().method_10263());
        int maxX = Math.max(s.pos1().method_10263(), s.pos2().method_10263());
        int minZ = Math.min(s.pos1().method_10260(), s.pos2().method_10260());
        int maxZ = Math.max(s.pos1().method_10260(), s.pos2().method_10260());
        return createInternal(player, name, minX, maxX, minZ, maxZ, yMin, yMax, asTeam, s.worldId());
    }

    /**
     * The claim is removed from the map and the index before saving; the removed object is still
     * returned for messages and the audit line.
     */
    public ActionResult deleteClaimAt(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(player, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        removeClaim(claim.getId());
        saveToFile();
        audit("claim.delete", player, claim, null);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * nameTaken receives the claim's own id as ignoreId, so renaming "Home" to "home" passes even
     * though both normalise to the same name.
     */
    public ActionResult renameClaimAt(class_3222 actor, String newName) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(actor, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        if (!validName(newName)) {
            return new ActionResult(ActionStatus.INVALID_INPUT, claim);
        }
        if (nameTaken(claim.getOwnerType(), claim.getOwnerId(), newName, claim.getId())) {
            return new ActionResult(ActionStatus.NAME_TAKEN, claim);
        }
        claim.setName(newName);
        saveToFile();
        audit("claim.rename", actor, claim, "new_name=" + newName);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * A trusted player resolves to at least BUILDER in resolveRole.
     */
    public ActionResult trustPlayer(class_3222 manager, UUID trustedId) {
        Claim claim = getClaimAtPlayer(manager);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(manager, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.addTrusted(trustedId);
        saveToFile();
        audit("claim.trust", manager, claim, trustedId.toString());
        return new ActionResult(ActionStatus.OK, claim);
    }

    public ActionResult untrustPlayer(class_3222 manager, UUID trustedId) {
        Claim claim = getClaimAtPlayer(manager);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(manager, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.removeTrusted(trustedId);
        saveToFile();
        audit("claim.untrust", manager, claim, trustedId.toString());
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Returns an empty set both when there is no claim and when the player lacks MANAGE.
     */
    public Set<UUID> trustListAt(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null || !canManage(player, claim)) {
            return Set.of();
        }
        return new HashSet<>(claim.getTrustedPlayers());
    }

    /**
     * Stores the player's current block position from method_24515; teleportHome later adds 0.5 to
     * x and z so the player lands mid-block.
     */
    public ActionResult setHomeAtCurrentClaim(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(player, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        claim.setHome(player.method_24515());
        saveToFile();
        audit("claim.sethome", player, claim, player.method_24515().method_23854());
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * The claim underfoot is used only if it has a home x and the player has INTERACT there;
     * otherwise firstHome searches the current world, then all worlds. The y and z nulls are
     * checked only after the choice, so a claim with x set but y missing gives CLAIM_HOME_NOT_SET
     * instead of trying another claim.
     */
    public ActionResult teleportHome(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null || claim.getHomeX() == null || !hasAccess(player, claim, AccessType.INTERACT)) {
            claim = firstHome(player);
        }
        if (claim == null || claim.getHomeX() == null || claim.getHomeY() == null || claim.getHomeZ() == null) {
            return new ActionResult(ActionStatus.CLAIM_HOME_NOT_SET, null);
        }
        class_3218 target = worldById(claim.getWorldId());
        if (target == null) {
            return new ActionResult(ActionStatus.TARGET_NOT_FOUND, claim);
        }
        MinecraftCompat.teleport(player, target,
            claim.getHomeX() + 0.5, claim.getHomeY(), claim.getHomeZ() + 0.5,
            player.method_36454(), player.method_36455());
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Checks run as team availability, team membership, team ownership, then a name clash under
     * the team key, because names are unique per owner; no owner limit or cost applies to the
     * transfer.
     */
    public ActionResult transferClaimToTeam(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(player, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        if (!teamsBridge.isAvailable()) {
            return new ActionResult(ActionStatus.TEAMS_NOT_AVAILABLE, claim);
        }
        String teamKey = teamsBridge.getTeamOwnerKeyForPlayer(player.method_5667());
        if (teamKey == null) {
            return new ActionResult(ActionStatus.NOT_IN_TEAM, claim);
        }
        if (!teamsBridge.isTeamOwner(player.method_5667(), teamKey)) {
            return new ActionResult(ActionStatus.NOT_TEAM_OWNER, claim);
        }
        if (nameTaken(ClaimOwnerType.TEAM, teamKey, claim.getName(), claim.getId())) {
            return new ActionResult(ActionStatus.NAME_TAKEN, claim);
        }
        claim.transferOwnership(ClaimOwnerType.TEAM, teamKey);
        saveToFile();
        audit("claim.transfer.team", player, claim, teamKey);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * The only check before ownership moves is name uniqueness under the target's player key.
     */
    public ActionResult transferClaimToPlayer(class_3222 actor, UUID targetPlayer) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new ActionResult(ActionStatus.NO_CLAIM, null);
        }
        if (!canManage(actor, claim)) {
            return new ActionResult(ActionStatus.NO_PERMISSION, claim);
        }
        String owner = ownerKey(targetPlayer);
        if (nameTaken(ClaimOwnerType.PLAYER, owner, claim.getName(), claim.getId())) {
            return new ActionResult(ActionStatus.NAME_TAKEN, claim);
        }
        claim.transferOwnership(ClaimOwnerType.PLAYER, owner);
        saveToFile();
        audit("claim.transfer.player", actor, claim, owner);
        return new ActionResult(ActionStatus.OK, claim);
    }

    /**
     * Two new claims with fresh ids and the current time replace the original; the names get "-a"
     * and "-b" suffixes that uniqueName makes free under the same owner.
     */
    public SplitResult splitClaim(class_3222 actor, SplitAxis axis, int coordinate) {
        Claim claim = getClaimAtPlayer(actor);
        if (claim == null) {
            return new SplitResult(ActionStatus.NO_CLAIM, null, null);
        }
        if (!canManage(actor, claim)) {
            return new SplitResult(ActionStatus.NO_PERMISSION, null, null);
        }
        String aName = uniqueName(claim.getOwnerType(), claim.getOwnerId(), claim.getName() + "-a");
        String bName = uniqueName(claim.getOwnerType(), claim.getOwnerId(), claim.getName() + "-b");

        Claim a;
        Claim b;
        // For axis X at coordinate 8 on a claim spanning x 0..19, leftWidth 8 covers 0..7 and
        // rightWidth 12 covers 8..19; each must reach config.minWidth, otherwise the split is
        // INVALID_INPUT. The Z branch uses minLength in the same way.
        if (axis == SplitAxis.X) {
            int leftWidth = coordinate - claim.getMinX();
            int rightWidth = claim.getMaxX() - coordinate + 1;
            if (leftWidth < config.minWidth || rightWidth < config.minWidth) {
                return new SplitResult(ActionStatus.INVALID_INPUT, null, null);
            }
            a = new Claim(UUID.randomUUID().toString(), aName, claim.getWorldId(), claim.getMinX(), coordinate - 1, claim.getMinZ(), claim.getMaxZ(), claim.getYMin(), claim.getYMax(), claim.getOwnerType(), claim.getOwnerId(), System.currentTimeMillis());
            b = new Claim(UUID.randomUUID().toString(), bName, claim.getWorldId(), coordinate, claim.getMaxX(), claim.getMinZ(), claim.getMaxZ(), claim.getYMin(), claim.getYMax(), claim.getOwnerType(), claim.getOwnerId(), System.currentTimeMillis());
        } else {
            int topLength = coordinate - claim.getMinZ();
            int bottomLength = claim.getMaxZ() - coordinate + 1;
            if (topLength < config.minLength || bottomLength < config.minLength) {
                return new SplitResult(ActionStatus.INVALID_INPUT, null, null);
            }
            a = new Claim(UUID.randomUUID().toString(), aName, claim.getWorldId(), claim.getMinX(), claim.getMaxX(), claim.getMinZ(), coordinate - 1, claim.getYMin(), claim.getYMax(), claim.getOwnerType(), claim.getOwnerId(), System.currentTimeMillis());
            b = new Claim(UUID.randomUUID().toString(), bName, claim.getWorldId(), claim.getMinX(), claim.getMaxX(), coordinate, claim.getMaxZ(), claim.getYMin(), claim.getYMax(), claim.getOwnerType(), claim.getOwnerId(), System.currentTimeMillis());
        }

        // Trust, roles and flags go to both halves, and the home moves to whichever half contains
        // it, all before the original is removed.
        copyTrust(claim, a);
        copyTrust(claim, b);
        moveHome(claim, a, b);

        // The audit line after saving still names the original claim, which is no longer in the
        // map.
        removeClaim(claim.getId());
        addClaim(a);
        addClaim(b);
        saveToFile();
        audit("claim.split", actor, claim, "axis=" + axis + ", coordinate=" + coordinate);
        return new SplitResult(ActionStatus.OK, a, b);
    }

    /**
     * canBuild, canInteract, canContainer and canDamage all delegate to canAccessPos: admins pass,
     * a claimed position uses hasAccess, and unclaimed ground is refused only inside spawn
     * protection when spawn protection is enabled.
     */
    public boolean canBuild(class_3222 player, class_2338 pos) {
        return canAccessPos(player, pos, AccessType.BUILD);
    }

    public boolean canInteract(class_3222 player, class_2338 pos) {
        return canAccessPos(player, pos, AccessType.INTERACT);
    }

    public boolean canContainer(class_3222 player, class_2338 pos) {
        return canAccessPos(player, pos, AccessType.CONTAINER);
    }

    public boolean canDamage(class_3222 player, class_2338 pos) {
        return canAccessPos(player, pos, AccessType.DAMAGE);
    }

    /**
     * Unlike canAccessPos, unclaimed positions pass even inside spawn protection; inside a claim,
     * managers may always use redstone and others only when REDSTONE is on.
     */
    public boolean isRedstoneInteractionAllowed(class_3222 player, class_2338 pos) {
        if (isAdmin(player)) {
            return true;
        }
        Claim claim = getClaimAt(worldId(player), pos);
        if (claim == null) {
            return true;
        }
        if (hasAccess(player, claim, AccessType.MANAGE)) {
            return true;
        }
        return claim.isFlagEnabled(ClaimFlag.REDSTONE);
    }

    /**
     * The world comes from the parameter, not from a player. With protection enabled, a claimed
     * block follows the EXPLOSIONS flag and an unclaimed block is protected only inside spawn
     * protection.
     */
    public boolean canExplosionDestroyBlock(class_3218 world, class_2338 pos) {
        if (!config.protectClaimFromExplosions) {
            return true;
        }
        String worldId = world.method_27983().method_29177().toString();
        Claim claim = getClaimAt(worldId, pos);
        if (claim != null) {
            return claim.isFlagEnabled(ClaimFlag.EXPLOSIONS);
        }
        return !config.enableSpawnProtection || !insideSpawnProtection(world, pos);
    }

    /**
     * Every rule is checked before any state changes, and payment runs last, so nothing is charged
     * for a claim that is not created. Admin bypass has three separate switches:
     * adminBypassCostsAndLimits covers cost, cooldown, owner limit and the team-owner check, while
     * spawn distance and foreign-claim distance each have their own flag.
     */
    private CreateResult createInternal(class_3222 player, String name, int minX, int maxX, int minZ, int maxZ, int yMin, int yMax, boolean asTeam, String worldId) {
        if (!validName(name)) {
            return new CreateResult(CreateStatus.INVALID_NAME, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        boolean bypassLimits = isAdmin(player) && config.adminBypassCostsAndLimits;
        boolean bypassSpawnDistance = isAdmin(player) && config.adminBypassSpawnDistance;
        boolean bypassForeignDistance = isAdmin(player) && config.adminBypassForeignClaimDistance;
        // Spawn distance is checked before size, so an oversized claim near spawn reports
        // TOO_CLOSE_TO_SPAWN.
        if (config.enforceSpawnDistanceRule && !bypassSpawnDistance && tooCloseToSpawn(player, minX, maxX, minZ, maxZ)) {
            return new CreateResult(CreateStatus.TOO_CLOSE_TO_SPAWN, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        int width = maxX - minX + 1;
        int length = maxZ - minZ + 1;
        if (width < config.minWidth || length < config.minLength || width > config.maxWidth || length > config.maxLength) {
            return new CreateResult(CreateStatus.INVALID_DIMENSIONS, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }
        if (yMin < config.minY || yMax > config.maxY || yMin > yMax) {
            return new CreateResult(CreateStatus.INVALID_HEIGHT, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }
        // Exceeding maxArea is reported as PERIMETER_TOO_LARGE; a 40 by 30 claim has area 1200.
        int area = width * length;
        if (area > config.maxArea) {
            return new CreateResult(CreateStatus.PERIMETER_TOO_LARGE, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        long now = System.currentTimeMillis();
        if (!bypassLimits) {
            Long last = creationCooldowns.get(player.method_5667());
            if (last != null) {
                // With a 60-second cooldown and 12.5 seconds since the last claim, left = (60000 -
                // 12500 + 999) / 1000 = 48, so a partial second rounds up.
                long cooldownMs = config.claimCooldownSeconds * 1000L;
                if (now - last < cooldownMs) {
                    long left = (cooldownMs - (now - last) + 999L) / 1000L;
                    return new CreateResult(CreateStatus.COOLDOWN, null, 0, 0, 0, 0, 0, points(player.method_5667()), left);
                }
            }
        }

        ClaimOwnerType ownerType = ClaimOwnerType.PLAYER;
        String ownerId = ownerKey(player.method_5667());

        if (asTeam) {
            if (!config.enableTeamClaims || !teamsBridge.isAvailable()) {
                return new CreateResult(CreateStatus.TEAMS_NOT_AVAILABLE, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
            }
            String teamOwnerKey = teamsBridge.getTeamOwnerKeyForPlayer(player.method_5667());
            if (teamOwnerKey == null) {
                return new CreateResult(CreateStatus.NOT_IN_TEAM, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
            }
            if (!bypassLimits && !teamsBridge.isTeamOwner(player.method_5667(), teamOwnerKey)) {
                return new CreateResult(CreateStatus.NOT_TEAM_OWNER, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
            }
            ownerType = ClaimOwnerType.TEAM;
            ownerId = teamOwnerKey;
        }

        if (nameTaken(ownerType, ownerId, name, null)) {
            return new CreateResult(CreateStatus.NAME_TAKEN, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        // The owner's current claim count feeds both the limit and the count multiplier in
        // calculateCost; the count covers all worlds.
        int ownerClaims = claimsByOwner(ownerType, ownerId).size();
        if (!bypassLimits && ownerClaims >= config.maxClaimsPerOwner) {
            return new CreateResult(CreateStatus.OWNER_LIMIT_REACHED, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        // The name is stored trimmed. The claim object exists before the overlap test only so it
        // can be passed to overlaps; it is added only after every later check passes.
        Claim claim = new Claim(UUID.randomUUID().toString(), name.trim(), worldId, minX, maxX, minZ, maxZ, yMin, yMax, ownerType, ownerId, now);
        for (Claim existing : candidateClaims(worldId, minX, maxX, minZ, maxZ)) {
            if (existing.overlaps(claim)) {
                return new CreateResult(CreateStatus.OVERLAP, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
            }
        }
        if (config.enforceForeignClaimDistanceRule && !bypassForeignDistance && tooCloseToForeignClaim(player, claim)) {
            return new CreateResult(CreateStatus.TOO_CLOSE_TO_FOREIGN_CLAIM, null, 0, 0, 0, 0, 0, points(player.method_5667()), 0);
        }

        // On INSUFFICIENT_FUNDS the result carries the computed cost so the caller can show it.
        int pointsCost = bypassLimits ? 0 : calculateCost(claim, ownerClaims);
        PaymentResult pay = bypassLimits
            ? new PaymentResult(true, 0, 0, 0, 0, points(player.method_5667()))
            : pay(player, pointsCost);
        if (!pay.ok()) {
            return new CreateResult(CreateStatus.INSUFFICIENT_FUNDS, null, pointsCost, 0, 0, 0, 0, pay.remainingPoints(), 0);
        }

        // The cooldown is recorded only for creators who paid, so bypassing admins never get one.
        addClaim(claim);
        if (!bypassLimits) {
            creationCooldowns.put(player.method_5667(), now);
        }
        saveToFile();
        audit("claim.create", player, claim, "cost=" + pointsCost + ", owner=" + ownerId);
        return new CreateResult(CreateStatus.OK, claim, pointsCost, pay.pointsFromBalance(), pay.diamondsPaid(), pay.emeraldsPaid(), pay.ironPaid(), pay.remainingPoints(), 0);
    }

    /**
     * A team owner id goes through ownerKeyTeam, so "Red" and "TEAM:Red" both become "team:red"; a
     * PLAYER owner id is stored exactly as given. Cooldown, owner limit, spawn distance, foreign
     * distance and payment are not applied.
     */
    private CreateResult createAdminInternal(class_3222 admin, String name, int minX, int maxX, int minZ, int maxZ, int yMin, int yMax, ClaimOwnerType ownerType, String ownerId, String worldId) {
        if (!validName(name)) {
            return new CreateResult(CreateStatus.INVALID_NAME, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }
        int width = maxX - minX + 1;
        int length = maxZ - minZ + 1;
        if (width < config.minWidth || length < config.minLength || width > config.maxWidth || length > config.maxLength) {
            return new CreateResult(CreateStatus.INVALID_DIMENSIONS, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }
        if (yMin < config.minY || yMax > config.maxY || yMin > yMax) {
            return new CreateResult(CreateStatus.INVALID_HEIGHT, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }
        int area = width * length;
        if (area > config.maxArea) {
            return new CreateResult(CreateStatus.PERIMETER_TOO_LARGE, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }

        String normalizedOwnerId = ownerType == ClaimOwnerType.TEAM ? ownerKeyTeam(ownerId) : ownerId;
        if (ownerType == ClaimOwnerType.TEAM && !teamsBridge.isAvailable()) {
            return new CreateResult(CreateStatus.TEAMS_NOT_AVAILABLE, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }
        if (nameTaken(ownerType, normalizedOwnerId, name, null)) {
            return new CreateResult(CreateStatus.NAME_TAKEN, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
        }
        Claim claim = new Claim(UUID.randomUUID().toString(), name.trim(), worldId, minX, maxX, minZ, maxZ, yMin, yMax, ownerType, normalizedOwnerId, System.currentTimeMillis());
        for (Claim existing : candidateClaims(worldId, minX, maxX, minZ, maxZ)) {
            if (existing.overlaps(claim)) {
                return new CreateResult(CreateStatus.OVERLAP, null, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
            }
        }
        addClaim(claim);
        saveToFile();
        audit("claim.admin_create", admin, claim, "owner=" + normalizedOwnerId);
        return new CreateResult(CreateStatus.OK, claim, 0, 0, 0, 0, 0, points(admin.method_5667()), 0);
    }

    private boolean canAccessPos(class_3222 player, class_2338 pos, AccessType accessType) {
        if (isAdmin(player)) {
            return true;
        }
        Claim claim = getClaimAt(worldId(player), pos);
        if (claim != null) {
            return hasAccess(player, claim, accessType);
        }
        return !config.enableSpawnProtection || !insideSpawnProtection(player, pos);
    }

    private boolean canManage(class_3222 player, Claim claim) {
        return hasAccess(player, claim, AccessType.MANAGE);
    }

    /**
     * Admins pass every check. A player with no role can only enter, and only when the ENTRY flag
     * is on; for players with a role, the ENTRY flag also opens ENTRY and the PVP flag also opens
     * DAMAGE.
     */
    private boolean hasAccess(class_3222 player, Claim claim, AccessType accessType) {
        if (isAdmin(player)) {
            return true;
        }
        ClaimRole role = resolveRole(player.method_5667(), claim);
        if (role == null) {
            return accessType == AccessType.ENTRY && claim.isFlagEnabled(ClaimFlag.ENTRY);
        }
        return switch (accessType) {
            case ENTRY -> role.atLeast(ClaimRole.VISITOR) || claim.isFlagEnabled(ClaimFlag.ENTRY);
            case INTERACT -> role.atLeast(ClaimRole.VISITOR);
            case CONTAINER -> role.atLeast(ClaimRole.CONTAINER);
            case BUILD -> role.atLeast(ClaimRole.BUILDER);
            case DAMAGE -> role.atLeast(ClaimRole.BUILDER) || claim.isFlagEnabled(ClaimFlag.PVP);
            case MANAGE -> role.atLeast(ClaimRole.MANAGER);
        };
    }

    /**
     * Takes the highest-weight role of three sources: ownership (OWNER for the owning player or
     * the team owner, BUILDER for a team member), an assigned role, and trust, which gives
     * BUILDER. An assigned role of lower weight never lowers the ownership role, and trust can
     * only raise a role to BUILDER. Team checks are skipped entirely while teams are unavailable.
     */
    private ClaimRole resolveRole(UUID playerId, Claim claim) {
        ClaimRole role = null;
        if (claim.getOwnerType() == ClaimOwnerType.PLAYER && claim.getOwnerId().equals(ownerKey(playerId))) {
            role = ClaimRole.OWNER;
        } else if (claim.getOwnerType() == ClaimOwnerType.TEAM && teamsBridge.isAvailable()) {
            if (teamsBridge.isTeamOwner(playerId, claim.getOwnerId())) {
                role = ClaimRole.OWNER;
            } else if (teamsBridge.isTeamMember(playerId, claim.getOwnerId())) {
                role = ClaimRole.BUILDER;
            }
        }

        ClaimRole assigned = claim.getAssignedRole(playerId);
        if (assigned != null && (role == null || assigned.weight() > role.weight())) {
            role = assigned;
        }
        if (claim.isTrusted(playerId) && (role == null || ClaimRole.BUILDER.weight() > role.weight())) {
            role = ClaimRole.BUILDER;
        }
        return role;
    }

    /**
     * Every access check starts here, so a player who passes hasAdminPermission is never blocked
     * by claims or spawn protection.
     */
    private boolean isAdmin(class_3222 p) {
        return MinecraftCompat.hasAdminPermission(p.method_5671());
    }

    /**
     * base = baseCreateCost + area × rateArea; above areaSoftCap the size multiplier is 1 + ((area
     * − cap) / cap)², and the count multiplier is 1 + existing × countStep. With base 100, rate 1,
     * area 400, cap 256, two existing claims and countStep 0.5: 500 × 1.3164 × 2 = 1316.4, rounded
     * to 1316.
     */
    private int calculateCost(Claim claim, int existingClaims) {
        int area = claim.getArea();
        double base = config.baseCreateCost + area * config.rateArea;
        double sizeMultiplier = 1.0;
        if (area > config.areaSoftCap) {
            double diff = (double) (area - config.areaSoftCap) / Math.max(1, config.areaSoftCap);
            sizeMultiplier = 1.0 + (diff * diff);
        }
        double countMultiplier = 1.0 + existingClaims * config.countStep;
        // A claim that touches another claim of the same owner skips fragmentationPenalty; the
        // penalty is added after rounding.
        int fragmentation = hasAdjacentOwnerClaim(claim) ? 0 : config.fragmentationPenalty;
        return (int) Math.round(base * sizeMultiplier * countMultiplier) + fragmentation;
    }

    /**
     * The search box extends one block past each side so touching neighbours are found;
     * isAdjacentHorizontally then decides whether they really touch.
     */
    private boolean hasAdjacentOwnerClaim(Claim candidate) {
        for (Claim existing : candidateClaims(candidate.getWorldId(), candidate.getMinX() - 1, candidate.getMaxX() + 1, candidate.getMinZ() - 1, candidate.getMaxZ() + 1)) {
            if (existing.getOwnerType() != candidate.getOwnerType() || !existing.getOwnerId().equals(candidate.getOwnerId())) {
                continue;
            }
            if (existing.isAdjacentHorizontally(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats the spacing as a box, not a circle: with spacing 8 and a candidate at x 0..9, z 0..9,
     * an existing claim at x 15..20, z 12..20 has gaps 6 and 3 and is too close, while one at z
     * 30..40 has a z gap of 21 and is not. A spacing of zero or less turns the rule off.
     */
    private boolean tooCloseToForeignClaim(class_3222 creator, Claim candidate) {
        int spacing = Math.max(0, config.minDistanceFromForeignClaims);
        if (spacing <= 0) {
            return false;
        }
        int searchMinX = candidate.getMinX() - spacing;
        int searchMaxX = candidate.getMaxX() + spacing;
        int searchMinZ = candidate.getMinZ() - spacing;
        int searchMaxZ = candidate.getMaxZ() + spacing;
        for (Claim existing : candidateClaims(candidate.getWorldId(), searchMinX, searchMaxX, searchMinZ, searchMaxZ)) {
            if (existing.getId().equals(candidate.getId())) {
                continue;
            }
            boolean sameOwner = existing.getOwnerType() == candidate.getOwnerType() && existing.getOwnerId().equals(candidate.getOwnerId());
            if (sameOwner) {
                continue;
            }
            // With foreignClaimDistanceIgnoreBuildAccess on, claims the creator may build in are
            // not treated as foreign.
            if (config.foreignClaimDistanceIgnoreBuildAccess && hasAccess(creator, existing, AccessType.BUILD)) {
                continue;
            }
            int dx = horizontalGap(candidate.getMinX(), candidate.getMaxX(), existing.getMinX(), existing.getMaxX());
            int dz = horizontalGap(candidate.getMinZ(), candidate.getMaxZ(), existing.getMinZ(), existing.getMaxZ());
            if (dx <= spacing && dz <= spacing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Distance between two closed ranges: 0 when they overlap, 1 when they touch (maxA 5, minB 6),
     * and 5 for 0..9 against 14..20.
     */
    private int horizontalGap(int minA, int maxA, int minB, int maxB) {
        if (maxA < minB) {
            return minB - maxA;
        }
        if (maxB < minA) {
            return minA - maxB;
        }
        return 0;
    }

    private boolean validName(String n) {
        return n != null && NAME_PATTERN.matcher(n.trim()).matches();
    }

    /**
     * Names are unique per owner type and key, compared trimmed and case-insensitively across all
     * worlds; ignoreId lets a claim keep its own name.
     */
    private boolean nameTaken(ClaimOwnerType type, String owner, String name, String ignoreId) {
        String q = normalize(name);
        for (Claim c : claims.values()) {
            if (ignoreId != null && ignoreId.equals(c.getId())) {
                continue;
            }
            if (c.getOwnerType() == type && owner.equals(c.getOwnerId()) && normalize(c.getName()).equals(q)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If "base-a" is taken, the method tries "base-a-2", "base-a-3" and so on. For a 22-character
     * base, "-2" would make 26 characters, so the first 22 characters are kept and "-2" appended.
     * A base that fails validName, such as a 23-character name plus "-a", starts from "claim"
     * instead. After the loop the method returns "claim" without rechecking it.
     */
    private String uniqueName(ClaimOwnerType type, String owner, String base) {
        String b = validName(base) ? base : "claim";
        if (!nameTaken(type, owner, b, null)) {
            return b;
        }
        for (int i = 2; i < 9999; i++) {
            String c = b + "-" + i;
            if (c.length() > 24) {
                c = b.substring(0, Math.max(1, 24 - (String.valueOf(i).length() + 1))) + "-" + i;
            }
            if (validName(c) && !nameTaken(type, owner, c, null)) {
                return c;
            }
        }
        return "claim";
    }

    private String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * With sameWorldOnly false, a match in the actor's world wins and otherwise the first match in
     * map order is returned; with true, matches in other worlds are ignored and null results.
     */
    private Claim findManageableClaimByName(class_3222 actor, String claimName, boolean sameWorldOnly) {
        if (claimName == null || claimName.isBlank()) {
            return null;
        }
        String wanted = normalize(claimName);
        String currentWorldId = worldId(actor);
        Claim fallback = null;
        for (Claim claim : claims.values()) {
            if (!normalize(claim.getName()).equals(wanted)) {
                continue;
            }
            if (!hasAccess(actor, claim, AccessType.MANAGE)) {
                continue;
            }
            if (!sameWorldOnly) {
                if (claim.getWorldId().equals(currentWorldId)) {
                    return claim;
                }
                if (fallback == null) {
                    fallback = claim;
                }
                continue;
            }
            if (claim.getWorldId().equals(currentWorldId)) {
                return claim;
            }
        }
        return fallback;
    }

    /**
     * Runs only during load, so border settings changed afterwards take effect at the next load.
     */
    private void resolveBorderConfig() {
        borderRenderMode = switch (normalize(config.borderRenderMode)) {
            case "blocks" -> BorderRenderMode.BLOCKS;
            case "both" -> BorderRenderMode.BOTH;
            default -> BorderRenderMode.PARTICLES;
        };
        borderManageState = resolveConfiguredBorderState(config.borderBlockForManagers, DEFAULT_BORDER_MANAGE_STATE, "borderBlockForManagers");
        borderBuildState = resolveConfiguredBorderState(config.borderBlockForBuilders, DEFAULT_BORDER_BUILD_STATE, "borderBlockForBuilders");
        borderOtherState = resolveConfiguredBorderState(config.borderBlockForOutsiders, DEFAULT_BORDER_OTHER_STATE, "borderBlockForOutsiders");
    }

    /**
     * Matches a fixed set of lower-case block names after trimming; an unknown name logs a warning
     * and falls back to that tier's default state.
     */
    private class_2680 resolveConfiguredBorderState(String value, class_2680 fallback, String fieldName) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String key = value.trim().toLowerCase(Locale.ROOT);
        class_2680 configuredState = switch (key) {
            case "lime_concrete" -> class_2246.field_10421.method_9564();
            case "green_concrete" -> class_2246.field_10367.method_9564();
            case "lime_wool" -> class_2246.field_10028.method_9564();
            case "green_wool" -> class_2246.field_10170.method_9564();
            case "yellow_concrete" -> class_2246.field_10542.method_9564();
            case "yellow_wool" -> class_2246.field_10490.method_9564();
            case "red_concrete" -> class_2246.field_10058.method_9564();
            case "red_wool" -> class_2246.field_10314.method_9564();
            case "glass" -> class_2246.field_10033.method_9564();
            case "glowstone" -> class_2246.field_10171.method_9564();
            case "sea_lantern" -> class_2246.field_10174.method_9564();
            case "iron_block" -> class_2246.field_10085.method_9564();
            case "gold_block" -> class_2246.field_10205.method_9564();
            case "diamond_block" -> class_2246.field_10201.method_9564();
            case "emerald_block" -> class_2246.field_10234.method_9564();
            case "redstone_block" -> class_2246.field_10002.method_9564();
            case "copper_block" -> class_2246.field_27119.method_9564();
            default -> null;
        };
        if (configuredState == null) {
            ZaldeZoMod.LOGGER.warn("Invalid {} value '{}'. Falling back to default block.", fieldName, value);
            return fallback;
        }
        return configuredState;
    }

    /**
     * Outside every claim, the position is recorded as safe, a leave message is shown if the
     * player was in a claim at the last check, and the stored claim id is cleared.
     */
    private void processClaimPresence(class_3222 player) {
        Claim claim = getClaimAtPlayer(player);
        String newClaimId = claim == null ? null : claim.getId();
        UUID playerId = player.method_5667();
        String oldClaimId = lastKnownClaimByPlayer.get(playerId);

        if (claim == null) {
            lastSafePositions.put(playerId, player.method_24515());
            if (oldClaimId != null && !oldClaimId.equals(newClaimId)) {
                Claim old = claims.get(oldClaimId);
                if (old != null) {
                    player.method_7353(MessageService.forPlayer(player, "zaldezo.player.leave_claim", old.getName()), config.showClaimPresenceActionbar);
                }
            }
            lastKnownClaimByPlayer.remove(playerId);
            return;
        }

        // A player without ENTRY is moved to the last safe position, or to the world spawn if none
        // was recorded, keeping their rotation. The safe position and lastKnownClaimByPlayer are
        // not updated on this path.
        if (!hasAccess(player, claim, AccessType.ENTRY)) {
            class_2338 safePos = lastSafePositions.get(playerId);
            if (safePos == null) {
                safePos = MinecraftCompat.getSpawnPos((class_3218) player.method_5770());
            }
            MinecraftCompat.teleport(player, (class_3218) player.method_5770(),
                    safePos.method_10263() + 0.5, safePos.method_10264(), safePos.method_10260() + 0.5,
                    player.method_36454(), player.method_36455());
            player.method_7353(MessageService.forPlayer(player, "zaldezo.player.entry_blocked", claim.getName()).method_27692(class_124.field_1061), config.showClaimPresenceActionbar);
            return;
        }

        lastSafePositions.put(playerId, player.method_24515());
        if (newClaimId == null || newClaimId.isBlank()) {
            ZaldeZoMod.LOGGER.warn("Encountered claim with invalid id while processing presence for {}", player.method_5477().getString());
            lastKnownClaimByPlayer.remove(playerId);
            return;
        }
        // Walking straight from one claim into another shows the leave message for the old claim
        // before the enter message for the new one.
        if (oldClaimId == null || !oldClaimId.equals(newClaimId)) {
            if (oldClaimId != null) {
                Claim old = claims.get(oldClaimId);
                if (old != null) {
                    player.method_7353(MessageService.forPlayer(player, "zaldezo.player.leave_claim", old.getName()), config.showClaimPresenceActionbar);
                }
            }
            player.method_7353(MessageService.forPlayer(player, "zaldezo.player.enter_claim", claim.getName(), describeClaimOwner(claim)), config.showClaimPresenceActionbar);
        }
        if (newClaimId == null) {
            lastKnownClaimByPlayer.remove(playerId);
        } else {
            lastKnownClaimByPlayer.put(playerId, newClaimId);
        }
    }

    /**
     * Picks at most one claim per tick: a timed preview in the player's world first, then the
     * claim underfoot if its owners' or outsiders' border flag applies to this viewer, then the
     * nearest always-visible claim in range; with nothing to draw, any block overlay is cleared.
     */
    private void renderClaimPreviewIfActive(class_3222 player) {
        UUID playerId = player.method_5667();
        int seconds = borderPreviewSeconds.getOrDefault(playerId, 0);
        Claim claimToRender = null;
        if (seconds > 0) {
            String previewClaimId = borderPreviewClaimByPlayer.get(playerId);
            if (previewClaimId != null) {
                Claim candidate = claims.get(previewClaimId);
                if (candidate != null && candidate.getWorldId().equals(worldId(player))) {
                    claimToRender = candidate;
                }
            }
        }
        if (claimToRender == null) {
            Claim currentClaim = getClaimAtPlayer(player);
            if (currentClaim != null) {
                if (currentClaim.isAlwaysShowBorderToOwners() && hasAccess(player, currentClaim, AccessType.MANAGE)) {
                    claimToRender = currentClaim;
                } else if (currentClaim.isAlwaysShowBorderToOutsiders() && !hasAccess(player, currentClaim, AccessType.BUILD)) {
                    claimToRender = currentClaim;
                }
            }
            if (claimToRender == null) {
                claimToRender = findNearbyAlwaysVisibleClaim(player);
            }
        }
        if (claimToRender != null) {
            renderClaimPreview(claimToRender, player, borderStateForViewer(player, claimToRender));
        } else {
            clearBorderOverlay(player);
        }

        // The countdown steps after rendering: a 3-second preview renders with 3, 2 and 1 left and
        // is dropped on the third tick, on top of the render in startClaimPreview. It keeps
        // counting while the previewed claim is deleted or in another world.
        if (seconds > 0) {
            int next = seconds - 1;
            if (next <= 0) {
                borderPreviewSeconds.remove(playerId);
                borderPreviewClaimByPlayer.remove(playerId);
            } else {
                borderPreviewSeconds.put(playerId, next);
            }
        } else {
            borderPreviewSeconds.remove(playerId);
            borderPreviewClaimByPlayer.remove(playerId);
        }
    }

    /**
     * Tiered like the particle colours: MANAGE first, then BUILD, then everyone else.
     */
    private class_2680 borderStateForViewer(class_3222 player, Claim claim) {
        if (hasAccess(player, claim, AccessType.MANAGE)) {
            return borderManageState;
        }
        if (hasAccess(player, claim, AccessType.BUILD)) {
            return borderBuildState;
        }
        return borderOtherState;
    }

    /**
     * A claim from another world clears the overlay instead of drawing. In PARTICLES mode, fake
     * blocks left over from an earlier render are restored.
     */
    private void renderClaimPreview(Claim claim, class_3222 player, class_2680 visualState) {
        class_3218 world = (class_3218) player.method_5770();
        if (!claim.getWorldId().equals(world.method_27983().method_29177().toString())) {
            clearBorderOverlay(player);
            return;
        }
        Set<class_2338> borderLine = buildBorderLine(world, claim);
        if (borderRenderMode == BorderRenderMode.BLOCKS || borderRenderMode == BorderRenderMode.BOTH) {
            updateBorderOverlay(player, world, borderLine, visualState);
        } else {
            clearBorderOverlay(player);
        }
        if (borderRenderMode == BorderRenderMode.PARTICLES || borderRenderMode == BorderRenderMode.BOTH) {
            renderParticleBorder(player, world, borderLine, claim);
        }
    }

    /**
     * With a perimeter of 1000 and a budget of 256, step = floor(1000 / 256) = 3, so each side
     * gets every third column; a budget below 64 is raised to 64. Because of the floor, the set
     * can hold more than the budget; particle rendering enforces the cap separately, while the
     * block overlay sends the whole set.
     */
    private Set<class_2338> buildBorderLine(class_3218 world, Claim claim) {
        Set<class_2338> line = new HashSet<>();
        int perimeter = Math.max(1, claim.getPerimeter());
        int maxBlocks = Math.max(64, config.borderPreviewMaxBlocks);
        // Sample the perimeter with a stride so large claims stay within the block budget.
        int step = Math.max(1, (int) Math.floor(Math.max(1.0, (double) perimeter / maxBlocks)));

        for (int x = claim.getMinX(); x <= claim.getMaxX(); x += step) {
            addSurfaceLineBlock(world, line, x, claim.getMinZ());
            addSurfaceLineBlock(world, line, x, claim.getMaxZ());
        }
        for (int z = claim.getMinZ(); z <= claim.getMaxZ(); z += step) {
            addSurfaceLineBlock(world, line, claim.getMinX(), z);
            addSurfaceLineBlock(world, line, claim.getMaxX(), z);
        }

        // Always include the corners, since the stride may skip them.
        addSurfaceLineBlock(world, line, claim.getMinX(), claim.getMinZ());
        addSurfaceLineBlock(world, line, claim.getMinX(), claim.getMaxZ());
        addSurfaceLineBlock(world, line, claim.getMaxX(), claim.getMinZ());
        addSurfaceLineBlock(world, line, claim.getMaxX(), claim.getMaxZ());
        return line;
    }

    /**
     * y comes from world.method_8624 for that column, not from the claim's y range, so each marker
     * follows the world's height at that x and z.
     */
    private void addSurfaceLineBlock(class_3218 world, Set<class_2338> line, int x, int z) {
        int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
        line.add(new class_2338(x, y, z));
    }

    /**
     * With spacing 0.25, repeat is 4 and the offsets run from (-0.3, 0.3) to (0.15, -0.15) in
     * steps of 0.15; spacing is floored at 0.2, so at most 5 particles go to each position, and
     * spacing above 1 gives one. The cap counts particles, not positions, so with repeat 4 and a
     * cap of 256 only 64 positions are drawn, in set order.
     */
    private void renderParticleBorder(class_3222 player, class_3218 world, Set<class_2338> borderLine, Claim claim) {
        if (borderLine.isEmpty()) {
            return;
        }
        Object effect = borderParticleForViewer(player, claim);
        double yOffset = Math.max(0.0, config.borderParticleYOffset);
        double spacing = Math.max(0.2, config.borderParticleSpacing);
        int maxBlocks = Math.max(64, config.borderPreviewMaxBlocks);
        int repeat = Math.max(1, (int) Math.floor(1.0 / spacing));
        int rendered = 0;
        for (class_2338 pos : borderLine) {
            for (int i = 0; i < repeat; i++) {
                double jitterX = repeat == 1 ? 0.0 : (((double) i / repeat) - 0.5) * 0.6;
                double jitterZ = repeat == 1 ? 0.0 : (((double) (repeat - i) / repeat) - 0.5) * 0.6;
                MinecraftCompat.spawnParticles(
                    world,
                    player,
                    effect,
                    true,
                    pos.method_10263() + 0.5 + jitterX,
                    pos.method_10264() + yOffset,
                    pos.method_10260() + 0.5 + jitterZ,
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0
                );
                rendered++;
                if (rendered >= maxBlocks) {
                    return;
                }
            }
        }
    }

    /**
     * The colour depends on the viewer's tier, and the size is clamped to 0.2..4.0 before
     * MinecraftCompat builds the effect.
     */
    private Object borderParticleForViewer(class_3222 player, Claim claim) {
        int color;
        if (hasAccess(player, claim, AccessType.MANAGE)) {
            color = 0x44FF44;
        } else if (hasAccess(player, claim, AccessType.BUILD)) {
            color = 0xFFE84D;
        } else {
            color = 0xFF4444;
        }
        float size = (float) Math.max(0.2, Math.min(4.0, config.borderParticleSize));
        return MinecraftCompat.createDustParticleEffect(color, size);
    }

    /**
     * Sends only the difference from the last overlay: positions that left the line get their real
     * block back, new positions get the fake state, and if the state changed every position is
     * resent. An overlay stored for another world counts as empty, since its positions belong to
     * that world.
     */
    private void updateBorderOverlay(class_3222 player, class_3218 world, Set<class_2338> nextLine, class_2680 visualState) {
        UUID playerId = player.method_5667();
        String currentWorldId = world.method_27983().method_29177().toString();
        BorderOverlay previous = activeBorderOverlayByPlayer.get(playerId);
        Set<class_2338> previousLine = Set.of();
        if (previous != null && currentWorldId.equals(previous.worldId())) {
            previousLine = previous.positions();
        }

        class_2680 previousState = activeBorderStateByPlayer.get(playerId);
        boolean stateChanged = previousState == null || !previousState.equals(visualState);

        for (class_2338 pos : previousLine) {
            if (!nextLine.contains(pos)) {
                sendRealBlock(player, world, pos);
            }
        }

        for (class_2338 pos : nextLine) {
            if (stateChanged || !previousLine.contains(pos)) {
                sendFakeBlock(player, pos, visualState);
            }
        }

        activeBorderOverlayByPlayer.put(playerId, new BorderOverlay(currentWorldId, nextLine));
        activeBorderStateByPlayer.put(playerId, visualState);
    }

    /**
     * Always forgets the stored overlay; real blocks are resent only if the player is still in the
     * overlay's world, so after a world change nothing is resent.
     */
    private void clearBorderOverlay(class_3222 player) {
        UUID playerId = player.method_5667();
        BorderOverlay previous = activeBorderOverlayByPlayer.remove(playerId);
        activeBorderStateByPlayer.remove(playerId);
        if (previous == null) {
            return;
        }
        class_3218 world = (class_3218) player.method_5770();
        String currentWorldId = world.method_27983().method_29177().toString();
        if (!currentWorldId.equals(previous.worldId())) {
            return;
        }
        for (class_2338 pos : previous.positions()) {
            sendRealBlock(player, world, pos);
        }
    }

    /**
     * The packet goes only over this player's connection; the world's block is not changed.
     */
    private void sendFakeBlock(class_3222 player, class_2338 pos, class_2680 state) {
        player.field_13987.method_14364(new class_2626(pos, state));
    }

    /**
     * Restores the player's view by sending the world's current state at pos.
     */
    private void sendRealBlock(class_3222 player, class_3218 world, class_2338 pos) {
        player.field_13987.method_14364(new class_2626(pos, world.method_8320(pos)));
    }

    /**
     * Scans every claim; the closest eligible claim within borderPreviewNearbyDistance wins, a tie
     * keeps the one found first, and a distance of 0 means the player is inside.
     */
    private Claim findNearbyAlwaysVisibleClaim(class_3222 player) {
        String worldId = worldId(player);
        int px = player.method_31477();
        int pz = player.method_31479();
        Claim best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Claim claim : claims.values()) {
            if (!worldId.equals(claim.getWorldId())) {
                continue;
            }
            boolean ownerVisible = claim.isAlwaysShowBorderToOwners() && hasAccess(player, claim, AccessType.MANAGE);
            boolean publicVisible = claim.isAlwaysShowBorderToOutsiders() && !hasAccess(player, claim, AccessType.BUILD);
            if (!ownerVisible && !publicVisible) {
                continue;
            }
            int distance = distanceToClaimBorder(px, pz, claim);
            if (distance > Math.max(0, config.borderPreviewNearbyDistance)) {
                continue;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = claim;
            }
        }
        return best;
    }

    /**
     * Chebyshev distance from a column to the claim rectangle: for a claim at x 0..9, z 0..9, a
     * player at x 12, z 4 is 3 away, and one at x 12, z 15 is max(3, 6) = 6.
     */
    private int distanceToClaimBorder(int x, int z, Claim claim) {
        int dx = x < claim.getMinX() ? (claim.getMinX() - x) : Math.max(0, x - claim.getMaxX());
        int dz = z < claim.getMinZ() ? (claim.getMinZ() - z) : Math.max(0, z - claim.getMaxZ());
        return Math.max(dx, dz);
    }

    /**
     * Puts chunkX in the high 32 bits and chunkZ in the low 32; the mask stops a negative chunkZ
     * from sign-extending over chunkX, so (-1, -1) and (0, -1) get different keys.
     */
    private long packChunk(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    /**
     * Bounds x 10..40, z -5..5 cover chunks 0..2 by -1..0, six keys; a box from 0 to 999 on both
     * axes yields 63 × 63 = 3969 keys.
     */
    private Set<Long> chunkKeysForBounds(int minX, int maxX, int minZ, int maxZ) {
        int minChunkX = minX >> 4;
        int maxChunkX = maxX >> 4;
        int minChunkZ = minZ >> 4;
        int maxChunkZ = maxZ >> 4;
        Set<Long> keys = new HashSet<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                keys.add(packChunk(cx, cz));
            }
        }
        return keys;
    }

    /**
     * Closed-interval test on both horizontal axes, so rectangles that share an edge intersect.
     */
    private boolean intersectsHorizontally(Claim claim, int minX, int maxX, int minZ, int maxZ) {
        return claim.getMinX() <= maxX
            && claim.getMaxX() >= minX
            && claim.getMinZ() <= maxZ
            && claim.getMaxZ() >= minZ;
    }

    /**
     * Gathers ids from every chunk the bounds touch, then keeps claims in the given world whose
     * rectangles intersect the bounds. When no touched chunk has any id, it returns the whole live
     * claims collection, filtered by neither world nor bounds, so callers test each result
     * themselves.
     */
    private Collection<Claim> candidateClaims(String worldId, int minX, int maxX, int minZ, int maxZ) {
        Set<String> candidateIds = new HashSet<>();
        for (long key : chunkKeysForBounds(minX, maxX, minZ, maxZ)) {
            Set<String> ids = chunkClaimIndex.get(key);
            if (ids != null) {
                candidateIds.addAll(ids);
            }
        }
        if (candidateIds.isEmpty()) {
            return claims.values();
        }
        List<Claim> out = new ArrayList<>();
        for (String id : candidateIds) {
            Claim claim = claims.get(id);
            if (claim == null || !worldId.equals(claim.getWorldId())) {
                continue;
            }
            if (!intersectsHorizontally(claim, minX, maxX, minZ, maxZ)) {
                continue;
            }
            out.add(claim);
        }
        return out;
    }

    /**
     * ConcurrentHashMap.newKeySet creates each chunk's id set on first use.
     */
    private void indexClaim(Claim claim) {
        Set<Long> keys = chunkKeysForBounds(claim.getMinX(), claim.getMaxX(), claim.getMinZ(), claim.getMaxZ());
        claimChunkKeys.put(claim.getId(), keys);
        for (long key : keys) {
            chunkClaimIndex.computeIfAbsent(key, ignored -> ConcurrentHashMap.newKeySet()).add(claim.getId());
        }
    }

    /**
     * Empty chunk sets are removed, so getClaimAt receives null for that chunk and falls back to
     * its full scan.
     */
    private void unindexClaim(String claimId) {
        Set<Long> keys = claimChunkKeys.remove(claimId);
        if (keys == null) {
            return;
        }
        for (long key : keys) {
            Set<String> ids = chunkClaimIndex.get(key);
            if (ids == null) {
                continue;
            }
            ids.remove(claimId);
            if (ids.isEmpty()) {
                chunkClaimIndex.remove(key);
            }
        }
    }

    /**
     * A claim without an id throws here, and loadFromFile counts that as a skipped entry.
     */
    private void addClaim(Claim claim) {
        if (claim == null || claim.getId() == null || claim.getId().isBlank()) {
            throw new IllegalArgumentException("Claim id is required");
        }
        claims.put(claim.getId(), claim);
        indexClaim(claim);
    }

    private Claim removeClaim(String claimId) {
        Claim removed = claims.remove(claimId);
        if (removed != null) {
            unindexClaim(claimId);
        }
        return removed;
    }

    private void rebuildChunkIndex() {
        chunkClaimIndex.clear();
        claimChunkKeys.clear();
        for (Claim claim : claims.values()) {
            indexClaim(claim);
        }
    }

    /**
     * Appends one line per action, shaped like "instant | claim.rename | actor=Name(method_5845
     * value) | claim=base(id) | new_name=base2". A null actor prints "system", and a null or blank
     * details part is left out. Write errors are only logged, so the action has already taken
     * effect even if its line is lost.
     */
    private void audit(String action, class_3222 actor, Claim claim, String details) {
        if (auditFile == null) {
            return;
        }
        try {
            Files.createDirectories(auditFile.getParent());
            String line = Instant.now()
                + " | " + action
                + " | actor=" + (actor == null ? "system" : actor.method_5477().getString() + "(" + actor.method_5845() + ")")
                + " | claim=" + (claim == null ? "-" : claim.getName() + "(" + claim.getId() + ")")
                + (details == null || details.isBlank() ? "" : " | " + details)
                + System.lineSeparator();
            Files.writeString(auditFile, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            ZaldeZoMod.LOGGER.warn("Failed to write ZaldeZo audit log", e);
        }
    }

    /**
     * A click in a different world from the stored selection starts a new selection and drops the
     * other corner; in the same world only the clicked corner is replaced.
     */
    private void updateSelection(class_3222 player, boolean first, class_2338 pos) {
        UUID id = player.method_5667();
        String world = worldId(player);
        Selection current = selections.get(id);
        if (current == null || !current.worldId().equals(world)) {
            selections.put(id, first
                ? new Selection(world, pos.method_10062(), null)
                : new Selection(world, null, pos.method_10062()));
            return;
        }
        selections.put(id, first
            ? new Selection(world, pos.method_10062(), current.pos2())
            : new Selection(world, current.pos1(), pos.method_10062()));
    }

    private boolean isWand(class_1799 stack) {
        return stack != null && stack.method_31574(class_1802.field_8600);
    }

    /**
     * Uses the Euclidean distance from spawn to the nearest point of the rectangle: with
     * minDistanceFromSpawn 100, a nearest point 60 and 80 blocks away is exactly 100 and is
     * refused because the test is <=. A claim that covers spawn has distance 0.
     */
    private boolean tooCloseToSpawn(class_3222 player, int minX, int maxX, int minZ, int maxZ) {
        class_2338 spawn = MinecraftCompat.getSpawnPos(player.method_5770());
        double distance = distancePointToRect2D(spawn.method_10263(), spawn.method_10260(), minX, maxX, minZ, maxZ);
        return distance <= Math.max(0, config.minDistanceFromSpawn);
    }

    /**
     * The differences are widened to long before squaring so that far-apart coordinates cannot
     * overflow int.
     */
    private double distancePointToRect2D(int pointX, int pointZ, int minX, int maxX, int minZ, int maxZ) {
        long dx = pointX < minX ? (long) minX - pointX : Math.max(0L, (long) pointX - maxX);
        long dz = pointZ < minZ ? (long) minZ - pointZ : Math.max(0L, (long) pointZ - maxZ);
        return Math.sqrt((double) (dx * dx) + (double) (dz * dz));
    }

    private boolean insideSpawnProtection(class_3222 player, class_2338 pos) {
        return insideSpawnProtection((class_3218) player.method_5770(), pos);
    }

    /**
     * The protected zone is a square: with radius 16, a block 16 away on both axes is protected,
     * while 17 on either axis is not.
     */
    private boolean insideSpawnProtection(class_3218 world, class_2338 pos) {
        class_2338 spawn = MinecraftCompat.getSpawnPos(world);
        int dx = Math.abs(pos.method_10263() - spawn.method_10263());
        int dz = Math.abs(pos.method_10260() - spawn.method_10260());
        return Math.max(dx, dz) <= config.spawnProtectionRadius;
    }

    /**
     * Two passes: claims in the player's world with a home x and INTERACT access, then claims in
     * any world, each pass returning its first hit in map order.
     */
    private Claim firstHome(class_3222 player) {
        String world = worldId(player);
        for (Claim claim : claims.values()) {
            if (world.equals(claim.getWorldId()) && claim.getHomeX() != null && hasAccess(player, claim, AccessType.INTERACT)) {
                return claim;
            }
        }
        for (Claim claim : claims.values()) {
            if (claim.getHomeX() != null && hasAccess(player, claim, AccessType.INTERACT)) {
                return claim;
            }
        }
        return null;
    }

    /**
     * Values the balance plus every diamond, emerald and iron in the inventory and refuses a short
     * total before changing anything; the point balance is spent first, then items.
     */
    private PaymentResult pay(class_3222 player, int cost) {
        int rateD = getPointsPerDiamond();
        int rateE = getPointsPerEmerald();
        int rateI = getPointsPerIron();
        int balance = points(player.method_5667());
        int dAvail = countItem(player, class_1802.field_8477);
        int eAvail = countItem(player, class_1802.field_8687);
        int iAvail = countItem(player, class_1802.field_8620);
        int total = balance + dAvail * rateD + eAvail * rateE + iAvail * rateI;
        if (total < cost) {
            return new PaymentResult(false, 0, 0, 0, 0, balance);
        }

        int remaining = cost;
        int pointsUsed = Math.min(balance, remaining);
        remaining -= pointsUsed;
        int d = 0;
        int e = 0;
        int i = 0;

        // Iron is spent first, then emeralds, then diamonds, and each item counts at its full
        // rate, so remaining can fall below zero: with only 2 diamonds at rate 9 and 10 still
        // owed, both are taken and remaining ends at -8.
        while (remaining > 0 && iAvail-- > 0) {
            i++;
            remaining -= rateI;
        }
        while (remaining > 0 && eAvail-- > 0) {
            e++;
            remaining -= rateE;
        }
        while (remaining > 0 && dAvail-- > 0) {
            d++;
            remaining -= rateD;
        }

        if (remaining > 0) {
            return new PaymentResult(false, 0, 0, 0, 0, balance);
        }

        // The balance is written directly, without addPoints and its cap, before the items are
        // removed.
        int newBalance = Math.max(0, balance - pointsUsed);
        playerPoints.put(player.method_5667(), newBalance);
        if (d > 0) {
            removeItems(player, class_1802.field_8477, d);
        }
        if (e > 0) {
            removeItems(player, class_1802.field_8687, e);
        }
        if (i > 0) {
            removeItems(player, class_1802.field_8620, i);
        }
        if (d > 0 || e > 0 || i > 0) {
            player.method_31548().method_5431();
        }
        return new PaymentResult(true, pointsUsed, d, e, i, newBalance);
    }

    /**
     * Creates the entry with starterPoints on first use, so merely reading a balance adds the
     * player to playerPoints and to the saved file. A stored value below zero is reset to the
     * starter amount, and a value above a positive cap is lowered to the cap.
     */
    private int points(UUID playerId) {
        int starter = Math.max(0, config.starterPoints);
        int maxBalance = Math.max(0, config.maxPointsBalance);
        int value = playerPoints.computeIfAbsent(playerId, ignored -> starter);
        if (value < 0) {
            playerPoints.put(playerId, starter);
            return starter;
        }
        if (maxBalance > 0 && value > maxBalance) {
            playerPoints.put(playerId, maxBalance);
            return maxBalance;
        }
        return value;
    }

    public int pointsForItem(class_1792 item) {
        if (item == class_1802.field_8477) {
            return getPointsPerDiamond();
        }
        if (item == class_1802.field_8687) {
            return getPointsPerEmerald();
        }
        if (item == class_1802.field_8620) {
            return getPointsPerIron();
        }
        return 0;
    }

    /**
     * Sums the counts of matching stacks over every slot index the inventory reports through
     * method_5439.
     */
    private int countItem(class_3222 player, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Shrinks matching stacks slot by slot until the amount is used up; pay calls it only after
     * countItem has shown enough items.
     */
    private void removeItems(class_3222 player, class_1792 item, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_31574(item)) {
                continue;
            }
            int take = Math.min(remaining, stack.method_7947());
            stack.method_7934(take);
            remaining -= take;
        }
    }

    /**
     * Scans all worlds, so the count is per owner key rather than per world.
     */
    private List<Claim> claimsByOwner(ClaimOwnerType type, String ownerId) {
        List<Claim> out = new ArrayList<>();
        for (Claim claim : claims.values()) {
            if (claim.getOwnerType() == type && ownerId.equals(claim.getOwnerId())) {
                out.add(claim);
            }
        }
        return out;
    }

    public String ownerKeyPlayer(UUID playerId) {
        return "player:" + playerId;
    }

    /**
     * Trims and lower-cases, so " Red " and "TEAM:Red" both give "team:red"; null gives "team:".
     */
    public String ownerKeyTeam(String teamName) {
        String normalized = teamName == null ? "" : teamName.trim().toLowerCase(Locale.ROOT);
        if (normalized.startsWith("team:")) {
            return normalized;
        }
        return "team:" + normalized;
    }

    private String ownerKey(UUID playerId) {
        return ownerKeyPlayer(playerId);
    }

    /**
     * The world key's identifier string; claims store this form and worldById parses it back.
     */
    private String worldId(class_3222 player) {
        return player.method_5770().method_27983().method_29177().toString();
    }

    /**
     * An id without a colon is read in the "minecraft" namespace; any exception while building the
     * key results in null.
     */
    private class_3218 worldById(String worldId) {
        if (server == null) {
            return null;
        }
        try {
            String namespace = "minecraft";
            String path = worldId;
            int separator = worldId.indexOf(':');
            if (separator >= 0) {
                namespace = worldId.substring(0, separator);
                path = worldId.substring(separator + 1);
            }
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_43902(namespace, path));
            return server.method_3847(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Copies trusted players, assigned roles and flags; the home is handled separately by
     * moveHome.
     */
    private void copyTrust(Claim from, Claim to) {
        for (UUID trusted : from.getTrustedPlayers()) {
            to.addTrusted(trusted);
        }
        for (Map.Entry<UUID, ClaimRole> role : from.getMemberRoles().entrySet()) {
            to.setRole(role.getKey(), role.getValue());
        }
        for (Map.Entry<ClaimFlag, Boolean> flag : from.getFlags().entrySet()) {
            to.setFlag(flag.getKey(), flag.getValue());
        }
    }

    /**
     * The home goes to the first half that contains it; if neither half contains it, neither half
     * gets a home.
     */
    private void moveHome(Claim source, Claim a, Claim b) {
        if (source.getHomeX() == null || source.getHomeY() == null || source.getHomeZ() == null) {
            return;
        }
        class_2338 home = new class_2338(source.getHomeX(), source.getHomeY(), source.getHomeZ());
        if (a.contains(source.getWorldId(), home)) {
            a.setHome(home);
        } else if (b.contains(source.getWorldId(), home)) {
            b.setHome(home);
        }
    }

    /**
     * Writes the whole state on every call: claims, cooldowns and points. Selections, previews,
     * playtime counters and safe positions stay in memory only. The file is overwritten in place,
     * and any error is logged while the in-memory state stays as it was.
     */
    private void saveToFile() {
        if (dataFile == null) {
            return;
        }
        try {
            JsonObject root = new JsonObject();
            JsonArray claimArray = new JsonArray();
            for (Claim claim : claims.values()) {
                claimArray.add(claim.toJson());
            }
            root.add("claims", claimArray);

            JsonObject cooldowns = new JsonObject();
            for (Map.Entry<UUID, Long> e : creationCooldowns.entrySet()) {
                cooldowns.addProperty(e.getKey().toString(), e.getValue());
            }
            root.add("cooldowns", cooldowns);

            JsonObject points = new JsonObject();
            for (Map.Entry<UUID, Integer> e : playerPoints.entrySet()) {
                points.addProperty(e.getKey().toString(), e.getValue());
            }
            root.add("playerPoints", points);

            Files.createDirectories(dataFile.getParent());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
            }
        } catch (Exception e) {
            ZaldeZoMod.LOGGER.error("Failed to save claims data", e);
        }
    }

    /**
     * Clears the claim maps and the per-player runtime maps first, so a missing file leaves a
     * fresh, empty state.
     */
    private void loadFromFile() {
        claims.clear();
        chunkClaimIndex.clear();
        claimChunkKeys.clear();
        creationCooldowns.clear();
        playerPoints.clear();
        borderPreviewSeconds.clear();
        borderPreviewClaimByPlayer.clear();
        activeBorderOverlayByPlayer.clear();
        activeBorderStateByPlayer.clear();
        lastKnownClaimByPlayer.clear();
        lastSafePositions.clear();
        if (dataFile == null || !Files.exists(dataFile)) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            int loadedClaims = 0;
            int skippedClaims = 0;
            int loadedCooldowns = 0;
            int skippedCooldowns = 0;
            int loadedPoints = 0;
            int skippedPoints = 0;

            // Each claim entry is parsed and added on its own, so a bad entry is counted and
            // skipped while the rest still load.
            if (root.has("claims") && root.get("claims").isJsonArray()) {
                int index = 0;
                for (JsonElement el : root.getAsJsonArray("claims")) {
                    try {
                        Claim claim = Claim.fromJson(el.getAsJsonObject());
                        addClaim(claim);
                        loadedClaims++;
                    } catch (Exception entryError) {
                        skippedClaims++;
                        ZaldeZoMod.LOGGER.warn("Skipped invalid claim entry #{}: {}", index, entryError.toString());
                    }
                    index++;
                }
            }

            if (root.has("cooldowns") && root.get("cooldowns").isJsonObject()) {
                JsonObject cooldowns = root.getAsJsonObject("cooldowns");
                for (String key : cooldowns.keySet()) {
                    try {
                        creationCooldowns.put(UUID.fromString(key), cooldowns.get(key).getAsLong());
                        loadedCooldowns++;
                    } catch (Exception entryError) {
                        skippedCooldowns++;
                        ZaldeZoMod.LOGGER.warn("Skipped invalid cooldown entry for '{}': {}", key, entryError.toString());
                    }
                }
            }

            // Loaded balances get the same zero floor and positive cap as setPoints.
            if (root.has("playerPoints") && root.get("playerPoints").isJsonObject()) {
                JsonObject points = root.getAsJsonObject("playerPoints");
                for (String key : points.keySet()) {
                    try {
                        int value = points.get(key).getAsInt();
                        int safe = Math.max(0, value);
                        int maxBalance = Math.max(0, config.maxPointsBalance);
                        if (maxBalance > 0) {
                            safe = Math.min(maxBalance, safe);
                        }
                        playerPoints.put(UUID.fromString(key), safe);
                        loadedPoints++;
                    } catch (Exception entryError) {
                        skippedPoints++;
                        ZaldeZoMod.LOGGER.warn("Skipped invalid playerPoints entry for '{}': {}", key, entryError.toString());
                    }
                }
            }

            ZaldeZoMod.LOGGER.info(
                "ZaldeZo data loaded: claims {} (skipped {}), cooldowns {} (skipped {}), playerPoints {} (skipped {})",
                loadedClaims, skippedClaims, loadedCooldowns, skippedCooldowns, loadedPoints, skippedPoints
            );
        } catch (Exception e) {
            ZaldeZoMod.LOGGER.error("Failed to load claims data", e);
            // Keep the unreadable file, since the next save writes over it.
            try {
                Path kept = dataFile.resolveSibling(dataFile.getFileName() + ".unreadable-" + System.currentTimeMillis());
                Files.copy(dataFile, kept);
                ZaldeZoMod.LOGGER.error("The unreadable claims data was kept as {}", kept);
            } catch (Exception copyError) {
                ZaldeZoMod.LOGGER.error("Failed to keep the unreadable claims data", copyError);
            }
        }
    }

    /**
     * Counts claims per owner key across all worlds; player and team keys stay apart through their
     * prefixes.
     */
    public Map<String, Integer> ownerClaimCountSnapshot() {
        Map<String, Integer> out = new HashMap<>();
        for (Claim claim : claims.values()) {
            out.merge(claim.getOwnerId(), 1, Integer::sum);
        }
        return out;
    }
    /**
     * updateSelection replaces the whole record on each click instead of changing it.
     */
    private record Selection(String worldId, class_2338 pos1, class_2338 pos2) {
        boolean complete() {
            return pos1 != null && pos2 != null;
        }
    }

    /**
     * positions belong to worldId; updateBorderOverlay and clearBorderOverlay ignore them once the
     * player is in another world.
     */
    private record BorderOverlay(String worldId, Set<class_2338> positions) {}
}
