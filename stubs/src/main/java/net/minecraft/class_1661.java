// Stand-in for Minecraft's PlayerInventory (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 implements class_1263 {
    private final List<class_1799> slots = new ArrayList<>();
    public int selectedSlot;

    public class_1661() {
        for (int i = 0; i < 36; i++) {
            slots.add(new class_1799(null, 0));
        }
    }

    @Override
    public int method_5439() {
        return slots.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots.get(slot);
    }

    @Override
    public void method_5431() {
    }

    /** Merges the stack into matching stacks, then into the first empty slot. */
    public boolean insert(class_1799 stack) {
        for (int i = 0; i < slots.size() && !stack.method_7960(); i++) {
            class_1799 slot = slots.get(i);
            if (slot.method_7960()) {
                slots.set(i, new class_1799(stack.method_7909(), stack.method_7947()));
                stack.method_7934(stack.method_7947());
            } else if (slot.method_31574(stack.method_7909())) {
                int moved = Math.min(stack.method_7947(), 64 - slot.method_7947());
                slot.increment(moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }
}
