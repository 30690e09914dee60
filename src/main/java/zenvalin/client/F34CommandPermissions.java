/*
 * Judges whether a button's actions need operator rights by testing the first word of each command
 * line against a fixed allow-list. It also judges whether the local player has those rights,
 * through the gamemaster level or when F34ActionExecutor.minecraftServerSupportsPolicy() is true.
 */
package zenvalin.client;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;

public final class F34CommandPermissions {
    // Commands every player may run; everything else needs an operator.
    private static final Set<String> FREE_COMMANDS = Set.of(
            "help", "list", "me", "msg", "tell", "w", "teammsg", "tm", "trigger", "random");

    private F34CommandPermissions() {
    }

    public static boolean requiresOperator(List<F34Config.ActionConfig> actions) {
        if (actions == null) return false;
        for (F34Config.ActionConfig action : actions) {
            if (action == null || !"command".equals(action.type) || action.value == null) continue;
            // Each line, split on any line break, is its own command. For "/list\n/say hi" the
            // first line passes and "say" returns true, and "/ LIST" trims and lowers to "list".
            // Blank lines and null or non-command actions are skipped, so a null or empty list
            // gives false.
            for (String line : action.value.split("\\R")) {
                String command = line.trim();
                if (command.startsWith("/")) command = command.substring(1).trim();
                if (command.isEmpty()) continue;
                String name = command.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
                if (!FREE_COMMANDS.contains(name)) return true;
            }
        }
        return false;
    }

    // A server that offers /f34button to this player runs its allow-listed slots with full permissions.
    public static boolean hasOperatorPermission(Minecraft minecraft) {
        return minecraft.player != null && (Commands.LEVEL_GAMEMASTERS.check(minecraft.player.permissions())
                || F34ActionExecutor.minecraftServerSupportsPolicy());
    }
}
