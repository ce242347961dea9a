/*
 * Checks what the protection allows inside alice's base, which spans 1995 to 2004. It covers block
 * breaking and use, containers, entities and damage, and spawn protection outside claims. bob,
 * standing inside, is refused with a red action bar until he is trusted or given a role. An
 * operator acts freely. Each role widens what bob may do, from visitor through container and
 * builder to manager. Every test starts from the same setup, with a chest at 2002, 64, 2002 and a
 * button at 2003, 64, 2003.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionTest {
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void aliceClaimsBaseAndBobStandsInIt() throws Exception {
        server = new TestServer(dir);
        server.run("join alice", "join bob", "join root op", "tp alice 2000 64 2000", "alice: /claim create base 10 10",
                "tp bob 2001 64 2001", "tp root 2001 64 2001", "setblock 2002 64 2002 chest", "setblock 2003 64 2003 stone_button");
    }

    @Test
    void strangersAreRefusedWithARedActionBarWhileMembersAndOperatorsMayAct() {
        // Without a role, bob's use of grass while holding stone is refused as use, and so are his
        // use of the chest, his use of the cow and his attack on it.
        String out = server.run("give bob stone", "break bob 2001 63 2001", "use bob 2003 63 2003 up", "use bob 2002 64 2002 up",
                "spawn cow c1 2001 64 2003", "useentity bob c1", "attack bob c1");
        assertTrue(out.contains("[bob actionbar] You cannot break blocks here.\nbob did not break grass_block"), out);
        assertTrue(out.contains("[bob actionbar] You cannot use that here.\nbob used grass_block at 2003, 63, 2003: refused"), out);
        assertTrue(out.contains("bob used chest at 2002, 64, 2002: refused"), out);
        assertTrue(out.contains("[bob actionbar] You cannot interact with entities here.\nbob used c1: FAIL"), out);
        assertTrue(out.contains("[bob actionbar] You cannot attack here.\nbob could not attack c1"), out);
        List<class_2561> bar = server.player("bob").actionBar;
        // The last action bar entry is checked for the formatting that the assertion message calls
        // red.
        assertTrue(((class_5250) bar.get(bar.size() - 1)).formatting().contains(class_124.field_1061), "the message is red");

        // root, who joined as an operator, breaks inside base without any role. After trust, bob
        // may break, place and open the chest.
        out = server.run("break root 2004 63 2004", "alice: /claim trust bob", "break bob 2001 63 2001", "use bob 2003 63 2003 up",
                "use bob 2002 64 2002 up");
        assertTrue(out.contains("root broke grass_block"), out);
        assertTrue(out.contains("bob broke grass_block at 2001, 63, 2001"), out);
        assertTrue(out.contains("bob placed stone at 2003, 64, 2003"), out);
        assertTrue(out.contains("bob used chest at 2002, 64, 2002: done"), out);
    }

    @Test
    void eachRoleAllowsWhatItsWeightAllows() {
        String out = server.run("alice: /claim role set bob visitor", "use bob 2003 64 2003 up", "use bob 2002 64 2002 up",
                "break bob 2001 63 2001", "give bob water_bucket", "use bob 2001 63 2001 up", "give bob flint_and_steel",
                "hold bob 1", "use bob 2001 63 2001 up");
        assertTrue(out.contains("[alice] bob now has the role VISITOR."), out);
        assertTrue(out.contains("bob used stone_button at 2003, 64, 2003: done"), out);
        assertTrue(out.contains("[bob actionbar] You cannot open containers here."), out);
        assertTrue(out.contains("bob did not break"), out);
        // Splitting into 3 pieces means the message appears exactly twice: once for the water
        // bucket and once for flint and steel.
        assertTrue(out.split("You cannot place blocks here.").length == 3, "bucket and flint and steel: " + out);

        // The container role opens the chest but still may not break blocks.
        out = server.run("alice: /claim role set bob container", "hold bob 2", "use bob 2002 64 2002 up", "break bob 2001 63 2001");
        assertTrue(out.contains("bob used chest at 2002, 64, 2002: done"), out);
        assertTrue(out.contains("bob did not break"), out);

        out = server.run("alice: /claim role set bob builder", "break bob 2001 63 2001", "bob: /claim flag set pvp on");
        assertTrue(out.contains("bob broke"), out);
        assertTrue(out.contains("[bob] You may not change this claim's flags."), out);

        // Only at manager may bob change flags, and a manager may also delete the claim.
        out = server.run("alice: /claim role set bob manager", "bob: /claim flag set pvp on", "bob: /claim delete");
        assertTrue(out.contains("[bob] Flag pvp set to ON."), out);
        assertTrue(out.contains("[bob] Claim deleted."), out);
    }

    @Test
    void damageInsideAClaimFollowsTheAttackerAndTheKindOfDamage() {
        // c1 and c2 stand inside base, and c3 at 2100 stands outside. Projectile damage to c1 is
        // cancelled while explosion damage kills it, and bob without a role may not attack c2.
        String out = server.run("spawn cow c1 2001 64 2001", "spawn cow c2 2002 64 2001", "spawn cow c3 2100 64 2100",
                "damage c1 projectile", "damage c1 explosion", "damage c3 projectile", "attack bob c2");
        assertTrue(out.contains("Damage to c1 was cancelled\nc1 died"), "a projectile is refused, an explosion is not: " + out);
        assertTrue(out.contains("c3 died"), "outside claims projectiles hurt: " + out);
        assertTrue(out.contains("bob could not attack c2"), out);

        out = server.run("alice: /claim trust bob", "attack bob c2", "attack bob alice");
        assertTrue(out.contains("c2 died"), out);
        assertTrue(out.contains("alice was hurt"), out);

        // Turning protectEntitiesInClaims off lets projectile damage through inside the claim.
        server.config().protectEntitiesInClaims = false;
        assertTrue(server.run("spawn cow c4 2001 64 2001", "damage c4 projectile").contains("c4 died"));
    }

    @Test
    void spawnProtectionGuardsTheSpawnAreaOutsideClaimsWhenOn() {
        // Spawn protection is off by default, so bob breaks at 5, 5. Once it is on, 6, 6 is
        // refused, 40, 40 lies outside the guarded area, and root as operator still breaks at 7,
        // 7.
        server.run("tp bob 0 64 0");
        assertTrue(server.run("break bob 5 63 5").contains("bob broke"));
        server.config().enableSpawnProtection = true;
        String out = server.run("break bob 6 63 6", "break bob 40 63 40", "break root 7 63 7");
        assertTrue(out.contains("bob did not break grass_block at 6, 63, 6"), out);
        assertTrue(out.contains("bob broke grass_block at 40, 63, 40"), out);
        assertTrue(out.contains("root broke grass_block at 7, 63, 7"), out);
    }
}
