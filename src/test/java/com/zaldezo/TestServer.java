/*
 * Wraps the host console for tests. Each run call clears the shared output buffer, handles the
 * lines in order, and returns only what they printed. The config and claims lookups go through the
 * static ZaldeZoMod instance. The player and world lookups go through this console's server.
 */
package com.zaldezo;

import com.zaldezo.config.ZaldeZoConfig;
import com.zaldezo.manager.ClaimManager;

import host.ServerConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** The stand-in server console, started in a folder of the test's, as a player would use it. */
public final class TestServer {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final ServerConsole console;

    public TestServer(Path dir) throws Exception {
        // The stream flushes on every write, and it encodes in UTF-8 to match how run decodes the
        // buffer.
        console = new ServerConsole(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        console.start();
    }

    /** Runs the console lines and returns what they printed. */
    public String run(String... lines) {
        // Resetting first keeps output from the constructor or earlier calls out of the result.
        buffer.reset();
        for (String line : lines) {
            console.handle(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public void stop() {
        console.stop();
    }

    public ZaldeZoConfig config() {
        return ZaldeZoMod.getInstance().getConfig();
    }

    public ClaimManager claims() {
        return ZaldeZoMod.getInstance().getClaimManager();
    }

    public class_3222 player(String name) {
        // Finds an online player by display name. It throws NoSuchElementException when no player
        // matches.
        return console.server().method_3760().method_14571().stream()
                .filter(p -> p.method_5477().getString().equals(name)).findFirst().orElseThrow();
    }

    public class_3218 world() {
        return console.server().method_3847(MinecraftServer.OVERWORLD);
    }

    public int points(String name) {
        return claims().getPlayerPoints(player(name));
    }
}
