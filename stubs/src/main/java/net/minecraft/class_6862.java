// Stand-in for Minecraft's TagKey (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_6862(String id) {
}
