/*
 * Runs scripted console sessions to check team claims and admin commands. It covers who may create
 * team-owned claims, moving a player claim to a team, wand-made team claims, and where team
 * members may build. It also covers the operator-only tools for spawn protection, points, claims
 * made for others and inspection. Every check looks for exact lines in the printed transcript, so
 * changing the wording of a message breaks these tests.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldezo.compat.MinecraftCompat;
import com.zaldezo.model.Claim;
import com.zaldezo.model.ClaimOwnerType;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2168;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamsAdminTest {
    @TempDir
    Path dir;

    @Test
    void aTeamOwnsClaimsItsOwnerMakesAndItsMembersBuildThere() throws Exception {
        TestServer server = new TestServer(dir);
        // A zero cooldown lets alice create several claims back to back within one test.
        server.config().claimCooldownSeconds = 0;
        // The 1000 points let alice afford her claims. bob is in team red but is not its owner, so
        // he may build in the fort but not create team claims. carol is in no team, so her break
        // inside the fort fails.
        String out = server.run("join alice", "join bob", "join carol", "join root op", "team red alice bob",
                "root: /claimadmin points give alice 1000", "tp alice 2000 64 2000", "alice: /claim create fort 10 10 team",
                "tp bob 2001 64 2001", "break bob 2001 63 2001", "bob: /claim create camp 10 10 team",
                "tp carol 2002 64 2002", "break carol 2002 63 2002", "carol: /claim create camp 10 10 team", "alice: /claim info");
        assertTrue(out.contains("[alice] Claim fort created!"), out);
        assertTrue(out.contains("bob broke grass_block"), out);
        assertTrue(out.contains("[bob] Only the team's owner can create team claims."), out);
        assertTrue(out.contains("carol did not break grass_block"), out);
        assertTrue(out.contains("[carol] You are not in a team."), out);
        assertTrue(out.contains("[alice] Owner: Team red"), out);

        // alice makes a player claim solo at 2030 and moves it to her team. With the wand held,
        // the break and use actions pick corners 2050,2050 and 2059,2059, which createwand turns
        // into the team claim yard.
        out = server.run("tp alice 2030 64 2000", "alice: /claim create solo 10 10", "alice: /claim transfer team",
                "alice: /claim wand", "hold alice 0", "break alice 2050 63 2050", "use alice 2059 63 2059 up",
                "alice: /claim createwand yard team");
        assertTrue(out.contains("[alice] Claim transferred to your team."), out);
        assertTrue(out.contains("[alice] Claim yard created!"), out);
        // All three claims (fort, solo and yard) must end up owned by team:red.
        for (Claim claim : server.claims().getAllClaims()) {
            assertEquals(ClaimOwnerType.TEAM, claim.getOwnerType(), claim.getName());
            assertEquals("team:red", claim.getOwnerId());
        }
        // bob can now build in solo, which belonged to alice alone before the transfer.
        assertTrue(server.run("tp bob 2030 64 2000", "break bob 2030 63 2000").contains("bob broke"));
    }

    @Test
    void operatorsAdministerSpawnProtectionClaimsAndPoints() throws Exception {
        TestServer server = new TestServer(dir);
        // bob starts at 120 points, so giving 50 shows 170. The big claim asks for width 999,
        // which is over the 256 limit, and is refused. The hall command adds Y bounds 0 and 100.
        String out = server.run("join root op", "join bob", "root: /claimadmin spawnprotection on",
                "root: /claimadmin points give bob 50", "root: /claimadmin points set bob 5", "tp root 2000 64 2000",
                "root: /claimadmin create player bob shop 10 10", "root: /claimadmin create player bob big 999 10", "team blue bob", "tp root 2100 64 2100",
                "root: /claimadmin create team blue hall 10 10 0 100", "root: /claimadmin inspect", "bob: /claimadmin inspect");
        assertTrue(out.contains("[root] Spawn protection is now ON (saved to the config)."), out);
        // The toggle is written to config/zaldezo.json, not only changed in memory.
        assertTrue(Files.readString(dir.resolve("config/zaldezo.json")).contains("\"enableSpawnProtection\": true"));
        assertTrue(out.contains("[root] Gave bob 50 points. Their balance is now 170.\n[bob] You received 50 points. Your balance: 170."), out);
        assertTrue(out.contains("[root] Set the points of bob to 5.\n[bob] An admin set your points to 5."), out);
        assertTrue(out.contains("[root] Created claim shop for player bob (10x10, area 100)."), out);
        assertTrue(out.contains("[root] Created claim hall for team blue (10x10, area 100)."), out);
        assertTrue(out.contains("[root] Width must be 5 to 256 and length 5 to 256 blocks."), out);
        assertTrue(out.contains("[root] Inspecting claim hall\n[root] Owner: blue\n[root] Bounds: X 2095..2104, Z 2095..2104, Y 0..100"), out);
        // The claimadmin node has a requirement bob fails. The dispatcher skips such nodes and
        // collects no error, so bob gets the unknown-command message.
        assertTrue(out.contains("[bob] Unknown or incomplete command: claimadmin inspect"), out);
        // bob keeps the 5 points the admin set, even though a claim was created for him
        // afterwards.
        assertEquals(5, server.points("bob"), "an admin's claims cost nothing");
        // A source built with level 4 counts as admin and one with level 2 does not.
        assertTrue(MinecraftCompat.hasAdminPermission(new class_2168(null, null, 4)), "the server console");
        assertFalse(MinecraftCompat.hasAdminPermission(new class_2168(null, null, 2)), "a command block");
    }
}
