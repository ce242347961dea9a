// Stand-in for Minecraft's HoverEvent by its readable name, which MinecraftCompat looks up (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft.text;

import net.minecraft.class_2561;
import net.minecraft.class_2568;

public final class HoverEvent {
    private HoverEvent() {
    }

    /** Shows the text on hover. */
    public record ShowText(class_2561 value) implements class_2568 {
    }
}
