// Stand-in for Mojang's Brigadier RootCommandNode.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() { return ""; }

    @Override
    public CommandNode<S> copyWithout(Predicate<CommandNode<S>> keep) {
        RootCommandNode<S> copy = new RootCommandNode<>();
        copyChildren(copy, keep);
        return copy;
    }
}
