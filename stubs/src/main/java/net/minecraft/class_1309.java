// Stand-in for Minecraft's LivingEntity (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    private final class_1799 offHand = new class_1799(null, 0);

    public class_1309(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? method_6047() : offHand;
    }

    public class_1799 method_6047() {
        return new class_1799(null, 0);
    }
}
