// Stand-in for Brigadier's CommandSyntaxException (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor takes an exception type and a Message, not a String.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
