// Stand-in for Minecraft's BlockHitResult (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_3965(class_2338 pos, class_2350 side) {
    public class_2338 method_17777() {
        return pos;
    }

    public class_2350 method_17780() {
        return side;
    }
}
