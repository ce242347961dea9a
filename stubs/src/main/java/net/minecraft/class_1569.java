// Stand-in for Minecraft's Monster, the interface every hostile mob has (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public interface class_1569 {
}
