// Stand-in for Brigadier's ArgumentType (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads one word of the input. */
    T parse(String word) throws CommandSyntaxException;
}
