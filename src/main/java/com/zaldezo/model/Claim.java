/*
 * Models a rectangular claim in one world with inclusive X, Z and Y bounds, an owner, per-player
 * roles, a trusted set, flag values and an optional home point. The geometry methods all treat
 * bounds as inclusive block coordinates. Trust and roles are linked: trusting raises a player's
 * role to at least BUILDER, and untrusting drops only a role that is exactly BUILDER. toJson and
 * fromJson carry every field, and fromJson fills defaults for records that lack some of them.
 */
package com.zaldezo.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;

public class Claim {
    private final String id;
    private String name;

    private final String worldId;

    private int minX;
    private int maxX;
    private int minZ;
    private int maxZ;
    private int yMin;
    private int yMax;

    private ClaimOwnerType ownerType;
    /**
     * What this id refers to depends on ownerType; transferOwnership replaces both together.
     */
    private String ownerId;

    private final Set<UUID> trustedPlayers = new HashSet<>();
    /**
     * Roles are kept apart from trustedPlayers, so a player can hold a role without being trusted.
     */
    private final Map<UUID, ClaimRole> memberRoles = new HashMap<>();
    /**
     * Filled with every flag's default in the constructor, so each flag has an entry from the
     * start.
     */
    private final EnumMap<ClaimFlag, Boolean> flags = new EnumMap<>(ClaimFlag.class);

    private boolean alwaysShowBorderToOwners;
    private boolean alwaysShowBorderToOutsiders;

    private final long createdAt;

    /**
     * The home is either fully set (setHome, fromJson) or fully null (clearHome); toJson writes it
     * only when all three are non-null.
     */
    private Integer homeX;
    private Integer homeY;
    private Integer homeZ;

