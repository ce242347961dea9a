// Stand-in for Minecraft's Direction (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public enum class_2350 {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx;
    final int dy;
    final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
}
