/*
 * Pairs an action kind with its value; the factories build command entries holding command text,
 * or add-on entries holding a local action id.
 */
package zenvalin.api;

public record F34AddonSlotAction(String kind, String value) {
    public F34AddonSlotAction {
        if (kind == null || value == null) {
            throw new IllegalArgumentException("Action kind and value are required");
        }
    }

    public static F34AddonSlotAction command(String command) {
        return new F34AddonSlotAction("command", command);
    }

    public static F34AddonSlotAction addonAction(String localActionId) {
        return new F34AddonSlotAction("addon", localActionId);
    }
}
