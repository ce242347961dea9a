// Stand-in for Minecraft's Hand (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public enum class_1268 {
    MAIN_HAND, OFF_HAND
}
