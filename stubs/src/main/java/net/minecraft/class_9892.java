// Stand-in for Minecraft's ExplosionImpl (1.21.2 and later) (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.List;

public class class_9892 {
    private final class_3218 field_52622;

    public class_9892(class_3218 world) {
        this.field_52622 = world;
    }

    /** Destroys the blocks the explosion reached. */
    public void method_61732(List<class_2338> blocks) {
        for (class_2338 pos : blocks) {
            field_52622.setBlockState(pos, class_2246.AIR.method_9564(), null);
        }
    }
}
