// Stand-in for Minecraft's Commands: the server's dispatcher, the permission levels, and a few vanilla commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.world.level.GameType;

public class Commands {
    public static final PermissionCheck LEVEL_ALL = new PermissionCheck(0);
    public static final PermissionCheck LEVEL_MODERATORS = new PermissionCheck(1);
    public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);
    public static final PermissionCheck LEVEL_ADMINS = new PermissionCheck(3);
    public static final PermissionCheck LEVEL_OWNERS = new PermissionCheck(4);

    /** A player name or selector such as @s (Minecraft's entity argument, reduced to the word up to a space). */
    private static final ArgumentType<String> TARGET = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("gamemode").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(argument("gamemode", StringArgumentType.word()).executes(c -> gamemode(c.getSource(), StringArgumentType.getString(c, "gamemode"), "@s"))
                .then(argument("target", TARGET).executes(c -> gamemode(c.getSource(), StringArgumentType.getString(c, "gamemode"), StringArgumentType.getString(c, "target"))))));
        dispatcher.register(literal("say").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(argument("message", StringArgumentType.greedyString()).executes(c -> broadcast(c.getSource(), "[" + c.getSource().getTextName() + "] " + StringArgumentType.getString(c, "message")))));
        dispatcher.register(literal("me").then(argument("action", StringArgumentType.greedyString())
            .executes(c -> broadcast(c.getSource(), "* " + c.getSource().getTextName() + " " + StringArgumentType.getString(c, "action")))));
        dispatcher.register(literal("list").executes(c -> {
            c.getSource().sendSystemMessage(Component.literal("Players online: " + String.join(", ", c.getSource().getServer().getPlayerNames())));
            return 1;
        }));
        dispatcher.register(literal("help").executes(c -> {
            // Sends only the usable command names joined by commas, unlike Minecraft, which sends
            // one usage line per command.
            c.getSource().sendSystemMessage(Component.literal("/" + String.join(", /", dispatcher.getRoot().getChildren().stream().filter(n -> n.canUse(c.getSource())).map(n -> n.getName()).toList())));
            return 1;
        }));
    }

    private static int gamemode(CommandSourceStack source, String mode, String target) throws CommandSyntaxException {
        GameType type = GameType.byName(mode);
        if (type == null) throw new CommandSyntaxException("Unknown game mode: " + mode);
        // Only the exact word @s means the source's own player; any other word, including
        // selectors such as @a, is looked up as a player name, unlike Minecraft, which resolves
        // selectors to entities.
        ServerPlayer player = "@s".equals(target) ? source.getPlayerOrException() : source.getServer().getPlayer(target);
        if (player == null) throw new CommandSyntaxException("No player was found");
        player.setGameMode(type);
        source.sendSuccess(Component.literal("Set " + player.getName() + "'s game mode to " + type.getName()));
        return 1;
    }

    private static int broadcast(CommandSourceStack source, String line) {
        source.getServer().broadcast(Component.literal(line));
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command as Minecraft does: errors go to the source, and the game reports what ran. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        source.getServer().report("command /" + line + " by " + source.getTextName() + " (permission level " + source.permissions().level() + ")");
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // Only syntax errors are caught here; Minecraft also catches other exceptions thrown
            // by a command and reports the failure to the source.
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
