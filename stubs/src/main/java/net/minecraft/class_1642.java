// Stand-in for Minecraft's ZombieEntity, a hostile mob (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.UUID;

public class class_1642 extends class_1309 implements class_1569 {
    public class_1642(class_3218 world, String name, double x, double y, double z) {
        super(world, name, UUID.randomUUID(), x, y, z);
    }
}
