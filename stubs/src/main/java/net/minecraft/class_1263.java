// Stand-in for Minecraft's Inventory (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5431();
}
