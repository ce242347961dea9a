/*
 * Checks what can be done with an existing claim: renaming, the home point, splitting, transfer,
 * deletion, and who may trust whom and with which role. Before every test alice owns base, 10 by
 * 10 around 2000, 2000 and so spanning 1995 to 2004, and bob stands inside it with no role. Each
 * test continues from the claim state that its earlier run calls left.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldezo.model.Claim;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManageTest {
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void aliceClaimsBase() throws Exception {
        server = new TestServer(dir);
        server.run("join alice", "join bob", "join carol", "tp alice 2000 64 2000", "alice: /claim create base 10 10",
                "tp bob 2001 64 2001");
    }

    @Test
    void renameHomeSplitTransferAndDelete() {
        // home brings alice back from 3000 to 2000, so the split after it acts on her claim.
        // Splitting at x 2000 gives 1995 to 1999 and 2000 to 2004, and each half has a perimeter
        // of 2 * (5 + 10) = 30.
        String out = server.run("alice: /claim rename castle", "alice: /claim sethome", "tp alice 3000 64 3000", "alice: /claim home",
                "alice: /claim split x 2000", "bob: /claim sethome");
        assertTrue(out.contains("[alice] Claim renamed to castle."), out);
        assertTrue(out.contains("[alice] Claim home set here."), out);
        assertTrue(out.contains("alice was teleported to 2000.5 64.0 2000.5\n[alice] Teleported to the claim home."), out);
        assertTrue(out.contains("[alice] Claim split in two (perimeters 30 and 30)."), out);
        assertTrue(out.contains("[bob] You may not set this claim's home."), out);
        // alice stands at 2000, in the half that starts at the cut, named castle-b, which keeps
        // the home set at 2000.
        Claim east = server.claims().getClaimAtPlayer(server.player("alice"));
        assertEquals("castle-b", east.getName());
        assertEquals(2000, east.getHomeX(), "the home moves with its half");

        // After the transfer alice has no role allowing deletion. bob deletes castle-b, which both
        // of them stand in, so his second delete finds no claim and only the west half is left.
        out = server.run("alice: /claim transfer player bob", "alice: /claim delete", "bob: /claim delete", "bob: /claim delete");
        assertTrue(out.contains("[alice] Claim transferred to bob."), out);
        assertTrue(out.contains("[alice] You may not delete this claim."), out);
        assertTrue(out.contains("[bob] Claim deleted.\n[bob] You are not standing in a claim."), out);
        assertEquals(1, server.claims().getAllClaims().size());
    }

    @Test
    void splitRefusesAPartBelowTheMinimumSize() {
        // The minimum side is 5. A cut at x 1999 leaves 4 and 6, at x 2001 it leaves 6 and 4, at z
        // 2004 it leaves 9 and 1, and at z 1995 it leaves 0 and 10. All four are refused. At 3000
        // there is no claim to split.
        String out = server.run("alice: /claim split x 1999", "alice: /claim split x 2001", "alice: /claim split z 2004",
                "alice: /claim split z 1995", "tp alice 3000 64 3000", "alice: /claim split x 3000");
        assertEquals(4, out.split("Both parts must be at least the minimum claim size.").length - 1, out);
        assertTrue(out.contains("[alice] The claim could not be split."), out);
        assertTrue(server.run("tp alice 2000 64 2000", "alice: /claim split z 2000").contains("(perimeters 30 and 30)"));
    }

    @Test
    void trustMembersAndRoles() {
        // A trusted bob shows as BUILDER. As a builder he may not trust others, and king is not a
        // role. member add and remove act like trust and untrust. dave never joined, so no player
        // is found.
        String out = server.run("alice: /claim trust bob", "alice: /claim member list", "alice: /claim role set carol manager",
                "alice: /claim role list", "bob: /claim trust carol", "alice: /claim role set bob king", "alice: /claim role remove carol",
                "alice: /claim untrust bob", "alice: /claim member add carol", "alice: /claim member remove carol", "alice: /claim trustlist",
                "alice: /claim trust dave");
        assertTrue(out.contains("[alice] bob can now build in this claim.\n[alice] Trusted players:\n[alice]  - bob"), out);
        assertTrue(out.contains("[alice] carol now has the role MANAGER."), out);
        assertTrue(out.contains("[alice] Claim roles:"), out);
        assertTrue(out.contains("[alice]  - carol: MANAGER") && out.contains("[alice]  - bob: BUILDER"), out);
        assertTrue(out.contains("[bob] You may not trust players in this claim."), out);
        assertTrue(out.contains("[alice] Roles are visitor, container, builder, manager and owner."), out);
        assertTrue(out.contains("[alice] Removed the role of carol."), out);
        assertTrue(out.contains("[alice] bob is no longer trusted here."), out);
        assertTrue(out.contains("[alice] carol can now build in this claim.\n[alice] carol is no longer trusted here.\n"
                + "[alice] No one is trusted here."), out);
        assertTrue(out.contains("[alice] No player was found"), out);
    }
}
