// Stand-in for Minecraft's Block (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final String id;
    private final Set<class_6862> tags;
    private final class_2680 defaultState;

    public class_2248(String id, class_6862... tags) {
        this.id = id;
        this.tags = Set.of(tags);
        this.defaultState = new class_2680(this);
        // Self-registers, unlike Minecraft's Block constructor.
        class_2246.REGISTRY.put(id, this);
    }

    public String id() {
        return id;
    }

    public boolean isIn(class_6862 tag) {
        return tags.contains(tag);
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
