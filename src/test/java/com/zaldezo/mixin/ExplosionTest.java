/*
 * Checks that explosions spare protected blocks through both routes: ExplosionImplMixin's handler,
 * called by reflection, and ExplosionProtectionSupport working on a plain object with world and
 * affectedBlocks fields. The same three positions go through each step. The claimed block is
 * spared at first, the spawn block is also spared once spawn protection is on, and the claimed
 * block is back once the claim's explosions flag is set.
 */
package com.zaldezo.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaldezo.TestServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host applies no mixins: the handlers are called here as Mixin would call them. */
class ExplosionTest {
    /**
     * Lies inside the 10x10 claim that alice creates at 2000,2000.
     */
    private static final class_2338 IN_CLAIM = new class_2338(2001, 63, 2001);
    private static final class_2338 OUTSIDE = new class_2338(2100, 63, 2100);
    /**
     * Lies near the origin and is removed only while spawn protection is on.
     */
    private static final class_2338 NEAR_SPAWN = new class_2338(3, 63, 3);

    @TempDir
    Path dir;

    /** An Explosion of older versions: the fields ExplosionMixin's path reads. */
    static final class OldExplosion {
        class_3218 world;
        List<class_2338> affectedBlocks = new ArrayList<>(List.of(IN_CLAIM, OUTSIDE, NEAR_SPAWN));
    }

    @Test
    void explosionsSpareClaimedBlocksUnlessTheFlagAllowsAndSpawnWhenProtected() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join alice", "tp alice 2000 64 2000", "alice: /claim create base 10 10");
        // The result keeps the input order, minus the removed positions.
        assertEquals(List.of(OUTSIDE, NEAR_SPAWN), filterImpl(server.world()));
        assertEquals(List.of(OUTSIDE, NEAR_SPAWN), filterOld(server.world()));

        server.config().enableSpawnProtection = true;
        assertEquals(List.of(OUTSIDE), filterImpl(server.world()));
        assertEquals(List.of(OUTSIDE), filterOld(server.world()));

        server.run("alice: /claim flag set explosions on");
        assertEquals(List.of(IN_CLAIM, OUTSIDE), filterImpl(server.world()));
        assertEquals(List.of(IN_CLAIM, OUTSIDE), filterOld(server.world()));
    }

    @SuppressWarnings("unchecked")
    private static List<class_2338> filterImpl(class_3218 world) throws Exception {
        // An empty anonymous subclass is enough to get an instance to call the handler on.
        ExplosionImplMixin explosion = new ExplosionImplMixin() {
        };
        // The handler reads the world from this field, so the field must be set before the call.
        Field field = ExplosionImplMixin.class.getDeclaredField("field_52622");
        field.setAccessible(true);
        field.set(explosion, world);
        Method handler = ExplosionImplMixin.class.getDeclaredMethod("zaldezo$filterProtectedBlocks", List.class);
        handler.setAccessible(true);
        // List.of cannot be changed, so the handler has to return its filtered result as another
        // list.
        return (List<class_2338>) handler.invoke(explosion, List.of(IN_CLAIM, OUTSIDE, NEAR_SPAWN));
    }

    private static List<class_2338> filterOld(class_3218 world) {
        OldExplosion explosion = new OldExplosion();
        explosion.world = world;
        // The result is read from the object's affectedBlocks field afterwards, so the support
        // code must change or replace that field.
        ExplosionProtectionSupport.filterAffectedBlocks(explosion);
        return explosion.affectedBlocks;
    }
}
