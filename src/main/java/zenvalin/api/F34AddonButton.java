/*
 * Immutable button description with a name, icon key and ordered slot actions. The constructor
 * rejects blank fields and copies the list, so later edits to the caller's list have no effect.
 */
package zenvalin.api;

import java.util.List;

public record F34AddonButton(String name, String icon, List<F34AddonSlotAction> actions) {
    public F34AddonButton {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Button name is required");
        }
        if (icon == null || icon.isBlank()) {
            throw new IllegalArgumentException("Button icon is required");
        }
        actions = List.copyOf(actions);
        if (actions.isEmpty()) {
            throw new IllegalArgumentException("A button needs at least one action");
        }
    }
}
