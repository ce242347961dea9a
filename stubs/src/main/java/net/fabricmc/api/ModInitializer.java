// Stand-in for Fabric Loader's ModInitializer (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
