// Stand-in for Minecraft's DamageTypeTags (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public final class class_8103 {
    public static final class_6862 field_42249 = new class_6862("minecraft:is_explosion");
    public static final class_6862 field_42247 = new class_6862("minecraft:is_projectile");

    private class_8103() {
    }
}
