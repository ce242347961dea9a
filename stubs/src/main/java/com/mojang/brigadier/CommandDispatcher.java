// Stand-in for Brigadier's CommandDispatcher: the command tree, parsed a word at a time (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /**
     * Tries each node's children in the order they were added and runs the first path that reads the whole
     * input to a node with a command; a node whose requirement fails is not seen.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        List<String> errors = new ArrayList<>();
        CommandContext<S> context = parse(roots, words, 0, source, new HashMap<>(), errors);
        if (context == null) {
            throw new CommandSyntaxException(errors.isEmpty()
                    ? "Unknown or incomplete command: " + input.trim()
                    : errors.get(errors.size() - 1) + ": " + input.trim());
        }
        return context.command().run(context);
    }

    private CommandContext<S> parse(List<ArgumentBuilder<S, ?>> nodes, String[] words, int index, S source,
                                    Map<String, Object> arguments, List<String> errors) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            Map<String, Object> read = new HashMap<>(arguments);
            try {
                if (!node.read(words[index], read)) {
                    continue;
                }
            } catch (CommandSyntaxException e) {
                errors.add(e.getMessage());
                continue;
            }
            if (index + 1 == words.length) {
                if (node.getCommand() != null) {
                    return new CommandContext<>(source, read, node.getCommand());
                }
                continue;
            }
            CommandContext<S> found = parse(node.getChildren(), words, index + 1, source, read, errors);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
