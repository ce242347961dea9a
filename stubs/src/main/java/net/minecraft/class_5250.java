// Stand-in for Minecraft's MutableText (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.text.ClickEvent;
import net.minecraft.text.HoverEvent;

public class class_5250 implements class_2561 {
    private final String content;
    private final Set<class_124> formatting = EnumSet.noneOf(class_124.class);
    private class_2583 style = new class_2583(null, null);

    class_5250(String content) {
        this.content = content;
    }

    @Override
    public String getString() {
        return content;
    }

    public class_5250 method_27692(class_124 format) {
        // Colors pile up in this set; in Minecraft a later color replaces an earlier one.
        formatting.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public Set<class_124> formatting() {
        return formatting;
    }

    /** The text as a player reads it, with what a click runs and a hover shows. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(content);
        if (style.clickEvent() instanceof ClickEvent.RunCommand run) {
            out.append("  {click: ").append(run.command()).append('}');
        }
        if (style.hoverEvent() instanceof HoverEvent.ShowText show) {
            out.append("  {hover: ").append(show.value().getString()).append('}');
        }
        return out.toString();
    }
}
