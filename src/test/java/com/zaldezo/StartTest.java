/*
 * Checks server start and its saved files. Starting writes a default config, registers the claim
 * and admin commands, and keeps claims and balances across a restart. An old config file is
 * brought up to version 6, with values out of range corrected and the result written back. When
 * the config file cannot be written, the values read from it are still used. The help text is also
 * checked. Each test uses its own temp directory as the server root, so the config and world files
 * start from nothing.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startWritesDefaultsRegistersCommandsAndKeepsClaimsAcrossRestarts() throws Exception {
        // Constructing the server alone writes config/zaldezo.json with its defaults.
        TestServer server = new TestServer(dir);
        JsonObject config = read(dir.resolve("config/zaldezo.json"));
        assertEquals(6, config.get("configVersion").getAsInt());
        assertEquals(120, config.get("starterPoints").getAsInt());

        // alice is no operator, so claimadmin inspect is answered as an unknown command, while
        // root gets a real reply.
        String out = server.run("join alice", "join root op", "alice: /claim points", "root: /claimadmin inspect",
                "alice: /claimadmin inspect", "tp alice 2000 64 2000", "alice: /claim create base 10 10");
        assertTrue(out.contains("[alice] Balance: 120 points"), out);
        assertTrue(out.contains("[root] You are not in a claim."), out);
        assertTrue(out.contains("[alice] Unknown or incomplete command: claimadmin inspect"), out);
        assertTrue(out.contains("[alice] Claim base created!"), out);
        server.stop();
        assertTrue(Files.readString(dir.resolve("world/zaldezo_claims.json")).contains("\"name\": \"base\""));

        // A second server on the same directory reads the saved claim and balance: 120 minus the
        // 60 paid for base.
        TestServer restarted = new TestServer(dir);
        out = restarted.run("join alice", "tp alice 2000 64 2000", "alice: /claim info", "alice: /claim points");
        assertTrue(out.contains("[alice] Name: base"), out);
        assertTrue(out.contains("[alice] Balance: 60 points"), out);
    }

    @Test
    void oldConfigIsMigratedCorrectedAndSavedBack() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A version 1 file with an old rate, widths and heights out of range, an unknown render
        // mode and an in-range starterPoints value.
        Files.writeString(dir.resolve("config/zaldezo.json"),
                "{\"configVersion\": 1, \"pointsPerDiamond\": 99, \"minWidth\": -3, \"maxWidth\": 2,"
                        + " \"minY\": 5000, \"maxY\": -5000, \"borderRenderMode\": \"lasers\", \"starterPoints\": 7}");
        TestServer server = new TestServer(dir);

        JsonObject saved = read(dir.resolve("config/zaldezo.json"));
        assertEquals(6, saved.get("configVersion").getAsInt());
        assertEquals(16, saved.get("pointsPerDiamond").getAsInt(), "version 1 takes the version 2 rates");
        // -3 is raised to 1, and 2 lies in range and is kept, even though it is below minWidth.
        assertEquals(1, saved.get("minWidth").getAsInt());
        assertEquals(2, saved.get("maxWidth").getAsInt());
        // The out-of-range heights 5000 and -5000 are replaced by -2048 and 2048.
        assertEquals(-2048, saved.get("minY").getAsInt());
        assertEquals(2048, saved.get("maxY").getAsInt());
        assertEquals("particles", saved.get("borderRenderMode").getAsString());
        assertEquals(7, saved.get("starterPoints").getAsInt(), "a value in range is kept");
        assertTrue(saved.has("protectEntitiesInClaims"), "every current key is written back");
        assertEquals(7, server.config().starterPoints);

        Path file = dir.resolve("config/zaldezo.json");
        // chattr +i sets the Linux immutable attribute, which normally needs root, and the test
        // requires exit code 0.
        assertEquals(0, new ProcessBuilder("chattr", "+i", file.toString()).start().waitFor(), "the file is made unwritable");
        try {
            assertEquals(7, new TestServer(dir).config().starterPoints, "settings read are kept when they cannot be written back");
        } finally {
            // Clearing the attribute in finally lets the temp directory be deleted even if the
            // assertion fails.
            new ProcessBuilder("chattr", "-i", file.toString()).start().waitFor();
        }
    }

    @Test
    void helpListsTheCommands() throws Exception {
        String out = new TestServer(dir).run("join alice", "alice: /claim help");
        assertTrue(out.contains("[alice] ZaldeZo commands"), out);
        assertTrue(out.contains("/claim create <name> <width> <length> [y_min y_max] [team]"), out);
        // A bare /claim must produce exactly the same output as /claim help on a fresh server.
        assertEquals(out, new TestServer(dir).run("join alice", "alice: /claim"));
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
