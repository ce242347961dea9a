// Stand-in for Minecraft's EntityHitResult (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_3966(class_1297 entity) {
}
