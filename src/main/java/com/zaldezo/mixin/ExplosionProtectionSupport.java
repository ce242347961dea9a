/*
 * Removes block positions that ClaimManager says an explosion may not destroy. Both entry points
 * find the world by reflectively reading a "world" field, and they do nothing unless that value is
 * a class_3218. filterBlocks returns a new list, while filterAffectedBlocks rewrites the target's
 * "affectedBlocks" list in place.
 */
package com.zaldezo.mixin;

import com.zaldezo.ZaldeZoMod;
import com.zaldezo.manager.ClaimManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

final class ExplosionProtectionSupport {
    private ExplosionProtectionSupport() {
    }

    static List<class_2338> filterBlocks(Object target, List<class_2338> blocks) {
        class_3218 world = resolveServerWorld(target);

        // The input list is returned unchanged when it is null or empty, or when no class_3218
        // world is found.
        if (world == null || blocks == null || blocks.isEmpty()) {
            return blocks;
        }

        List<class_2338> filtered = new ArrayList<>(blocks.size());
        for (class_2338 pos : blocks) {
            if (canDestroy(world, pos)) {
                filtered.add(pos);
            }
        }

        return filtered;
    }

    static void filterAffectedBlocks(Object target) {
        class_3218 world = resolveServerWorld(target);
        if (world == null) {
            return;
        }

        Object affectedBlocks = readField(target, "affectedBlocks");
        if (!(affectedBlocks instanceof List<?> rawBlocks) || rawBlocks.isEmpty()) {
            return;
        }

        List<class_2338> filtered = new ArrayList<>(rawBlocks.size());
        for (Object rawBlock : rawBlocks) {
            // Entries that are not class_2338 are dropped along with protected positions.
            if (rawBlock instanceof class_2338 pos && canDestroy(world, pos)) {
                filtered.add(pos);
            }
        }

        @SuppressWarnings("unchecked")
        List<Object> mutable = (List<Object>) affectedBlocks;
        // Clearing and refilling keeps the same list object the target holds, so that list must be
        // mutable.
        mutable.clear();
        mutable.addAll(filtered);
    }

    private static boolean canDestroy(class_3218 world, class_2338 pos) {
        ZaldeZoMod mod = ZaldeZoMod.getInstance();
        // Until the mod instance and its claim manager exist, every block stays destroyable.
        if (mod == null) {
            return true;
        }

        ClaimManager manager = mod.getClaimManager();
        return manager == null || manager.canExplosionDestroyBlock(world, pos);
    }

    private static class_3218 resolveServerWorld(Object target) {
        Object world = readField(target, "world");
        return world instanceof class_3218 serverWorld ? serverWorld : null;
    }

    /**
     * Looks for a declared field with this name on the class and then on each superclass. Returns
     * null if none matches or if reading fails.
     */
    private static Object readField(Object target, String fieldName) {
        if (target == null) {
            return null;
        }

        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception ignored) {
                type = type.getSuperclass();
            }
        }

        return null;
    }
}
