// Stand-in for Minecraft's RegistryKeys (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<Object> field_41223 =
            new class_5321<>(class_2960.method_43902("minecraft", "root"), class_2960.method_43902("minecraft", "dimension"));

    private class_7924() {
    }
}
