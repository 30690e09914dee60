/*
 * Registers the server command f34button <id>, which runs the command list configured for a button
 * id when the server policy allows it. F34ServerConfig drives both whether the command is
 * available and what it does. Operators and non-operators each have their own enable flag and rule
 * list, and a source counts as an operator when it passes the gamemaster permission check.
 */
package zenvalin.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public final class F34ServerCommands {

    private F34ServerCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Rereads the config file at registration, so later rule lookups see the file as it is
        // now.
        F34ServerConfig.load();

        // The id argument is greedy: everything after the literal becomes the id, spaces included.
        // For example, "f34button slot:0" gives "slot:0".
        dispatcher.register(
            Commands.literal("f34button")
                .requires(F34ServerCommands::policyEnabledFor)
                .then(
                    Commands.argument("id", StringArgumentType.greedyString())
                        .executes(context -> execute(context.getSource(), StringArgumentType.getString(context, "id")))
                )
        );
    }

    private static int execute(CommandSourceStack source, String id) throws CommandSyntaxException {
        // Throws for sources without a player, such as the console, so only players reach the
        // rules.
        source.getPlayerOrException();

        F34ServerConfig config = F34ServerConfig.get();
        boolean operator = isOperator(source);
        // The flag is checked again when the command runs. If it is off, the command returns 0
        // without sending a message.
        if (!config.isEnabled(operator)) {
            return 0;
        }

        F34ServerConfig.ButtonRule rule = config.find(id, operator);
        // A missing rule, a disabled rule, or a rule with no commands sends a failure message
        // naming the id and returns 0.
        if (rule == null || !rule.enabled || rule.commands == null || rule.commands.isEmpty()) {
            source.sendFailure(Component.literal("F34 server policy blocked button: " + id));
            return 0;
        }

        int result = 0;
        // Allowlisted commands run with full permissions regardless of the caller's level
        CommandSourceStack privileged = source.withMaximumPermission(PermissionSet.ALL_PERMISSIONS);
        // Blank and null entries are skipped. Each other entry is trimmed, loses one leading
        // slash, and runs in list order. The result counts the commands started, not the ones that
        // succeeded.
        for (String configured : rule.commands) {
            if (configured == null || configured.isBlank()) {
                continue;
            }

            String command = configured.trim();
            if (command.startsWith("/")) {
                command = command.substring(1);
            }
            source.getServer().getCommands().performPrefixedCommand(privileged, command);
            result++;
        }

        return result;
    }

    private static boolean policyEnabledFor(CommandSourceStack source) {
        return F34ServerConfig.get().isEnabled(isOperator(source));
    }

    private static boolean isOperator(CommandSourceStack source) {
        return Commands.LEVEL_GAMEMASTERS.check(source.permissions());
    }
}
