// Stand-in for Minecraft's ClickEvent (its kinds are in net.minecraft.text.ClickEvent) (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_2558 {
}
