// Stand-in for Minecraft's MinecraftServer: the player list, the worlds and the save folder (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_43902("minecraft", "overworld"));

    private final Path saveDir;
    private final PrintStream out;
    private final class_3324 playerManager = new class_3324();
    private final Map<class_5321<class_1937>, class_3218> worlds = new HashMap<>();

    public MinecraftServer(Path saveDir, PrintStream out) {
        this.saveDir = saveDir;
        this.out = out;
        worlds.put(OVERWORLD, new class_3218(OVERWORLD));
    }

    public Path method_27050(class_5218 savePath) {
        return saveDir.resolve(savePath.relativePath()).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** The server console. */
    public void log(String line) {
        out.println(line);
    }
}
