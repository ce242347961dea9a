// Stand-in for Minecraft's ParticleEffect (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_2394 {
}
