// Stand-in for Minecraft's Entity (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private final String name;
    protected class_3218 world;
    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;

    public class_1297(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_24515() {
        return new class_2338(method_31477(), method_31478(), method_31479());
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_1937 method_5770() {
        return world;
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    /**
     * Yaw and pitch are never set in this stub, so both stay 0, unlike Minecraft, where they
     * follow the entity's rotation.
     */
    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
