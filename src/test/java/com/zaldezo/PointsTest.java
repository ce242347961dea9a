/*
 * Checks how players gain points: converting diamonds, emeralds or iron held in hand, killing
 * hostile mobs, and playtime, each up to its limit or switch. Every test starts a fresh server in
 * its own temp directory, where a new player starts with 120 points. Balances are read through
 * server.points and checked in the saved claims file after stop.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointsTest {
    @TempDir
    Path dir;

    @Test
    void convertTurnsTheMainHandIntoPointsUpToTheCap() throws Exception {
        TestServer server = new TestServer(dir);
        // Converting 2 of 5 diamonds at 16 each adds 32 to 120, for 152, and the last assertion
        // expects 3 of them left.
        String out = server.run("join alice", "give alice diamond 5", "alice: /claim convert 2", "alice: /claim points");
        assertTrue(out.contains("[alice] Converted 2 x Diamond into 32 points. Balance: 152."), out);
        assertTrue(out.contains("[alice] Balance: 152 points"), out);
        assertEquals(3, server.player("alice").method_6047().method_7947());

        // With the cap at 160, converting the 3 remaining diamonds reports 48 points while the
        // balance stops at 160. The empty slot and the stick are both refused, and the stick
        // stays.
        server.config().maxPointsBalance = 160;
        out = server.run("alice: /claim convert", "hold alice 1", "alice: /claim convert", "give alice stick", "hold alice 0",
                "alice: /claim convert");
        assertTrue(out.contains("into 48 points. Balance: 160."), out);
        assertTrue(out.contains("[alice] Your main hand is empty."), out);
        assertTrue(out.contains("[alice] Hold diamonds, emeralds or iron ingots in your main hand to convert them."), out);
        assertEquals(1, server.player("alice").method_6047().method_7947(), "a stick is not taken");
    }

    @Test
    void hostileKillsEarnPointsOnlyWhenOn() throws Exception {
        TestServer server = new TestServer(dir);
        // 122 is 120 starter points plus 2 for the zombie, and the cow adds nothing.
        server.run("join alice", "spawn zombie z1 5 64 5", "spawn cow c1 6 64 6", "attack alice z1", "attack alice c1");
        assertEquals(122, server.points("alice"), "a zombie gives pointsPerHostileKill, a cow nothing");
        // The balance is found in the claims file that exists after stop.
        server.stop();
        assertTrue(Files.readString(dir.resolve("world/zaldezo_claims.json")).contains(": 122"), "the points are saved");

        server.config().enableHostileKillPoints = false;
        // With kill points off, neither a melee kill nor a projectile kill adds points.
        server.run("spawn zombie z2 5 64 5", "attack alice z2", "spawn zombie z3 5 64 5", "damage z3 projectile");
        assertEquals(122, server.points("alice"));
    }

    @Test
    void playtimeEarnsPointsEachFullInterval() throws Exception {
        TestServer server = new TestServer(dir);
        // At 20 ticks a second, 59 ticks fall short of the 3-second interval. One more tick pays
        // 5, and each further 60 ticks pays 5 again until playtime points are turned off.
        server.config().playtimeRewardIntervalSeconds = 3;
        server.run("join alice", "tick 59");
        assertEquals(120, server.points("alice"), "two seconds are not yet an interval");
        server.run("tick 1");
        assertEquals(125, server.points("alice"));
        server.run("tick 60");
        assertEquals(130, server.points("alice"));

        server.config().enablePlaytimePoints = false;
        server.run("tick 120");
        assertEquals(130, server.points("alice"));
    }
}
