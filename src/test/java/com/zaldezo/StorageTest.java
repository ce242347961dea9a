/*
 * Tests how claims are saved and loaded. A fully set claim must survive a JSON round trip
 * unchanged. An older or partial entry must get defaults. The claims-file loader must skip bad
 * entries, hold a stored balance to its maximum, and leave a file it cannot read on disk rather
 * than writing over it.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.zaldezo.model.Claim;
import com.zaldezo.model.ClaimFlag;
import com.zaldezo.model.ClaimOwnerType;
import com.zaldezo.model.ClaimRole;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageTest {
    @TempDir
    Path dir;

    @Test
    void aClaimComesBackFromJsonAsItWasAndOldEntriesGetDefaults() {
        UUID builder = UUID.randomUUID();
        UUID manager = UUID.randomUUID();
        Claim claim = new Claim("0123456789", "base", "minecraft:overworld", -10, 9, 5, 24, 0, 100,
                ClaimOwnerType.TEAM, "team:red", 42L);
        claim.addTrusted(builder);
        claim.setRole(manager, ClaimRole.MANAGER);
        claim.setFlag(ClaimFlag.PVP, true);
        claim.setHome(new class_2338(1, 64, 7));
        claim.setAlwaysShowBorderToOutsiders(true);
        // The serialized forms are compared rather than the Claim objects, so fromJson must read
        // back every field that toJson writes: trust, role, flag, home and border setting.
        assertEquals(claim.toJson(), Claim.fromJson(claim.toJson()).toJson());

        // This entry has no name and no Y bounds, and its role and flag hold values fromJson does
        // not know, so each field must fall back to a default.
        Claim old = Claim.fromJson(JsonParser.parseString("{\"id\": \"abcdef123456\", \"worldId\": \"minecraft:overworld\","
                + " \"minX\": 0, \"maxX\": 9, \"minZ\": 0, \"maxZ\": 9, \"ownerType\": \"PLAYER\", \"ownerId\": \"player:x\","
                + " \"memberRoles\": {\"" + manager + "\": \"king\"}, \"flags\": {\"pvp\": \"sometimes\"}}").getAsJsonObject());
        // The fallback name is "claim-" plus the first eight characters of the id: "abcdef123456"
        // gives "claim-abcdef12".
        assertEquals("claim-abcdef12", old.getName());
        assertEquals(-64, old.getYMin());
        assertEquals(320, old.getYMax());
        // An unknown role is dropped rather than kept, so the manager ends up with no assigned
        // role.
        assertNull(old.getAssignedRole(manager));
        assertEquals(false, old.isFlagEnabled(ClaimFlag.PVP));
        assertNull(old.getHomeX());
    }

    @Test
    void badEntriesOfTheClaimsFileAreSkippedAndTheRestLoaded() throws Exception {
        Files.createDirectories(dir.resolve("world"));
        String good = "{\"id\": \"good-claim-id\", \"name\": \"base\", \"worldId\": \"minecraft:overworld\", \"minX\": 2000,"
                + " \"maxX\": 2009, \"minZ\": 2000, \"maxZ\": 2009, \"ownerType\": \"PLAYER\", \"ownerId\": \"player:x\"}";
        // The stored balance is keyed by a UUID made from the name alice. The test relies on the
        // console giving the joined player alice that same id.
        String alice = UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes()).toString();
        Files.writeString(dir.resolve("world/zaldezo_claims.json"), "{\"claims\": [" + good + ", {\"name\": \"no-id\"},"
                + " {\"id\": \"x\", \"worldId\": \"w\", \"minX\": 0, \"maxX\": 1, \"minZ\": 0, \"maxZ\": 1, \"ownerType\": \"KING\", \"ownerId\": \"y\"}],"
                + " \"cooldowns\": {\"not-a-uuid\": 5}, \"playerPoints\": {\"" + alice + "\": 999999, \"bad\": 3}}");
        TestServer server = new TestServer(dir);
        server.run("join alice");
        // Only the good entry loads. The entry without an id and the one with owner type KING are
        // skipped. The bad cooldown and point keys do not stop the load.
        assertEquals(1, server.claims().getAllClaims().size());
        assertEquals("base", server.claims().getClaimAt("minecraft:overworld", new class_2338(2005, 64, 2005)).getName());
        assertEquals(50000, server.points("alice"), "a balance is kept under maxPointsBalance");
        server.stop();

        // Cutting the entry and leaving off the closing brackets makes the file unparseable JSON.
        String cutShort = good.substring(0, 60);
        Files.writeString(dir.resolve("world/zaldezo_claims.json"), "{\"claims\": [" + cutShort);
        // Starting and stopping a server is what would save claims. The check below reads every
        // file in the world folder, so it passes whether the bad text stays in place or is kept
        // under another name.
        new TestServer(dir).stop();
        List<String> kept = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir.resolve("world"))) {
            for (Path file : files.toList()) {
                kept.add(Files.readString(file));
            }
        }
        assertTrue(kept.contains("{\"claims\": [" + cutShort), "an unreadable file is kept, not written over: " + kept);
    }
}
