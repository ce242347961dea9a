// Stand-in for Minecraft's DustParticleEffect, by the readable name MinecraftCompat looks up (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft.particle;

import net.minecraft.class_2394;

public record DustParticleEffect(int color, float scale) implements class_2394 {
}
