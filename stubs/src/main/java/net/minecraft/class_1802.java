// Stand-in for Minecraft's Items (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1802 {
    static final Map<String, class_1792> REGISTRY = new HashMap<>();

    public static final class_1792 field_8477 = new class_1792("diamond");
    public static final class_1792 field_8687 = new class_1792("emerald");
    public static final class_1792 field_8620 = new class_1792("iron_ingot");
    public static final class_1792 field_8600 = new class_1792("stick");
    public static final class_1792 field_8884 = new class_1792("flint_and_steel");
    public static final class_1792 field_8814 = new class_1792("fire_charge");
    public static final class_1792 WATER_BUCKET = new class_1755("water_bucket");
    public static final class_1792 STONE = new class_1747(class_2246.STONE);
    public static final class_1792 CHEST = new class_1747(class_2246.CHEST);

    private class_1802() {
    }

    public static class_1792 byId(String id) {
        // An unknown id gives null here, whereas Minecraft's item registry returns air.
        return REGISTRY.get(id);
    }
}
