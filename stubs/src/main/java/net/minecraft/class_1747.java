// Stand-in for Minecraft's BlockItem (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        super(block.id());
        this.block = block;
    }

    public class_2248 block() {
        return block;
    }
}
