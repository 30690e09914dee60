/*
 * Discovers addon implementations through Java's ServiceLoader, checks that each id is well formed
 * and unique, and keeps every accepted one as a candidate. Only candidates whose id appears in the
 * config's approved list are initialized. Initializing hands the addon a registrar that files its
 * actions, instances and animations in three registries under the addon's id. Approving or
 * rejecting edits the config's approved and denied lists, loads or unregisters the addon straight
 * away, and saves the config. Discovery runs once per process, and every piece of state is held in
 * static lists shared with the addons screen.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import zenvalin.F34;
import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonAction;
import zenvalin.api.F34AddonInstance;
import zenvalin.api.F34AddonRegistrar;
import zenvalin.api.F34SelectionAnimation;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34AddonManager {
    public enum ApprovalStatus { PENDING, APPROVED, REJECTED }

    /**
     * The action count is the change in registered action types across initialization, floored at
     * zero. The instance and animation counts are the registry totals for the id.
     */
    public record LoadedAddon(String modId, String id, Component name, Component description,
                              Component creator, Identifier icon, int actionCount, int instanceCount,
                              int animationCount) {}
    public record DiscoveredAddon(String modId, String id, Component name, Component description,
                                  Component creator, Identifier icon, ApprovalStatus status) {}
    /**
     * Holds the live addon object alongside display fields whose defaults are already filled in,
     * so a later approval can initialize it without running discovery again.
     */
    private record Candidate(String modId, String id, F34Addon addon, Component name,
                             Component description, Component creator, Identifier icon) {}

    private static final List<LoadedAddon> LOADED = new ArrayList<>();
    private static final List<Candidate> CANDIDATES = new ArrayList<>();
    /**
     * Once set, load returns immediately, so providers are discovered at most once per run and the
     * clearing below only matters on the first call.
     */
    private static boolean initialized;

    private F34AddonManager() {}

    public static void load() {
        if (initialized) return;
        initialized = true;
        LOADED.clear();
        CANDIDATES.clear();
        ServiceLoader<F34Addon> loader = ServiceLoader.load(
                F34Addon.class, Thread.currentThread().getContextClassLoader());
        // The iterator is driven by hand so that next() sits inside the try. A provider that fails
        // to construct is then logged, and the loop goes on to the next one.
        for (Iterator<F34Addon> addons = loader.iterator(); addons.hasNext(); ) {
            String modId = "forge-service";
            // Set only after the id is valid and unique, so the catch clears registrations only
            // for an id this iteration owns. A duplicate never wipes the entries of the addon that
            // claimed the id first.
            String loadingAddonId = null;
            try {
                F34Addon addon = addons.next();
                String id = validateId(addon.id());
                // The first provider with a given id wins, and later ones are rejected and logged.
                if (CANDIDATES.stream().anyMatch(c -> c.id().equals(id))) throw new IllegalArgumentException("Duplicate F34 addon id: " + id);
                loadingAddonId = id;
                // Missing metadata falls back to defaults: the id as the name, an empty
                // description, a translatable unknown-creator text and the bundled add-on icon.
                Component name = addon.name() == null ? Component.literal(id) : addon.name();
                Component description = addon.description() == null ? Component.empty() : addon.description();
                Component creator = addon.creator() == null ? Component.translatable("gui.f34.addon_unknown_creator") : addon.creator();
                Identifier icon = addon.icon() == null ? F34Style.icon(Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png"), "addon") : addon.icon();
                Candidate candidate = new Candidate(modId, id, addon, name, description, creator, icon);
                CANDIDATES.add(candidate);
                // initialize catches its own failures, so errors reaching the catch below come
                // from next(), id validation or the metadata getters.
                if (F34Config.instance.approvedAddonIds.contains(id)) initialize(candidate);
            } catch (Throwable error) {
                if (loadingAddonId != null) {
                    F34ActionRegistry.unregisterAddon(loadingAddonId);
                    F34AddonInstanceRegistry.unregister(loadingAddonId);
                    F34AnimationRegistry.unregisterAddon(loadingAddonId);
                }
                F34.LOGGER.error("Failed to load an F34 Forge addon service", error);
            }
        }
        // removeStale receives only the ids that actually loaded, so pending, rejected and failed
        // candidates are all absent from this set.
        HashSet<String> ids = new HashSet<>();
        for (LoadedAddon addon : LOADED) ids.add(addon.id());
        F34AddonInstanceRegistry.removeStale(ids);
    }

    private static void initialize(Candidate candidate) {
        // Makes initialization idempotent: approving an addon that is already loaded changes
        // nothing.
        if (LOADED.stream().anyMatch(loaded -> loaded.id().equals(candidate.id()))) return;
        String id = candidate.id();
        // Counting before and after makes the action total a delta, so types already registered
        // under this id are not credited to this run.
        int actionCountBefore = F34ActionRegistry.getAddonTypes(id).size();
        // The registrar captures the candidate's id, so everything the addon registers is filed
        // under that id whatever the addon passes.
        F34AddonRegistrar registrar = new F34AddonRegistrar() {
            @Override public void registerAction(String actionId, Component displayName, F34AddonAction action) {
                F34ActionRegistry.registerAddon(id, actionId, displayName, action::execute);
            }
            @Override public void registerInstance(F34AddonInstance instance) {
                F34AddonInstanceRegistry.register(id, instance);
            }
            @Override public void registerAnimation(String animationId, Component displayName, int durationMillis,
                                                    F34SelectionAnimation animation) {
                F34AnimationRegistry.registerAddon(id, animationId, displayName, durationMillis, animation);
            }
        };
        try {
            candidate.addon().initialize(registrar);
            int actions = F34ActionRegistry.getAddonTypes(id).size() - actionCountBefore;
            int instances = F34AddonInstanceRegistry.count(id);
            int animations = F34AnimationRegistry.countAddon(id);
            LOADED.add(new LoadedAddon(candidate.modId(), id, candidate.name(), candidate.description(),
                    candidate.creator(), candidate.icon(), Math.max(0, actions), instances, animations));
            F34.LOGGER.info("Approved and loaded F34 addon {} from mod {}", id, candidate.modId());
        } catch (Throwable error) {
            // Removes any partial registrations and keeps the addon out of LOADED. Its id stays in
            // the approved list, so status still reports APPROVED.
            unregister(id);
            F34.LOGGER.error("Failed to initialize approved F34 addon " + id, error);
        }
    }

    private static void unregister(String id) {
        F34ActionRegistry.unregisterAddon(id);
        F34AddonInstanceRegistry.unregister(id);
        F34AnimationRegistry.unregisterAddon(id);
        LOADED.removeIf(addon -> addon.id().equals(id));
    }

    /**
     * Built fresh on each call, with status read from the current config, so callers see approvals
     * at once.
     */
    public static List<DiscoveredAddon> getDiscoveredAddons() {
        return CANDIDATES.stream().map(c -> new DiscoveredAddon(c.modId(), c.id(), c.name(),
                c.description(), c.creator(), c.icon(), status(c.id()))).toList();
    }

    public static int pendingCount() {
        return (int) CANDIDATES.stream().filter(candidate -> status(candidate.id()) == ApprovalStatus.PENDING).count();
    }

    public static ApprovalStatus status(String id) {
        // If an id somehow sits in both lists, approval takes precedence. approveAddon and
        // rejectAddon each remove the id from the opposite list.
        if (F34Config.instance.approvedAddonIds.contains(id)) return ApprovalStatus.APPROVED;
        if (F34Config.instance.deniedAddonIds.contains(id)) return ApprovalStatus.REJECTED;
        return ApprovalStatus.PENDING;
    }

    public static void approveAddon(String id) {
        F34Config.instance.deniedAddonIds.remove(id);
        if (!F34Config.instance.approvedAddonIds.contains(id)) F34Config.instance.approvedAddonIds.add(id);
        // An id with no matching candidate is still recorded as approved and saved, so it can be
        // picked up by a later run's load.
        CANDIDATES.stream().filter(candidate -> candidate.id().equals(id)).findFirst().ifPresent(F34AddonManager::initialize);
        F34Config.save();
    }

    public static void rejectAddon(String id) {
        F34Config.instance.approvedAddonIds.remove(id);
        if (!F34Config.instance.deniedAddonIds.contains(id)) F34Config.instance.deniedAddonIds.add(id);
        // Rejection takes effect at once, removing registrations and the loaded entry even though
        // the candidate stays listed.
        unregister(id);
        F34Config.save();
    }

    private static String validateId(String id) {
        // The whole id must match, so "my_addon.v2" passes, while "MyAddon", "a b" and the empty
        // string throw.
        if (id == null || !id.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid F34 addon id: " + id);
        return id;
    }

    /**
     * Returns an unmodifiable snapshot, so callers cannot alter the manager's list.
     */
    public static List<LoadedAddon> getLoadedAddons() { return List.copyOf(LOADED); }

    public static LoadedAddon findLoadedAddon(String id) {
        if (id == null) return null;
        return LOADED.stream().filter(addon -> addon.id().equals(id)).findFirst().orElse(null);
    }
}
