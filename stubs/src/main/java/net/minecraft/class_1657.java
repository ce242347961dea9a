// Stand-in for Minecraft's PlayerEntity (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }
}
