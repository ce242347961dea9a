// Stand-in for Minecraft's Item (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_1792 {
    private final String id;

    public class_1792(String id) {
        this.id = id;
        // Registers itself when built, unlike Minecraft, where items join the registry only
        // through Registry.register.
        class_1802.REGISTRY.put(id, this);
    }

    public String id() {
        return id;
    }
}
