// Stand-in for Minecraft's ServerCommandSource (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_1297 entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // Ignores broadcastToOps, which in Minecraft also relays the feedback to other operators.
        send(feedback.get());
    }

    public void method_9213(class_2561 message) {
        // Flattens the message to a plain red string, dropping its own styles.
        send(class_2561.method_43470(message.getString()).method_27692(class_124.field_1061));
    }

    public boolean hasPermissionLevel(int level) {
        return permissionLevel >= level;
    }

    private void send(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.method_43496(message);
        } else {
            server.log("[Server] " + message);
        }
    }
}
