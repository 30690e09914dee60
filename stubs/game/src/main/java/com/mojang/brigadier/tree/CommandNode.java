// Stand-in for Mojang's Brigadier CommandNode: children by name, requirement and command.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    public boolean canUse(S source) { return requirement.test(source); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public void addChild(CommandNode<S> node) {
        // Merging keeps the existing node's command, unlike Brigadier, which replaces it with the
        // added node's command when that is not null.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) children.put(node.getName(), node);
        else for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }

    /** A copy of this node holding only the children the filter lets through (the client's view). */
    public abstract CommandNode<S> copyWithout(Predicate<CommandNode<S>> keep);

    protected void copyChildren(CommandNode<S> target, Predicate<CommandNode<S>> keep) {
        for (CommandNode<S> child : children.values()) if (keep.test(child)) target.addChild(child.copyWithout(keep));
    }
}
