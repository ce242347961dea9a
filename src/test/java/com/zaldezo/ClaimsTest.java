/*
 * Drives a TestServer through scripted player and server lines to check claim creation: the paid
 * path with its cost breakdown and audit entry, each refusal rule with its message, payment from
 * points and then items, and the two-corner wand flow. Every test gets a fresh server in a JUnit
 * temp directory, with alice and bob joined and alice standing at 2000, 64, 2000, far enough from
 * spawn for claims to be allowed. Assertions search the combined text that one run call returns,
 * so each expected message only has to appear somewhere in that batch.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldezo.model.Claim;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1263;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimsTest {
    @TempDir
    Path dir;
    /**
     * Rebuilt by start before every test, so config changes made in one test do not reach the
     * next.
     */
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        server.run("join alice", "join bob", "tp alice 2000 64 2000");
    }

    @Test
    void createByNameOrLegacySizeIsPaidShownAndLogged() throws Exception {
        // A zero cooldown lets alice create several claims within one run call; the other test
        // shows a non-zero cooldown refusing the next create.
        server.config().claimCooldownSeconds = 0;
        // The second create uses the positional form with no name: width 10, length 10 and heights
        // 0 to 100. The iron given before it is not touched, because the points alone cover the
        // cost.
        String out = server.run("alice: /claim create base 10 10", "tp alice 2010 64 2000", "give alice iron_ingot 10",
                "alice: /claim create 10 10 0 100", "tp alice 2040 64 2000", "alice: /claim create apart 10 10");
        // 20 + 100 * 0.2 = 40, plus 20 for a claim with none of the owner's claims beside it,
        // gives 60, which leaves 60 of the 120 starter points.
        assertTrue(out.contains("[alice] Claim base created!\n[alice] Size: 10x10, height -64 to 320, area 100 blocks.\n"
                + "[alice] Cost: 60 points (from balance: 60, diamonds: 0, emeralds: 0, iron: 0). Points left: 60."), out);
        // Only the claim_ prefix is checked, because the rest of the generated name is not fixed
        // by this test.
        assertTrue(out.contains("[alice] No name was given, so the claim is named claim_"), out);
        // The positional heights 0 and 100 replace the default range of -64 to 320.
        assertTrue(out.contains("Size: 10x10, height 0 to 100, area 100 blocks."), out);
        // (20 + 100 * 0.2) * 1.18 for the second claim, which touches base: no fragmentation penalty
        assertTrue(out.contains("Cost: 47 points (from balance: 47, diamonds: 0, emeralds: 0, iron: 0). Points left: 13."), out);
        // (20 + 100 * 0.2) * 1.36 + 20 for a third claim with no claim of the owner beside it
        assertTrue(out.contains("[alice] Not enough funds: this claim costs 74 points and you have 13."), out);
        // The third create was refused for funds, so only base and the unnamed claim exist.
        assertEquals(2, server.claims().getAllClaims().size());
        // The audit log is written under the world folder inside the temp directory, and only the
        // action and actor prefix are matched.
        assertTrue(Files.readString(dir.resolve("world/zaldezo_audit.log")).contains("claim.create | actor=alice("), "audit log");
    }

    @Test
    void everyCreationRuleRefusesWithItsMessage() {
        server.config().claimCooldownSeconds = 0;
        // Each line breaks one rule: ab is too short, 300 is too wide, 4 is too narrow, 10 to 0 is
        // inverted, -100 is below the floor, 200 by 200 is too large, and bob stands near spawn.
        String out = server.run("alice: /claim create ab 10 10", "alice: /claim create big 300 10", "alice: /claim create thin 4 10",
                "alice: /claim create tall 10 10 10 0", "alice: /claim create tall 10 10 -100 0", "alice: /claim create huge 200 200",
                "tp bob 100 64 100", "bob: /claim create near 10 10");
        assertTrue(out.contains("[alice] Claim names are 3 to 24 letters, digits, _ or -."), out);
        // Splitting on the message and subtracting one counts how often it occurs: once for the
        // width of 300 and once for the width of 4.
        assertEquals(2, out.split("Width must be 5 to 256 and length 5 to 256 blocks.").length - 1, out);
        // Both the inverted range 10 to 0 and the range starting at -100 give this message.
        assertEquals(2, out.split("The height range must lie within -64 to 320").length - 1, out);
        // A side of 200 passes the 5 to 256 limit, so it is the area cap that refuses this claim.
        assertTrue(out.contains("[alice] This claim is larger than the maximum area allowed."), out);
        assertTrue(out.contains("[bob] Too close to spawn: claims must be more than 1000 blocks from the world spawn."), out);

        // alice's second base is refused for its name even at another place. bob at 2003 lies
        // inside base, which spans 1995 to 2004. At 2100 bob is clear of base but within 300
        // blocks of it.
        out = server.run("alice: /claim create base 10 10", "tp alice 2050 64 2050", "alice: /claim create base 10 10",
                "tp bob 2003 64 2003", "bob: /claim create mine 10 10", "tp bob 2100 64 2100", "bob: /claim create mine 10 10");
        assertTrue(out.contains("[alice] The owner already has a claim with that name."), out);
        assertTrue(out.contains("[bob] This area overlaps an existing claim."), out);
        assertTrue(out.contains("[bob] Too close to another owner's claim: keep at least 300 blocks away."), out);

        // alice now owns exactly one claim, so a limit of 1 refuses the next create. The limit
        // goes back to 12 so that the cooldown is what refuses next.
        server.config().maxClaimsPerOwner = 1;
        assertTrue(server.run("alice: /claim create other 10 10").contains("[alice] You have reached the maximum number of claims."));
        server.config().maxClaimsPerOwner = 12;
        // base was created in this test and no ticks have run since, so the whole 120 seconds
        // remain.
        server.config().claimCooldownSeconds = 120;
        assertTrue(server.run("alice: /claim create other 10 10").contains("[alice] You must wait 120 more seconds"));

        // bob's balance is set to 0 so that the refusal also lists the item rates. At 5000, 5000
        // bob is far from spawn and from base, so only funds can refuse him.
        server.claims().setPoints(server.player("bob").method_5667(), 0);
        out = server.run("tp bob 5000 64 5000", "bob: /claim create mine 10 10");
        assertTrue(out.contains("[bob] Not enough funds: this claim costs 60 points and you have 0. "
                + "Diamonds are worth 16, emeralds 2 and iron 1 points each."), out);
        // Every create except alice's base was refused.
        assertEquals(1, server.claims().getAllClaims().size());
    }

    @Test
    void thePriceGrowsWithAreaAndIsPaidFromPointsThenIronEmeraldsDiamonds() {
        // 533 minus the 10 points leaves 523. The 100 iron at 1 each leaves 423, and the 100
        // emeralds at 2 each leave 223. At 16 each, 14 diamonds (224) cover the rest, and Points
        // left shows 0.
        server.claims().setPoints(server.player("alice").method_5667(), 10);
        String out = server.run("give alice iron_ingot 100", "give alice emerald 100", "give alice diamond 20",
                "alice: /claim create big 30 30");
        // (20 + 900 * 0.2) * (1 + ((900 - 400) / 400)^2) = 512.5 -> 513, + 20 for standing alone
        assertTrue(out.contains("[alice] Cost: 533 points (from balance: 10, diamonds: 14, emeralds: 100, iron: 100). Points left: 0."), out);
        // A count is added up over every slot. The expected 6 is 20 - 14 diamonds, which means all
        // of the iron and emeralds were spent.
        class_1263 inventory = server.player("alice").method_31548();
        int left = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            left += inventory.method_5438(slot).method_7947();
        }
        assertEquals(6, left, "6 diamonds are left");
    }

    @Test
    void theWandSelectsTwoCornersWithoutBreakingAndClaimsThem() {
        // bob has set no corners. alice's break at 1996, 63, 1996 sets corner 1 and does not break
        // the block, and her use at 2005, 63, 2007 sets corner 2.
        String out = server.run("bob: /claim createwand yard", "alice: /claim wand", "break alice 1996 63 1996",
                "use alice 2005 63 2007 up", "alice: /claim wandinfo", "alice: /claim createwand yard");
        assertTrue(out.contains("[bob] Select two corners with the wand first (left-click and right-click)."), out);
        assertTrue(out.contains("[alice] You got the claim wand"), out);
        assertTrue(out.contains("[alice] Corner 1 set to 1996, 63, 1996.\nalice did not break grass_block at 1996, 63, 1996"), out);
        assertTrue(out.contains("[alice] Corner 2 set to 2005, 63, 2007."), out);
        // Corners are inclusive: 2005 - 1996 + 1 = 10 and 2007 - 1996 + 1 = 12, so the area is 120
        // and the perimeter is 2 * (10 + 12) = 44.
        assertTrue(out.contains("[alice] Size: 10x12, area 120, perimeter 44"), out);
        assertTrue(out.contains("[alice] Claim yard created!"), out);
        // yard is the only claim, so the first element is yard, and its bounds equal the wand
        // corners.
        Claim yard = server.claims().getAllClaims().iterator().next();
        assertEquals(1996, yard.getMinX());
        assertEquals(2007, yard.getMaxZ());
    }
}
