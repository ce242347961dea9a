// Stand-in for Minecraft's HoverEvent (its kinds are in net.minecraft.text.HoverEvent) (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_2568 {
}
