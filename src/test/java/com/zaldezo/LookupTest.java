/*
 * Checks the ways of finding claims. The info, here, list and map commands are run as the owner
 * and as another player. getClaimAt is also called on the claim store directly, around negative
 * coordinates and a chunk edge, to pin down inclusive bounds, the height limit and the world key.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LookupTest {
    @TempDir
    Path dir;

    @Test
    void infoHereListAndMapDescribeTheClaims() throws Exception {
        TestServer server = new TestServer(dir);
        // alice at 2008 with a 10 by 10 claim gives 2003 to 2012, 5 blocks before her position and
        // 4 after. At 2020 she is outside, so a bare info fails while info base still finds the
        // claim by name.
        String out = server.run("join alice", "join bob", "tp alice 2008 64 2008", "alice: /claim create base 10 10",
                "alice: /claim here", "alice: /claim list", "tp alice 2020 64 2008", "alice: /claim info", "alice: /claim info base",
                "alice: /claim map 1", "tp bob 2020 64 2008", "bob: /claim map 1", "bob: /claim info base", "bob: /claim list");
        assertTrue(out.contains("[alice] Claim info\n[alice] Name: base\n[alice] Owner: Player alice\n"
                + "[alice] X: 2003 to 2012, Z: 2003 to 2012\n[alice] Y: -64 to 320\n[alice] Area: 100 blocks"), out);
        assertTrue(out.contains("[alice] Your claims (1):\n[alice]  - base (owner "), out);
        assertTrue(out.contains("area 100, perimeter 40)  {click: /claim info base}  {hover: Click for the info of base}"), out);
        assertTrue(out.contains("[alice] You are not in a claim."), out);
        assertEquals(2, out.split("\\[alice] Name: base").length - 1, "by name from outside too: " + out);
        // Radius 1 draws a 3 by 3 grid of chunks. At x 2020 alice is in the chunk from 2016, and
        // the claim at 2003 to 2012 fills the chunk to its west in the same row. That chunk shows
        // O for alice and X for bob.
        assertTrue(out.contains("[alice] Claim map (radius 1 chunks)\n[alice] ...\n[alice] O@.\n[alice] ...\n[alice] @ you"), out);
        assertTrue(out.contains("[bob] ...\n[bob] X@.\n[bob] ..."), out);
        assertTrue(out.contains("[bob] No claim named base was found."), out);
        assertTrue(out.contains("[bob] You have no claims."), out);
    }

    @Test
    void lookupFindsClaimsAcrossChunkBordersAndAtNegativeCoordinates() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join root op", "tp root -2000 64 -2000", "root: /claimadmin create player root west 20 20",
                "tp root 8 64 8", "root: /claimadmin create player root middle 5 5");
        String world = "minecraft:overworld";
        // west, 20 by 20 from -2000, spans -2010 to -1991 on both axes, so these two ends hit
        // while -2011 and -1990 miss.
        assertEquals("west", server.claims().getClaimAt(world, new class_2338(-2010, 0, -2010)).getName());
        assertEquals("west", server.claims().getClaimAt(world, new class_2338(-1991, 0, -1991)).getName());
        // -2001 is the last block of the chunk from -2016, and -2000 begins the next chunk, so the
        // claim has to be found across that border.
        assertEquals("west", server.claims().getClaimAt(world, new class_2338(-2001, 0, -2000)).getName());
        assertNull(server.claims().getClaimAt(world, new class_2338(-2011, 0, -2000)));
        assertNull(server.claims().getClaimAt(world, new class_2338(-1990, 0, -2000)));
        // A height of 400 lies above the claim's default top of 320.
        assertNull(server.claims().getClaimAt(world, new class_2338(-2000, 400, -2000)), "above y_max");
        assertNull(server.claims().getClaimAt("minecraft:the_nether", new class_2338(-2000, 0, -2000)));
        // middle was made through claimadmin at 8, 8, inside the spawn distance that refuses
        // player creates. Being 5 wide, it spans 6 to 10, so x 5 is just outside.
        assertEquals("middle", server.claims().getClaimAt(world, new class_2338(6, 0, 10)).getName());
        assertNull(server.claims().getClaimAt(world, new class_2338(5, 0, 10)));
    }
}
