// Stand-in for Minecraft's BucketItem (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_1755 extends class_1792 {
    public class_1755(String id) {
        super(id);
    }
}
