/*
 * Checks claim flags end to end on a server where alice owns base around 2000, 2000, bob stands
 * inside it as a visitor, and a stone button sits at 2003, 64, 2003. Flags are set by command and
 * then tested through the actions they govern: redstone use, pvp and entry. The action bar shown
 * on entering and leaving, and the border preview with its fake blocks, are tested the same way.
 * Each test builds its own server through aliceClaimsBase, so flag and config changes do not carry
 * over.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlagsTest {
    @TempDir
    Path dir;

    /**
     * bob's visitor role lets him press the button while redstone is on, and it exempts him from
     * the entry flag in the second test.
     */
    private TestServer aliceClaimsBase() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join alice", "join bob", "tp alice 2000 64 2000", "alice: /claim create base 10 10",
                "setblock 2003 64 2003 stone_button", "tp bob 2001 64 2001", "alice: /claim role set bob visitor");
        return server;
    }

    @Test
    void flagsAreSetListedAndTakeEffect() throws Exception {
        TestServer server = aliceClaimsBase();
        // The first use and attack run with the default flags: the button works and pvp is
        // refused. The value maybe is invalid and only prints the on-or-off hint.
        String out = server.run("use bob 2003 64 2003 up", "attack bob alice", "alice: /claim flag set redstone off",
                "alice: /claim flag set pvp on", "alice: /claim flag set pvp maybe", "use bob 2003 64 2003 up", "attack bob alice",
                "alice: /claim flag list");
        assertTrue(out.contains("bob used stone_button at 2003, 64, 2003: done"), out);
        assertTrue(out.contains("bob could not attack alice"), out);
        assertTrue(out.contains("[alice] Flag redstone set to OFF.\n[alice] Flag pvp set to ON.\n[alice] Use on or off."), out);
        assertTrue(out.contains("[bob actionbar] You cannot use redstone here."), out);
        assertTrue(out.contains("alice was hurt"), out);
        assertTrue(out.contains("[alice] Claim flags:") && out.contains("[alice]  - pvp: ON") && out.contains("[alice]  - redstone: OFF"), out);
        // entry was never set and is still listed as ON, so the list includes flags at their
        // default value.
        assertTrue(out.contains("[alice]  - entry: ON"), out);
    }

    @Test
    void enteringAndLeavingAreShownAndEntryOffSendsStrangersBack() throws Exception {
        TestServer server = aliceClaimsBase();
        // The tick 20 between moves gives the presence check time to run. carol starts outside at
        // 2100, so her first move in counts as entering.
        String out = server.run("join carol", "tp carol 2100 64 2100", "tick 20", "tp carol 2002 64 2002", "tick 20",
                "tp carol 2100 64 2100", "tick 20");
        assertTrue(out.contains("[carol actionbar] Entering base (owner "), out);
        assertTrue(out.contains("[carol actionbar] Leaving base"), out);

        // Hiding the action bar keeps the entering and leaving lines out of this batch's output.
        server.config().showClaimPresenceActionbar = false;
        out = server.run("alice: /claim flag set entry off", "tp carol 2002 64 2002", "tp bob 2002 64 2002", "tick 20");
        // carol has no role, so she is moved back to 2100, 2100, the block centre she came from,
        // while bob with his role stays.
        assertTrue(out.contains("carol was teleported to 2100.5 64.0 2100.5\n[carol] You may not enter base."), out);
        assertFalse(out.contains("[bob] You may not enter"), "a visitor has a role: " + out);
    }

    @Test
    void bordersAreDrawnToTheViewerAndTheFakeBlocksPutBack() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Writing a current-version config with borderRenderMode both, before the server starts,
        // makes the preview draw particles and fake blocks together.
        Files.writeString(dir.resolve("config/zaldezo.json"), "{\"configVersion\": 6, \"borderRenderMode\": \"both\"}");
        TestServer server = aliceClaimsBase();
        // tick 1 plus tick 79 makes 80 ticks, which ends alice's 3-second preview. bob's lookup of
        // base by name fails, but a plain show draws the claim he stands in, in red.
        String out = server.run("alice: /claim show 3", "tick 1", "tick 79", "bob: /claim show claim base", "bob: /claim show", "tick 1");
        assertTrue(out.contains("[alice] Showing the claim border for 3 seconds.\n"
                + "[alice particles] {dust #44ff44=36}\n[alice blocks] {lime_concrete=36}"), out);
        // 36 is the border ring of a 10 by 10 claim: 4 * 10 - 4 corners counted twice. The same
        // cells go back to air exactly once.
        assertEquals(1, out.split("\\[alice blocks] \\{air=36\\}").length - 1, "the real blocks come back once the preview ends: " + out);
        assertEquals(4, out.split("\\[alice particles]").length - 1, "drawn on the command and each second for 3 seconds: " + out);
        assertTrue(out.contains("[bob] No claim named base was found."), out);
        assertTrue(out.contains("[bob] Showing the claim border for 10 seconds.\n[bob particles] {dust #ff4444=36}\n"
                + "[bob blocks] {red_concrete=36}"), out);

        // tick 300 lets both previews run out. With always and public on, a single tick 20 draws
        // the border to alice in green and to bob as an outsider in red, without any show command.
        out = server.run("tick 300", "alice: /claim show always on", "alice: /claim show public on", "alice: /claim show public",
                "tick 20");
        assertTrue(out.contains("[alice] The border is now always shown to managers.\n[alice] The border is now shown to outsiders.\n"
                + "[alice] Showing the border to outsiders: ON"), out);
        assertTrue(out.contains("[alice particles] {dust #44ff44=36}") && out.contains("[bob particles] {dust #ff4444=36}"), out);
    }
}
