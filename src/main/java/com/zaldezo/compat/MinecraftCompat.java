/*
 * Bridges calls whose Minecraft signatures differ between game versions by looking them up
 * reflectively at each call, trying the known shapes in a fixed order and taking the first that
 * exists. A failed lookup falls through to the next shape. In teleport and spawnParticles, an
 * exception thrown inside a found method is rethrown as IllegalStateException, so a real error is
 * not taken for a missing signature. invokeGetter and invokeMethod hold that shared pattern;
 * getSpawnPos falls back to a fixed position, hasAdminPermission to false, and the builders throw
 * when no shape matches. No state is kept, so calls may come in any order.
 */
package com.zaldezo.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Compatibility helpers for API/signature shifts across Minecraft versions.
 */
public final class MinecraftCompat {
    /**
     * Level argument for the reflective hasPermissionLevel call in hasAdminPermission; the second
     * lookup uses the ADMINS constant instead of this number.
     */
    private static final int ADMIN_LEVEL_FALLBACK = 3;

    /**
     * Only static helpers are offered; the private constructor keeps the class from being
     * instantiated.
     */
    private MinecraftCompat() {
    }

    /**
     * Asks two permission APIs in turn and returns the first Boolean answer. A null source, a null
     * predicate or both APIs failing yields false, and a non-Boolean first answer falls through to
     * the second API. Every exception, including one thrown by the check itself, is swallowed, so
     * a failing check reads as no permission.
     */
    public static boolean hasAdminPermission(class_2168 source) {
        if (source == null) {
            return false;
        }
        // Permission-level API (the dedicated server console, which has no entity, holds the top level;
        // command blocks and functions, which have none either, do not)
        try {
            Method method = class_2168.class.getMethod("hasPermissionLevel", int.class);
            Object result = method.invoke(source, ADMIN_LEVEL_FALLBACK);
            if (result instanceof Boolean allowed) {
                return allowed;
            }
        } catch (Exception ignored) {
        }

        // Permission predicate API
        try {
            // Second API: fetch the source's predicate, build a Permission$Level wrapping
            // PermissionLevel.ADMINS, and ask the predicate whether it holds that permission.
            Method getPermissions = class_2168.class.getMethod("getPermissions");
            Object predicate = getPermissions.invoke(source);
            if (predicate == null) {
                return false;
            }

            Class<?> permissionLevelClass = Class.forName("net.minecraft.command.permission.PermissionLevel");
            Object admins = permissionLevelClass.getField("ADMINS").get(null);

            Class<?> permissionClass = Class.forName("net.minecraft.command.permission.Permission$Level");
            Constructor<?> ctor = permissionClass.getConstructor(permissionLevelClass);
            Object permission = ctor.newInstance(admins);

            // Looked up on the predicate's runtime class with the exact Permission parameter type;
            // any lookup failure drops to the final false.
            Method hasPermission = predicate.getClass().getMethod("hasPermission", Class.forName("net.minecraft.command.permission.Permission"));
            Object result = hasPermission.invoke(predicate, permission);
            return result instanceof Boolean allowed && allowed;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Passes the nested class name RunCommand and the constant RUN_COMMAND, so createClickEvent
     * can try either shape.
     */
    public static class_2558 runCommand(String command) {
        return createClickEvent("RunCommand", "RUN_COMMAND", command);
    }

    /**
     * Tries the nested HoverEvent$ShowText(class_2561) constructor first; if that class or
     * constructor is missing, falls back to class_2568(Action, Object) with the SHOW_TEXT
     * constant. Only the fallback's failure becomes the cause of the IllegalStateException.
     */
    public static class_2568 showText(class_2561 text) {
        try {
            Class<?> implClass = Class.forName("net.minecraft.text.HoverEvent$ShowText");
            Constructor<?> ctor = implClass.getConstructor(class_2561.class);
            return (class_2568) ctor.newInstance(text);
        } catch (Exception e) {
            try {
                Class<?> actionClass = Class.forName("net.minecraft.text.HoverEvent$Action");
                Object action = actionClass.getField("SHOW_TEXT").get(null);
                Constructor<?> ctor = class_2568.class.getConstructor(actionClass, Object.class);
                return (class_2568) ctor.newInstance(action, text);
            } catch (Exception e2) {
                throw new IllegalStateException("Failed to create hover event across supported Minecraft versions", e2);
            }
        }
    }

    /**
     * Tries three routes in order: a getSpawnPos getter returning class_2338, a getSpawnPoint
     * getter returning one directly, or an object whose getPos returns one. A null world or all
     * routes failing gives class_2338.field_10980.
     */
    public static class_2338 getSpawnPos(class_1937 world) {
        if (world == null) {
            return class_2338.field_10980;
        }
        Object direct = invokeGetter(world, "getSpawnPos");
        if (direct instanceof class_2338 blockPos) {
            return blockPos;
        }

        Object spawnPoint = invokeGetter(world, "getSpawnPoint");
        if (spawnPoint instanceof class_2338 blockPos) {
            return blockPos;
        }

        // spawnPoint may be null or of another type here; invokeGetter returns null for a null
        // target, so this step then fails quietly to the fallback.
        Object pos = invokeGetter(spawnPoint, "getPos");
        if (pos instanceof class_2338 blockPos) {
            return blockPos;
        }

        return class_2338.field_10980;
    }

    /**
     * Tries teleport overloads from most to fewest parameters: an empty Set plus a trailing true,
     * the empty Set alone, then neither. getMethod needs the exact declared parameter types; the
     * varargs boxes the primitives and invoke unboxes them. A null player or world does nothing.
     */
    public static void teleport(class_3222 player, class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (player == null || world == null) {
            return;
        }

        if (invokeMethod(player, "teleport",
                new Class[]{class_3218.class, double.class, double.class, double.class, Set.class, float.class, float.class, boolean.class},
                world, x, y, z, Collections.emptySet(), yaw, pitch, true)) {
            return;
        }

        if (invokeMethod(player, "teleport",
                new Class[]{class_3218.class, double.class, double.class, double.class, Set.class, float.class, float.class},
                world, x, y, z, Collections.emptySet(), yaw, pitch)) {
            return;
        }

        if (invokeMethod(player, "teleport",
                new Class[]{class_3218.class, double.class, double.class, double.class, float.class, float.class},
                world, x, y, z, yaw, pitch)) {
            return;
        }

        // Reached only when none of the three parameter lists exists; an exception inside a found
        // teleport is rethrown earlier by invokeMethod.
        throw new IllegalStateException("Unsupported teleport signature for current Minecraft version");
    }

    /**
     * Returns Object because the effect class is reached only by name. The first attempt passes
     * the packed RGB int unchanged; any failure there, including a missing class, moves on to the
     * Vector3f form.
     */
    public static Object createDustParticleEffect(int colorRgb, float size) {
        // DustParticleEffect(int color, float size)
        try {
            Class<?> dustClass = Class.forName("net.minecraft.particle.DustParticleEffect");
            Constructor<?> ctor = dustClass.getConstructor(int.class, float.class);
            return ctor.newInstance(colorRgb, size);
        } catch (Exception ignored) {
        }

        // DustParticleEffect(Vector3f color, float size)
        try {
            Class<?> dustClass = Class.forName("net.minecraft.particle.DustParticleEffect");
            Class<?> vectorClass = Class.forName("org.joml.Vector3f");
            Constructor<?> vectorCtor = vectorClass.getConstructor(float.class, float.class, float.class);
            // Unpacks 0xRRGGBB into 0..1 channels, ignoring bits above 24: 0xFF8000 gives 255/255
            // = 1.0, 128/255 ≈ 0.502 and 0/255 = 0.0.
            Object vector = vectorCtor.newInstance(
                    ((colorRgb >> 16) & 0xFF) / 255.0f,
                    ((colorRgb >> 8) & 0xFF) / 255.0f,
                    (colorRgb & 0xFF) / 255.0f
            );
            Constructor<?> ctor = dustClass.getConstructor(vectorClass, float.class);
            return ctor.newInstance(vector, size);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to create DustParticleEffect across supported Minecraft versions", e);
        }
    }

    /**
     * Scans the world's public methods for a spawnParticles whose first parameter accepts
     * class_3222, whose second accepts the effect's runtime class and whose next one or two are
     * boolean, and calls the first match. getMethods has no set order, so if several match, which
     * wins is not fixed. Null world, player or effect does nothing.
     */
    public static void spawnParticles(class_3218 world,
                                      class_3222 player,
                                      Object effect,
                                      boolean longDistance,
                                      double x,
                                      double y,
                                      double z,
                                      int count,
                                      double offsetX,
                                      double offsetY,
                                      double offsetZ,
                                      double speed) {
        if (world == null || player == null || effect == null) {
            return;
        }

        // 12-arg signature:
        // spawnParticles(ServerPlayerEntity viewer, ParticleEffect, boolean force, boolean, x,y,z,count,dx,dy,dz,speed)
        // 11-arg signature:
        // spawnParticles(ServerPlayerEntity viewer, ParticleEffect, boolean force, x,y,z,count,dx,dy,dz,speed)
        for (Method method : world.getClass().getMethods()) {
            if (!method.getName().equals("spawnParticles")) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            // Argument or access errors from invoke are ignored below, so the scan moves to the
            // next candidate; only an exception thrown by spawnParticles itself ends the scan,
            // unwrapped to its cause.
            try {
                if (params.length == 12
                        && params[0].isAssignableFrom(class_3222.class)
                        && params[1].isAssignableFrom(effect.getClass())
                        && params[2] == boolean.class
                        && params[3] == boolean.class) {
                    // In the 12-parameter form longDistance fills the first boolean and false the
                    // second.
                    method.invoke(world, player, effect, longDistance, false, x, y, z, count, offsetX, offsetY, offsetZ, speed);
                    return;
                }
                if (params.length == 11
                        && params[0].isAssignableFrom(class_3222.class)
                        && params[1].isAssignableFrom(effect.getClass())
                        && params[2] == boolean.class) {
                    method.invoke(world, player, effect, longDistance, x, y, z, count, offsetX, offsetY, offsetZ, speed);
                    return;
                }
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("spawnParticles failed", e.getCause());
            } catch (Exception ignored) {
            }
        }

        // No candidate both matched the shape and accepted the arguments.
        throw new IllegalStateException("Unsupported spawnParticles signature for current Minecraft version");
    }

    /**
     * First tries the nested ClickEvent$<nestedName> class with a String constructor, then
     * class_2558(Action, String) with the named Action constant. The first attempt's exception is
     * dropped; only the second becomes the cause.
     */
    private static class_2558 createClickEvent(String nestedName, String actionField, String value) {
        try {
            Class<?> implClass = Class.forName("net.minecraft.text.ClickEvent$" + nestedName);
            Constructor<?> ctor = implClass.getConstructor(String.class);
            return (class_2558) ctor.newInstance(value);
        } catch (Exception e) {
            try {
                Class<?> actionClass = Class.forName("net.minecraft.text.ClickEvent$Action");
                Object action = actionClass.getField(actionField).get(null);
                Constructor<?> ctor = class_2558.class.getConstructor(actionClass, String.class);
                return (class_2558) ctor.newInstance(action, value);
            } catch (Exception e2) {
                throw new IllegalStateException("Failed to create click event across supported Minecraft versions", e2);
            }
        }
    }

    /**
     * Calls a public no-argument method by name; returns null for a null target, a missing method
     * or any exception, including one thrown by the getter, so callers cannot tell absent from
     * failed or from a null return.
     */
    private static Object invokeGetter(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns true once the method has run, and false for a null target, a missing exact signature
     * or arguments invoke rejects. An exception thrown by the method itself is rethrown with its
     * original cause, so teleport does not try the next overload after a real failure.
     */
    private static boolean invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (target == null) {
            return false;
        }
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.invoke(target, args);
            return true;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(methodName + " failed", e.getCause());
        } catch (Exception ignored) {
            return false;
        }
    }
}
