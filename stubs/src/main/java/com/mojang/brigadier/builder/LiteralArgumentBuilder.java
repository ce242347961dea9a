// Stand-in for Brigadier's LiteralArgumentBuilder (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean read(String word, Map<String, Object> arguments) {
        return literal.equals(word);
    }
}
