// Stand-in for Minecraft's Packet (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_2596 {
}
