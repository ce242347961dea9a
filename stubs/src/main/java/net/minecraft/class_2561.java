// Stand-in for Minecraft's Text (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }
}
