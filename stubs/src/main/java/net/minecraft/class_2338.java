// Stand-in for Minecraft's BlockPos (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(method_10263() + direction.dx, method_10264() + direction.dy, method_10260() + direction.dz);
    }

    public String method_23854() {
        return method_10263() + ", " + method_10264() + ", " + method_10260();
    }

    @Override
    public String toString() {
        return method_23854();
    }
}
