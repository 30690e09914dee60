/*
 * Validated, immutable group of buttons an add-on registers under a local id, with a display name,
 * icon and default enabled flag.
 */
package zenvalin.api;

import java.util.List;

public record F34AddonInstance(String localId, String name, String icon, boolean enabledByDefault, List<F34AddonButton> buttons) {
    public F34AddonInstance {
        // Ids may contain only lowercase letters, digits, underscore, dot and hyphen; "my_tool-2"
        // passes and "MyTool" throws.
        if (localId == null || !localId.matches("[a-z0-9_.-]+")) {
            throw new IllegalArgumentException("Invalid instance id: " + localId);
        }
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Instance name is required");
        }
        if (icon == null || icon.isBlank()) {
            throw new IllegalArgumentException("Instance icon is required");
        }
        buttons = List.copyOf(buttons);
        if (buttons.isEmpty()) {
            throw new IllegalArgumentException("An instance needs at least one button");
        }
    }
}
