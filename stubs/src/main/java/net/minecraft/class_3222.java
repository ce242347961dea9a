// Stand-in for Minecraft's ServerPlayerEntity: keeps what it is sent, prints it to the console (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244();
    public final List<class_2561> chat = new ArrayList<>();
    public final List<class_2561> actionBar = new ArrayList<>();
    public final List<class_2394> particlesReceived = new ArrayList<>();
    private final class_1661 inventory = new class_1661();
    private final MinecraftServer server;
    private final int permissionLevel;
    private final ClientOptions clientOptions;

    public class_3222(MinecraftServer server, class_3218 world, String name, int permissionLevel, String language) {
        super(world, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()),
                world.getSpawnPos().method_10263() + 0.5, world.getSpawnPos().method_10264(), world.getSpawnPos().method_10260() + 0.5);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.clientOptions = new ClientOptions(language);
    }

    /** The options the client sent on joining; the mod reads its language. */
    public record ClientOptions(String language) {
    }

    public ClientOptions getClientOptions() {
        return clientOptions;
    }

    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel);
    }

    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    /**
     * The message is stored in chat or actionBar and printed to the console, not sent to a client.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
        server.log("[" + method_5477().getString() + (overlay ? " actionbar] " : "] ") + message);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }

    public boolean method_7270(class_1799 stack) {
        return inventory.insert(stack);
    }

    /**
     * This stub ignores flags and resetCamera and sends no packet: it only sets the world,
     * position and rotation and logs the move.
     */
    public void teleport(class_3218 target, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        this.world = target;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        server.log(String.format("%s was teleported to %.1f %.1f %.1f", method_5477().getString(), x, y, z));
    }
}
