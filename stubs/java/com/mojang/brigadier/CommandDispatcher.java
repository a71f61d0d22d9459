// Stand-in for Brigadier's CommandDispatcher: registers literal trees and runs a typed line.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return command;
    }

    /** Walks the words of {@code input} down the literal tree and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        for (int i = 1; i < words.length; i++) {
            node = node.child(words[i]);
            if (node == null) throw new CommandSyntaxException("Incorrect argument for command: " + words[i]);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, input));
    }

    public boolean has(String root) { return roots.containsKey(root); }
}
