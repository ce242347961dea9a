// Stand-in for Minecraft's Style (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

/**
 * Only click and hover are kept; Minecraft's Style also holds color, bold and font.
 */
public record class_2583(class_2558 clickEvent, class_2568 hoverEvent) {
    public class_2583 method_10958(class_2558 click) {
        return new class_2583(click, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(clickEvent, hover);
    }
}
