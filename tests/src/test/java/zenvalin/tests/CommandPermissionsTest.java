/*
 * Checks F34CommandPermissions.requiresOperator on lists of slot actions: a game mode command, or
 * an operator command on any later line of a multi-line value, needs an operator, while plain
 * player commands, non-command action types, null entries and blank or lone-slash values do not.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import zenvalin.client.F34CommandPermissions;
import zenvalin.client.F34Config;

/** Which slots need an operator: F34CommandPermissions.requiresOperator. */
class CommandPermissionsTest {
    /**
     * Starts from ActionConfig.command and then overwrites type, so the same value can also be
     * tested as a non-command action.
     */
    private static F34Config.ActionConfig action(String type, String value) {
        F34Config.ActionConfig action = F34Config.ActionConfig.command(value);
        action.type = type;
        return action;
    }

    @Test
    void gameModeSlotsNeedAnOperator() {
        assertTrue(F34CommandPermissions.requiresOperator(List.of(action("command", "/gamemode creative"))));
        // The /tp on the last line, after a blank line and leading spaces, is enough to need an
        // operator.
        assertTrue(F34CommandPermissions.requiresOperator(List.of(action("command", "/list\n\n  /tp @s 0 0 0"))));
    }

    @Test
    void commandsEveryPlayerMayRunAndActionsDoNot() {
        assertFalse(F34CommandPermissions.requiresOperator(List.of(action("command", "/list"), action("command", "msg Bob hi\n/me waves"))));
        assertFalse(F34CommandPermissions.requiresOperator(List.of(action("inventory", "gamemode creative"))));
        // Arrays.asList is used because List.of rejects a null element.
        assertFalse(F34CommandPermissions.requiresOperator(Arrays.asList(null, action("command", "  \n/"))));
    }
}
