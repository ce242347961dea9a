// Stand-in for Minecraft's BlockUpdateS2CPacket: shows one client a block state at a position (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_2626(class_2338 pos, class_2680 state) implements class_2596 {
}
