// Stand-in for Brigadier's RequiredArgumentBuilder (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean read(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        // Parses exactly one space-separated word, unlike Brigadier, whose argument types read
        // from a StringReader and may span spaces.
        arguments.put(name, type.parse(word));
        return true;
    }
}
