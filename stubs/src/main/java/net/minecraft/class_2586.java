// Stand-in for Minecraft's BlockEntity (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package net.minecraft;

public class class_2586 {
}
