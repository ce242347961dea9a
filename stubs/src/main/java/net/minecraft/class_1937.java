// Stand-in for Minecraft's World: blocks over a flat ground, block entities and a spawn point (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    /** The top of the flat ground: grass at this y, stone below, air above. */
    public static final int GROUND_Y = 63;
    private static final int BOTTOM_Y = -64;

    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_2338 spawnPos = new class_2338(0, GROUND_Y + 1, 0);

    public class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        if (pos.method_10264() > GROUND_Y || pos.method_10264() < BOTTOM_Y) {
            return class_2246.AIR.method_9564();
        }
        return (pos.method_10264() == GROUND_Y ? class_2246.GRASS_BLOCK : class_2246.STONE).method_9564();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** The y just above the highest block of the column that is not air. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        int top = GROUND_Y;
        for (class_2338 pos : blocks.keySet()) {
            if (pos.method_10263() == x && pos.method_10260() == z) {
                top = Math.max(top, pos.method_10264());
            }
        }
        for (int y = top; y >= BOTTOM_Y; y--) {
            if (method_8320(new class_2338(x, y, z)).block() != class_2246.AIR) {
                return y + 1;
            }
        }
        return BOTTOM_Y;
    }

    public class_2338 getSpawnPos() {
        return spawnPos;
    }

    public void setBlockState(class_2338 pos, class_2680 state, class_2586 blockEntity) {
        blocks.put(pos, state);
        if (blockEntity == null) {
            blockEntities.remove(pos);
        } else {
            blockEntities.put(pos, blockEntity);
        }
    }
}
