// Stand-in for Minecraft's ServerWorld (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> key) {
        super(key);
    }

    /** Sends particles to the one viewer; the stand-in keeps them on the player as sent. */
    public void spawnParticles(class_3222 viewer, class_2394 particle, boolean force, boolean important,
                               double x, double y, double z, int count,
                               double offsetX, double offsetY, double offsetZ, double speed) {
        for (int i = 0; i < count; i++) {
            viewer.particlesReceived.add(particle);
        }
    }
}
