// Stand-in for Brigadier's Command (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's Command also has the constant SINGLE_SUCCESS (1); this stub does not.
 */
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
