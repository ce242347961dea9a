// Stand-in for Minecraft's BlockState (one state a block here) (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public record class_2680(class_2248 block) {
    public boolean method_26164(class_6862 tag) {
        return block.isIn(tag);
    }
}