    public Claim(String id, String name, String worldId, int minX, int maxX, int minZ, int maxZ, int yMin, int yMax,
                 ClaimOwnerType ownerType, String ownerId, long createdAt) {
        this.id = id;
        this.name = name;
        this.worldId = worldId;
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.yMin = yMin;
        this.yMax = yMax;
        this.ownerType = ownerType;
        this.ownerId = ownerId;
        this.createdAt = createdAt;

        // Runs after the fields are assigned, so a new claim starts with every ClaimFlag at its
        // default.
        resetDefaultFlags();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWorldId() {
        return worldId;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxZ() {
        return maxZ;
    }

    public int getYMin() {
        return yMin;
    }

    public int getYMax() {
        return yMax;
    }

    public ClaimOwnerType getOwnerType() {
        return ownerType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * A read-only view of the live set, so later trust changes show through it.
     */
    public Set<UUID> getTrustedPlayers() {
        return Collections.unmodifiableSet(trustedPlayers);
    }

    public Integer getHomeX() {
        return homeX;
    }

    public Integer getHomeY() {
        return homeY;
    }

    public Integer getHomeZ() {
        return homeZ;
    }

    public Map<UUID, ClaimRole> getMemberRoles() {
        return Collections.unmodifiableMap(memberRoles);
    }

    public Map<ClaimFlag, Boolean> getFlags() {
        return Collections.unmodifiableMap(flags);
    }

    public boolean isAlwaysShowBorderToOwners() {
        return alwaysShowBorderToOwners;
    }

    public boolean isAlwaysShowBorderToOutsiders() {
        return alwaysShowBorderToOutsiders;
    }

    /**
     * Inclusive bounds add one: minX 0 and maxX 9 give a width of 10.
     */
    public int getWidth() {
        return maxX - minX + 1;
    }

    public int getLength() {
        return maxZ - minZ + 1;
    }

    /**
     * For example, a claim 10 wide and 16 long has area 160 and perimeter 52.
     */
    public int getArea() {
        return getWidth() * getLength();
    }

    public int getPerimeter() {
        return 2 * (getWidth() + getLength());
    }

    public boolean contains(String world, class_2338 pos) {
        return contains(world, pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /**
     * The world id must match exactly, and every axis is inclusive at both ends, so a block at
     * maxX is inside.
     */
    public boolean contains(String world, int x, int y, int z) {
        return worldId.equals(world)
                && x >= minX
                && x <= maxX
                && z >= minZ
                && z <= maxZ
                && y >= yMin
                && y <= yMax;
    }

    public boolean overlaps(Claim other) {
        if (!worldId.equals(other.worldId)) {
            return false;
        }

        // Each axis uses an inclusive interval test: X 0..9 and 9..20 overlap at 9, while 0..9 and
        // 10..20 do not. Claims in different worlds never overlap.
        boolean xOverlap = minX <= other.maxX && maxX >= other.minX;
        boolean zOverlap = minZ <= other.maxZ && maxZ >= other.minZ;
        boolean yOverlap = yMin <= other.yMax && yMax >= other.yMin;
        return xOverlap && zOverlap && yOverlap;
    }

    /**
     * Y bounds play no part in this test.
     */
    public boolean isAdjacentHorizontally(Claim other) {
        if (!worldId.equals(other.worldId)) {
            return false;
        }

        // Each touch range widens the other claim by one block, so an edge contact counts when the
        // spans along the other axis meet or are one block apart.
        boolean zTouchRange = maxZ >= other.minZ - 1 && minZ <= other.maxZ + 1;
        boolean xTouchRange = maxX >= other.minX - 1 && minX <= other.maxX + 1;

        boolean xEdgeTouch = (maxX + 1 == other.minX) || (minX - 1 == other.maxX);
        boolean zEdgeTouch = (maxZ + 1 == other.minZ) || (minZ - 1 == other.maxZ);

        // For example, A at X 0..9, Z 0..9 and B at X 10..19, Z 10..19 share only a corner. Yet
        // xEdgeTouch holds (9 + 1 == 10) and zTouchRange holds (9 >= 9), so the result is true.
        return (xEdgeTouch && zTouchRange) || (zEdgeTouch && xTouchRange);
    }

    /**
     * Returns whether the trusted set changed, but the role is raised either way: an existing
     * MANAGER stays MANAGER, while a VISITOR becomes BUILDER.
     */
    public boolean addTrusted(UUID playerId) {
        boolean changed = trustedPlayers.add(playerId);
        assignAtLeast(playerId, ClaimRole.BUILDER);
        return changed;
    }

    public boolean removeTrusted(UUID playerId) {
        boolean changed = trustedPlayers.remove(playerId);
        // Only a role of exactly BUILDER is removed, so a player promoted above BUILDER keeps that
        // role after losing trust.
        ClaimRole role = memberRoles.get(playerId);
        if (role == ClaimRole.BUILDER) {
            memberRoles.remove(playerId);
        }
        return changed;
    }

    public boolean isTrusted(UUID playerId) {
        return trustedPlayers.contains(playerId);
    }

    public ClaimRole getAssignedRole(UUID playerId) {
        return memberRoles.get(playerId);
    }

    /**
     * A null role removes the entry, the same as removeRole.
     */
    public void setRole(UUID playerId, ClaimRole role) {
        if (role == null) {
            memberRoles.remove(playerId);
            return;
        }
        memberRoles.put(playerId, role);
    }

    public void removeRole(UUID playerId) {
        memberRoles.remove(playerId);
    }

    public boolean isFlagEnabled(ClaimFlag flag) {
        // A null flag reads as disabled.
        if (flag == null) {
            return false;
        }
        return flags.getOrDefault(flag, flag.defaultValue());
    }

    public void setFlag(ClaimFlag flag, boolean value) {
        if (flag == null) {
            return;
        }
        flags.put(flag, value);
    }

    public void setAlwaysShowBorderToOwners(boolean value) {
        this.alwaysShowBorderToOwners = value;
    }

    public void setAlwaysShowBorderToOutsiders(boolean value) {
        this.alwaysShowBorderToOutsiders = value;
    }

    /**
     * Roles and trust are left as they are when ownership moves.
     */
    public void transferOwnership(ClaimOwnerType newOwnerType, String newOwnerId) {
        this.ownerType = newOwnerType;
        this.ownerId = newOwnerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHome(class_2338 pos) {
        this.homeX = pos.method_10263();
        this.homeY = pos.method_10264();
        this.homeZ = pos.method_10260();
    }

    public void clearHome() {
        this.homeX = null;
        this.homeY = null;
        this.homeZ = null;
    }

    /**
     * Bounds are stored as given; the width, contains and overlap methods assume each minimum is
     * not above its maximum.
     */
    public void updateBounds(int minX, int maxX, int minZ, int maxZ, int yMin, int yMax) {
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    private void assignAtLeast(UUID playerId, ClaimRole minimumRole) {
        ClaimRole current = memberRoles.get(playerId);
        // This only raises a role: a null or lower-weight role is replaced, while an equal or
        // higher one stays.
        if (current == null || !current.atLeast(minimumRole)) {
            memberRoles.put(playerId, minimumRole);
        }
    }

    private void resetDefaultFlags() {
        flags.clear();
        for (ClaimFlag flag : ClaimFlag.values()) {
            flags.put(flag, flag.defaultValue());
        }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("worldId", worldId);
        json.addProperty("minX", minX);
        json.addProperty("maxX", maxX);
        json.addProperty("minZ", minZ);
        json.addProperty("maxZ", maxZ);
        json.addProperty("yMin", yMin);
        json.addProperty("yMax", yMax);
        // The owner type is stored by enum name, which fromJson reads back with valueOf.
        json.addProperty("ownerType", ownerType.name());
        json.addProperty("ownerId", ownerId);
        json.addProperty("createdAt", createdAt);

        if (homeX != null && homeY != null && homeZ != null) {
            JsonObject home = new JsonObject();
            home.addProperty("x", homeX);
            home.addProperty("y", homeY);
            home.addProperty("z", homeZ);
            json.add("home", home);
        }

        JsonArray trusted = new JsonArray();
        for (UUID trustedId : trustedPlayers) {
            trusted.add(trustedId.toString());
        }
        json.add("trustedPlayers", trusted);

        JsonObject roles = new JsonObject();
        for (Map.Entry<UUID, ClaimRole> entry : memberRoles.entrySet()) {
            // Roles are written by enum name, which ClaimRole.parse in fromJson accepts.
            roles.addProperty(entry.getKey().toString(), entry.getValue().name());
        }
        json.add("memberRoles", roles);

        JsonObject flagObject = new JsonObject();
        for (Map.Entry<ClaimFlag, Boolean> entry : flags.entrySet()) {
            // Flags are keyed by ClaimFlag.key(), for example "fire_spread", rather than by enum
            // name.
            flagObject.addProperty(entry.getKey().key(), entry.getValue());
        }
        json.add("flags", flagObject);

        json.addProperty("alwaysShowBorderToOwners", alwaysShowBorderToOwners);
        json.addProperty("alwaysShowBorderToOutsiders", alwaysShowBorderToOutsiders);

        return json;
    }

    public static Claim fromJson(JsonObject json) {
        // Missing Y bounds default to -64 and 320, and a missing createdAt defaults to the current
        // time. A missing name becomes "claim-" plus the first eight characters of the id.
        Claim claim = new Claim(
                json.get("id").getAsString(),
                json.has("name") ? json.get("name").getAsString() : "claim-" + json.get("id").getAsString().substring(0, 8),
                json.get("worldId").getAsString(),
                json.get("minX").getAsInt(),
                json.get("maxX").getAsInt(),
                json.get("minZ").getAsInt(),
                json.get("maxZ").getAsInt(),
                json.has("yMin") ? json.get("yMin").getAsInt() : -64,
                json.has("yMax") ? json.get("yMax").getAsInt() : 320,
                ClaimOwnerType.valueOf(json.get("ownerType").getAsString()),
                json.get("ownerId").getAsString(),
                json.has("createdAt") ? json.get("createdAt").getAsLong() : System.currentTimeMillis()
        );

        if (json.has("home") && json.get("home").isJsonObject()) {
            JsonObject home = json.getAsJsonObject("home");
            if (home.has("x") && home.has("y") && home.has("z")) {
                claim.homeX = home.get("x").getAsInt();
                claim.homeY = home.get("y").getAsInt();
                claim.homeZ = home.get("z").getAsInt();
            }
        }

        // Trusted players are added before roles are read, so each first gets BUILDER, and any
        // role stored under memberRoles then replaces it, even a lower one.
        if (json.has("trustedPlayers")) {
            for (JsonElement el : json.getAsJsonArray("trustedPlayers")) {
                claim.addTrusted(UUID.fromString(el.getAsString()));
            }
        }

        if (json.has("memberRoles") && json.get("memberRoles").isJsonObject()) {
            JsonObject roles = json.getAsJsonObject("memberRoles");
            for (String playerId : roles.keySet()) {
                try {
                    // An unparseable role name or player id skips only that entry, not the whole
                    // claim.
                    ClaimRole role = ClaimRole.parse(roles.get(playerId).getAsString());
                    if (role != null) {
                        claim.memberRoles.put(UUID.fromString(playerId), role);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        if (json.has("flags") && json.get("flags").isJsonObject()) {
            JsonObject flagObject = json.getAsJsonObject("flags");
            // Only known flags are read. Absent keys keep the constructor default, and a
            // non-boolean value falls back to the flag's default.
            for (ClaimFlag flag : ClaimFlag.values()) {
                if (flagObject.has(flag.key())) {
                    try {
                        claim.flags.put(flag, flagObject.get(flag.key()).getAsBoolean());
                    } catch (Exception ignored) {
                        claim.flags.put(flag, flag.defaultValue());
                    }
                }
            }
        }

        if (json.has("alwaysShowBorderToOwners")) {
            try {
                // A malformed border setting falls back to false.
                claim.alwaysShowBorderToOwners = json.get("alwaysShowBorderToOwners").getAsBoolean();
            } catch (Exception ignored) {
                claim.alwaysShowBorderToOwners = false;
            }
        }

        if (json.has("alwaysShowBorderToOutsiders")) {
            try {
                claim.alwaysShowBorderToOutsiders = json.get("alwaysShowBorderToOutsiders").getAsBoolean();
            } catch (Exception ignored) {
                claim.alwaysShowBorderToOutsiders = false;
            }
        }

        return claim;
    }
}
