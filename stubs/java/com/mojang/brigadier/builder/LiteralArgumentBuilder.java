// Stand-in for Brigadier's LiteralArgumentBuilder: a literal node with an optional command and
// literal children.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Command<S> command;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }

    /**
     * A second child with the same literal replaces the first here; Brigadier merges the two into
     * one node.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) { children.put(child.literal, child); return this; }

    public String getLiteral() { return literal; }

    public Command<S> getCommand() { return command; }

    public LiteralArgumentBuilder<S> child(String name) { return children.get(name); }
}
