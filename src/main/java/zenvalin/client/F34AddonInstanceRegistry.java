/*
 * Addon-declared instances are copied into the persistent config. Each is keyed by addon id plus
 * local instance id, so re-registering updates the existing entry in place instead of adding a
 * duplicate. Entries are tagged with their source addon, which count, unregister and removeStale
 * use to find them; entries with no source addon are never removed here. register always saves,
 * while the removal methods save only when something was actually removed.
 */
package zenvalin.client;

import java.util.Set;

import zenvalin.api.F34AddonButton;
import zenvalin.api.F34AddonInstance;
import zenvalin.api.F34AddonSlotAction;

final class F34AddonInstanceRegistry {
    private F34AddonInstanceRegistry() {
    }

    static void register(String addonId, F34AddonInstance definition) {
        F34Config.InstanceConfig target = F34Config.instance.instances.stream()
                .filter(instance -> addonId.equals(instance.sourceAddonId) && definition.localId().equals(instance.sourceInstanceId))
                .findFirst()
                .orElse(null);
        if (target == null) {
            target = new F34Config.InstanceConfig();
            // A new entry starts enabled only if the addon asks for it and no instance is already
            // enabled; an existing entry keeps its enabled flag.
            target.enabled = definition.enabledByDefault() && F34Config.instance.instances.stream().noneMatch(instance -> instance.enabled);
            F34Config.instance.instances.add(target);
        }
        target.sourceAddonId = addonId;
        target.sourceInstanceId = definition.localId();
        target.name = definition.name();
        target.icon = definition.icon();
        // Name, icon and all buttons are rebuilt from the definition each time, so any edits made
        // to these fields of an addon entry are replaced.
        target.buttons.clear();
        for (F34AddonButton button : definition.buttons()) {
            F34Config.ButtonConfig configButton = new F34Config.ButtonConfig();
            configButton.name = button.name();
            configButton.icon = button.icon();
            configButton.actions.clear();
            for (F34AddonSlotAction action : button.actions()) {
                F34Config.ActionConfig configAction = new F34Config.ActionConfig();
                if ("command".equals(action.kind())) {
                    configAction.type = "command";
                    configAction.value = action.value();
                } else if ("addon".equals(action.kind())) {
                    // Addon action ids may contain only lowercase letters, digits, underscore, dot
                    // and hyphen. The type is namespaced: addon foo with value open gives
                    // foo:open. A throw here leaves the in-memory entry partly rebuilt and skips
                    // the save.
                    if (!action.value().matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid addon action id: " + action.value());
                    configAction.type = addonId + ":" + action.value();
                    configAction.value = "";
                } else {
                    // Any kind other than command or addon is rejected the same way.
                    throw new IllegalArgumentException("Unsupported slot action kind: " + action.kind());
                }
                configButton.actions.add(configAction);
            }
            target.buttons.add(configButton);
        }
        F34Config.save();
    }

    static int count(String addonId) {
        return (int) F34Config.instance.instances.stream().filter(instance -> addonId.equals(instance.sourceAddonId)).count();
    }

    static void unregister(String addonId) {
        if (F34Config.instance.instances.removeIf(instance -> addonId.equals(instance.sourceAddonId))) F34Config.save();
    }

    static void removeStale(Set<String> loadedAddonIds) {
        // Entries whose source addon is missing from the loaded set are dropped, while entries
        // with a null source are kept.
        if (F34Config.instance.instances.removeIf(instance -> instance.sourceAddonId != null && !loadedAddonIds.contains(instance.sourceAddonId))) F34Config.save();
    }
}
