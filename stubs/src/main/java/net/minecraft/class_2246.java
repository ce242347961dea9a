// Stand-in for Minecraft's Blocks (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2246 {
    static final Map<String, class_2248> REGISTRY = new HashMap<>();

    public static final class_2248 AIR = new class_2248("air");
    public static final class_2248 STONE = new class_2248("stone");
    public static final class_2248 GRASS_BLOCK = new class_2248("grass_block");
    public static final class_2248 CHEST = new class_2248("chest");
    public static final class_2248 STONE_BUTTON = new class_2248("stone_button", class_3481.field_15493);
    public static final class_2248 STONE_PRESSURE_PLATE = new class_2248("stone_pressure_plate", class_3481.field_24076);
    public static final class_2248 OAK_DOOR = new class_2248("oak_door", class_3481.field_15495);
    public static final class_2248 OAK_FENCE_GATE = new class_2248("oak_fence_gate", class_3481.field_25147);
    public static final class_2248 OAK_TRAPDOOR = new class_2248("oak_trapdoor", class_3481.field_15487);
    public static final class_2248 field_10421 = new class_2248("lime_concrete");
    public static final class_2248 field_10367 = new class_2248("green_concrete");
    public static final class_2248 field_10028 = new class_2248("lime_wool");
    public static final class_2248 field_10170 = new class_2248("green_wool");
    public static final class_2248 field_10542 = new class_2248("yellow_concrete");
    public static final class_2248 field_10490 = new class_2248("yellow_wool");
    public static final class_2248 field_10058 = new class_2248("red_concrete");
    public static final class_2248 field_10314 = new class_2248("red_wool");
    public static final class_2248 field_10033 = new class_2248("glass");
    public static final class_2248 field_10171 = new class_2248("glowstone");
    public static final class_2248 field_10174 = new class_2248("sea_lantern");
    public static final class_2248 field_10085 = new class_2248("iron_block");
    public static final class_2248 field_10205 = new class_2248("gold_block");
    public static final class_2248 field_10201 = new class_2248("diamond_block");
    public static final class_2248 field_10234 = new class_2248("emerald_block");
    public static final class_2248 field_10002 = new class_2248("redstone_block");
    public static final class_2248 field_27119 = new class_2248("copper_block");

    private class_2246() {
    }

    /**
     * In this stub, an id with no entry gives null, whereas Minecraft's block registry returns air
     * for an unknown id.
     */
    public static class_2248 byId(String id) {
        return REGISTRY.get(id);
    }
}
