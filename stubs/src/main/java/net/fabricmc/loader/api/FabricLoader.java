// Stand-in for Fabric Loader's FabricLoader: the config folder and the mods found (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> loadedMods = new HashSet<>();
    private Path configDir = Path.of("config");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Called by the host as it starts: the config folder, and the ids of the mods it found. */
    public void setUp(Path configDir, Set<String> modIds) {
        this.configDir = configDir;
        loadedMods.clear();
        loadedMods.addAll(modIds);
    }
}
