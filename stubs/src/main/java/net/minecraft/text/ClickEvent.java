// Stand-in for Minecraft's ClickEvent by its readable name, which MinecraftCompat looks up (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft.text;

import net.minecraft.class_2558;

public final class ClickEvent {
    private ClickEvent() {
    }

    /** Runs the command when the text is clicked. */
    public record RunCommand(String command) implements class_2558 {
    }
}
