// Stand-in for Mojang's Brigadier CommandDispatcher: registers literal trees and parses and runs input for real.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (true) {
            if (!reader.canRead()) break;
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                reader.skip();
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            CommandSyntaxException failure = null;
            // Children are tried in insertion order and the first that parses wins. Brigadier
            // instead tries only the literal matching the next word when one exists, otherwise
            // every argument child, and keeps the best parse.
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                if (!child.canUse(source)) continue;
                try {
                    if (child instanceof LiteralCommandNode<S> literal) {
                        String word = readWord(reader);
                        if (!word.equals(literal.getLiteral())) continue;
                    } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                        Object value = argument.getType().parse(reader);
                        if (reader.getCursor() == start && !(value instanceof String s && !s.isEmpty())) {
                            throw new CommandSyntaxException("Expected " + argument.getName(), input, start);
                        }
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Invalid argument " + argument.getName(), input, reader.getCursor());
                        }
                        arguments.put(argument.getName(), value);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                if (failure != null) throw failure;
                reader.setCursor(start);
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", input, start);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private static String readWord(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }
}
