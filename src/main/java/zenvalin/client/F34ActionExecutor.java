/*
 * Runs a slot's actions on the client across ticks. start either hands the slot to the server
 * through the f34button command, when the server's command tree has it, or expands the actions
 * into a queue. Command text is split into one entry per non-blank line, and entries in repeat
 * mode are collected separately. tick drains the queue, pausing after each repeat command, then
 * runs one repeat entry per tick in turn; conditional entries run only if the previous action
 * succeeded. Starting the slot that is already repeating stops it.
 */
package zenvalin.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundChangeGameModePacket;
import net.minecraft.world.level.GameType;

public final class F34ActionExecutor {
    private static final Deque<F34Config.ActionConfig> QUEUE = new ArrayDeque<>();
    private static final List<F34Config.ActionConfig> REPEATING = new ArrayList<>();
    /**
     * Slot whose repeat entries are active; starting that slot again acts as a toggle off.
     */
    private static String repeatingSlotId;
    private static int repeatingIndex;
    /**
     * Result of the last action, read by conditional entries; reset to true on each new start.
     */
    private static boolean previousSucceeded = true;

    private F34ActionExecutor() {
    }

	public static void start(String slotId, List<F34Config.ActionConfig> actions) {
		// A second press of the repeating slot clears everything and runs nothing.
		if (slotId != null && slotId.equals(repeatingSlotId)) {
			stopRepeating();
			QUEUE.clear();
			return;
		}
		stopRepeating();
		QUEUE.clear();
		previousSucceeded = true;
		// A null list still stops any previous run.
		if (actions == null) return;
		// When the server has the command, only the slot id is sent and the local list is not
		// queued.
		if (minecraftServerSupportsPolicy() && slotId != null) {
			Minecraft.getInstance().player.connection.sendCommand("f34button " + slotId);
			return;
		}
		for (F34Config.ActionConfig action : actions) {
			if (action == null) continue;
			// Command values split on any line break with limit -1, so "say a\n\nsay b" gives
			// three lines and the empty middle one is skipped below; other types keep their single
			// value.
			String[] lines = "command".equals(action.type) && action.value != null ? action.value.split("\\R", -1) : new String[]{action.value};
			for (String line : lines) {
				if ("command".equals(action.type) && line.isBlank()) continue;
				F34Config.ActionConfig copy = new F34Config.ActionConfig(action);
				copy.value = line;
				QUEUE.addLast(copy);
				// Repeat entries are also kept separately so they can be replayed after the queue
				// empties.
				if ("command".equals(copy.type) && "repeat".equals(copy.commandMode)) REPEATING.add(new F34Config.ActionConfig(copy));
			}
		}
		if (!REPEATING.isEmpty()) repeatingSlotId = slotId;
	}

	static boolean minecraftServerSupportsPolicy() {
		Minecraft minecraft = Minecraft.getInstance();
		// Checks the client's command tree for a root node named f34button.
		return minecraft.player != null && minecraft.player.connection != null && minecraft.player.connection.getCommands().getRoot().getChild("f34button") != null;
	}

    public static void tick(Minecraft minecraft) {
        F34Config.ActionConfig action;
        while ((action = QUEUE.pollFirst()) != null) {
            // A failed or skipped predecessor keeps the chain failed, so a run of conditional
            // entries all skip.
            if (action.conditional && !previousSucceeded) {
                previousSucceeded = false;
                continue;
            }
            previousSucceeded = execute(minecraft, action);
            // Stops draining after a repeat command and leaves the rest for the next tick.
            if ("command".equals(action.type) && "repeat".equals(action.commandMode)) return;
        }
        if (QUEUE.isEmpty() && !REPEATING.isEmpty()) {
            // Round robin: with two repeat entries the index picks 0, 1, 0, 1 across ticks.
            F34Config.ActionConfig repeating = REPEATING.get(repeatingIndex++ % REPEATING.size());
            if (!repeating.conditional || previousSucceeded) previousSucceeded = execute(minecraft, repeating);
        }
    }

    public static void stopRepeating() {
        REPEATING.clear();
        repeatingSlotId = null;
        repeatingIndex = 0;
    }

    private static boolean execute(Minecraft minecraft, F34Config.ActionConfig action) {
        if ("command".equals(action.type)) return executeCommand(minecraft, action.value);
        F34ActionRegistry.ActionType type = F34ActionRegistry.get(action.type);
        if (type == null) return false;
        type.executor().accept(minecraft);
        // Disconnect and quit also clear pending and repeating actions so nothing more runs
        // afterwards.
        if ("disconnect".equals(action.type) || "quit".equals(action.type)) {
            QUEUE.clear();
            stopRepeating();
        }
        return true;
    }

    private static boolean executeCommand(Minecraft minecraft, String rawCommand) {
        // Returns false with no player or blank input, which makes following conditional entries
        // skip.
        if (minecraft.player == null || rawCommand == null || rawCommand.isBlank()) return false;
        String command = rawCommand.trim();
        // The leading slash is removed because sendCommand takes the command without it.
        if (command.startsWith("/")) command = command.substring(1);
        if (command.isBlank()) return false;
        String lower = command.toLowerCase();
        // Game mode aliases are sent as a game mode change packet instead of a command; matching
        // is exact after lowercasing, so a form with extra arguments goes out as a normal command.
        if (lower.equals("gamemode creative") || lower.equals("gamemode 1") || lower.equals("gamemode c")) {
            minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.CREATIVE));
        } else if (lower.equals("gamemode survival") || lower.equals("gamemode 0") || lower.equals("gamemode s")) {
            minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.SURVIVAL));
        } else if (lower.equals("gamemode adventure") || lower.equals("gamemode 2") || lower.equals("gamemode a")) {
            minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.ADVENTURE));
        } else if (lower.equals("gamemode spectator") || lower.equals("gamemode 3") || lower.equals("gamemode sp")) {
            minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.SPECTATOR));
        } else {
            minecraft.player.connection.sendCommand(command);
        }
        // True only means the request was sent, not that the server accepted it.
        return true;
    }
}
