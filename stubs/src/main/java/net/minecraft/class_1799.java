// Stand-in for Minecraft's ItemStack (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7934(int amount) {
        count = Math.max(0, count - amount);
    }

    public void increment(int amount) {
        count += amount;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return !method_7960() && item == other;
    }

    /** The item's display name, made from its id: iron_ingot reads "Iron Ingot". */
    public class_2561 method_7964() {
        if (item == null) {
            return class_2561.method_43470("Air");
        }
        // Minecraft gives the translated or custom name instead, not one built from the id.
        return class_2561.method_43470(Arrays.stream(item.id().split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }
}
