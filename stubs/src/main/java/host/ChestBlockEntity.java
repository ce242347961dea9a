// Stand-in for Minecraft's chest block entity (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2586;

public class ChestBlockEntity extends class_2586 implements class_1263 {
    private final List<class_1799> slots = new ArrayList<>();

    public ChestBlockEntity() {
        for (int i = 0; i < 27; i++) {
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
}
