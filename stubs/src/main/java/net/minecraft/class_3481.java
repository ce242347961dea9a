// Stand-in for Minecraft's BlockTags (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public final class class_3481 {
    public static final class_6862 field_15493 = new class_6862("minecraft:buttons");
    public static final class_6862 field_24076 = new class_6862("minecraft:pressure_plates");
    public static final class_6862 field_15495 = new class_6862("minecraft:doors");
    public static final class_6862 field_25147 = new class_6862("minecraft:fence_gates");
    public static final class_6862 field_15487 = new class_6862("minecraft:trapdoors");

    private class_3481() {
    }
}
