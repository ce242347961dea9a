// Stand-in for the Minecraft dedicated server and Fabric Loader (stubs/: the host ZaldeZo is run and tested in,
// never shipped with the mod). It loads each mod from its fabric.mod.json, fires the server's events, and reads
// one action a line from standard input; it prints what players are sent.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teams.TeamsMod;
import com.teams.model.Team;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1430;
import net.minecraft.class_1642;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2394;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7157;
import net.minecraft.class_8103;
import net.minecraft.particle.DustParticleEffect;
import net.minecraft.server.MinecraftServer;

public final class ServerConsole {
    private final Path runDir;
    private final PrintStream out;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, class_1297> entities = new LinkedHashMap<>();
    private MinecraftServer server;
    private class_3218 world;

    public ServerConsole(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole(Path.of("."), System.out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.handle(line)) {
            // one action a line
        }
        console.stop();
    }

    /** Finds every fabric.mod.json, calls each main entrypoint, builds the command tree and starts the server. */
    public void start() throws Exception {
        Event.clearAll();
        List<JsonObject> mods = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                mods.add(mod);
                ids.add(mod.get("id").getAsString());
            }
        }
        FabricLoader.getInstance().setUp(runDir.resolve("config"), ids);
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("main")) {
                // Each main entry must be a plain class name here, while Fabric Loader also
                // accepts objects naming an adapter and a value, and entries that point at a field
                // or method.
                for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
        server = new MinecraftServer(runDir.resolve("world"), out);
        world = server.method_3847(MinecraftServer.OVERWORLD);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTED fires at start, and Fabric's SERVER_STARTING is never invoked by
        // this stub.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        out.println("Server started with mods " + ids);
    }

    public void stop() {
        // Only SERVER_STOPPING fires, and Fabric's SERVER_STOPPED is never invoked here.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        out.println("Server stopped");
    }

    public MinecraftServer server() {
        return server;
    }

    /** Carries out one console line; false once the line is stop. */
    public boolean handle(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return true;
        }
        int colon = trimmed.indexOf(": /");
        String[] a = trimmed.split(" +");
        try {
            if (colon > 0) {
                class_3222 player = player(trimmed.substring(0, colon));
                try {
                    dispatcher.execute(trimmed.substring(colon + 3), player.method_5671());
                } catch (CommandSyntaxException | RuntimeException e) {
                    String message = e instanceof CommandSyntaxException ? e.getMessage() : "An unexpected error occurred: " + e;
                    player.method_43496(class_2561.method_43470(message).method_27692(class_124.field_1061));
                }
                return true;
            }
            switch (a[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> join(a);
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "tp" -> player(a[1]).teleport(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Set.of(), 0f, 0f, true);
                case "give" -> {
                    class_1792 item = class_1802.byId(a[2]);
                    int count = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                    player(a[1]).method_7270(new class_1799(item, count));
                    out.println("Gave " + count + " " + a[2] + " to " + a[1]);
                }
                case "hold" -> player(a[1]).method_31548().selectedSlot = Integer.parseInt(a[2]);
                case "setblock" -> {
                    class_2248 block = class_2246.byId(a[4]);
                    world.setBlockState(pos(a, 1), block.method_9564(), block == class_2246.CHEST ? new ChestBlockEntity() : null);
                }
                case "break" -> breakBlock(player(a[1]), pos(a, 2));
                case "use" -> useBlock(player(a[1]), pos(a, 2), class_2350.valueOf(a[5].toUpperCase()));
                case "spawn" -> {
                    double x = Double.parseDouble(a[3]);
                    double y = Double.parseDouble(a[4]);
                    double z = Double.parseDouble(a[5]);
                    entities.put(a[2], a[1].equals("zombie") ? new class_1642(world, a[2], x, y, z) : new class_1430(world, a[2], x, y, z));
                }
                case "useentity" -> {
                    class_1297 entity = entity(a[2]);
                    class_1269 result = UseEntityCallback.EVENT.invoker().interact(player(a[1]), world, class_1268.MAIN_HAND, entity, new class_3966(entity));
                    out.println(a[1] + " used " + a[2] + ": " + result);
                }
                case "attack" -> {
                    class_3222 player = player(a[1]);
                    class_1297 entity = entity(a[2]);
                    class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, entity, new class_3966(entity));
                    if (result != class_1269.field_5811) {
                        out.println(a[1] + " could not attack " + a[2]);
                    } else {
                        damage((class_1309) entity, new class_1282(player));
                    }
                }
                case "damage" -> damage((class_1309) entity(a[1]), new class_1282(null,
                        a[2].equals("explosion") ? class_8103.field_42249 : class_8103.field_42247));
                case "team" -> {
                    Set<java.util.UUID> members = new HashSet<>();
                    for (String name : Arrays.copyOfRange(a, 3, a.length)) {
                        members.add(player(name).method_5667());
                    }
                    TeamsMod.getInstance().getTeamManager().addTeam(new Team(a[1], player(a[2]).method_5667(), members));
                    out.println("Team " + a[1] + " set up");
                }
                default -> out.println("Unknown action: " + a[0]);
            }
        } catch (RuntimeException e) {
            out.println("Could not do '" + trimmed + "': " + e);
        }
        return true;
    }

    private void join(String[] a) {
        boolean op = Arrays.asList(a).contains("op");
        String lang = a.length > 2 && !a[a.length - 1].equals("op") ? a[a.length - 1] : "en_us";
        class_3222 player = new class_3222(server, world, a[1], op ? 4 : 0, lang);
        // Fabric's ServerPlayConnectionEvents.JOIN is not fired when a player joins this stub.
        server.method_3760().method_14571().add(player);
        entities.put(a[1], player);
        out.println(a[1] + " joined the game");
    }

    /** Runs n server ticks; after each, tells which particles and fake blocks each player was sent. */
    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Only END_SERVER_TICK fires each tick, and Fabric's START_SERVER_TICK is never
            // invoked here.
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            for (class_3222 player : server.method_3760().method_14571()) {
                String name = player.method_5477().getString();
                Map<String, Integer> particles = new LinkedHashMap<>();
                for (class_2394 particle : player.particlesReceived) {
                    particles.merge(particle instanceof DustParticleEffect dust ? String.format("dust #%06x", dust.color()) : "particle", 1, Integer::sum);
                }
                Map<String, Integer> blocks = new LinkedHashMap<>();
                for (class_2596 packet : player.field_13987.sent) {
                    if (packet instanceof class_2626 update) {
                        blocks.merge(update.state().block().id(), 1, Integer::sum);
                    }
                }
                if (!particles.isEmpty()) {
                    out.println("[" + name + " particles] " + particles);
                }
                if (!blocks.isEmpty()) {
                    out.println("[" + name + " blocks] " + blocks);
                }
                player.particlesReceived.clear();
                player.field_13987.sent.clear();
            }
        }
    }

    private void breakBlock(class_3222 player, class_2338 pos) {
        String name = player.method_5477().getString();
        class_2680 state = world.method_8320(pos);
        // Only AttackBlockCallback and PlayerBlockBreakEvents.BEFORE fire here, unlike Fabric,
        // where AFTER follows a break and CANCELED follows a refusal.
        class_1269 attack = AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, pos, class_2350.UP);
        if (attack == class_1269.field_5811
                && PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, world.method_8321(pos))) {
            // The block turns to air with nothing dropped, where the game would drop the block and
            // a chest's contents.
            world.setBlockState(pos, class_2246.AIR.method_9564(), null);
            out.println(name + " broke " + state.block().id() + " at " + pos);
        } else {
            out.println(name + " did not break " + state.block().id() + " at " + pos);
        }
    }

    private void useBlock(class_3222 player, class_2338 pos, class_2350 face) {
        String name = player.method_5477().getString();
        class_1799 held = player.method_6047();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, new class_3965(pos, face));
        String target = world.method_8320(pos).block().id();
        if (result == class_1269.field_5811 && world.method_8321(pos) == null && held.method_7909() instanceof class_1747 blockItem) {
            class_2338 placeAt = pos.method_10093(face);
            // No block entity is made for the placed block, so a chest placed from the hand has
            // none, unlike the game and unlike setblock.
            world.setBlockState(placeAt, blockItem.block().method_9564(), null);
            held.method_7934(1);
            out.println(name + " placed " + blockItem.id() + " at " + placeAt);
        } else {
            out.println(name + " used " + target + " at " + pos + ": " + (result == class_1269.field_5814 ? "refused" : "done"));
        }
    }

    /** Damage that goes through kills a mob (a player is only hurt), then AFTER_DEATH is fired. */
    private void damage(class_1309 entity, class_1282 source) {
        String name = entity.method_5477().getString();
        // Every hit is offered to ALLOW_DAMAGE as 4 points whatever its source, and any allowed
        // hit kills a non-player outright, unlike Minecraft, where health decides.
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, source, 4.0f)) {
            out.println("Damage to " + name + " was cancelled");
        } else if (entity instanceof class_3222) {
            out.println(name + " was hurt");
        } else {
            entities.remove(name);
            out.println(name + " died");
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source);
        }
    }

    private class_3222 player(String name) {
        if (entities.get(name) instanceof class_3222 player) {
            return player;
        }
        throw new IllegalArgumentException("no player " + name + " is online");
    }

    private class_1297 entity(String id) {
        class_1297 entity = entities.get(id);
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + id);
        }
        return entity;
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
