// Stand-in for Minecraft's Identifier (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_43902(String namespace, String path) {
        // Nothing is checked here; Minecraft throws on an invalid namespace or path.
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
