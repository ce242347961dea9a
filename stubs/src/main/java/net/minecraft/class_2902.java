// Stand-in for Minecraft's Heightmap (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Heightmap.Type. */
    public enum class_2903 {
        field_13203
    }
}
