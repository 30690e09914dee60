/*
 * Bootstraps the mod under the Forge loader. The constructor hooks command registration for every
 * distribution and, only on the physical client, runs client setup and attaches a config screen
 * factory to this mod's container. The id helper builds resource identifiers in the mod's
 * namespace so callers need not repeat it.
 */
package zenvalin;

import zenvalin.client.F34Client;
import zenvalin.client.F34ConfigScreen;
import zenvalin.server.F34ServerCommands;

import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(F34.MOD_ID)
public final class F34 {

    public static final String MOD_ID = "f34";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public F34(FMLJavaModLoadingContext context) {
        LOGGER.info("Starting F34 for Forge");
        // Registered outside the client check so the command dispatcher gets the mod's commands on
        // dedicated servers as well as on clients.
        RegisterCommandsEvent.BUS.addListener(F34::onRegisterCommands);

        // Client-only setup touches screen classes, so it is skipped when running as a dedicated
        // server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            initializeClient();
        }
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        F34ServerCommands.register(event.getDispatcher());
    }

    private static void initializeClient() {
        F34Client.initialize();
        // The config screen factory is attached only if the mod's own container is found;
        // otherwise no config screen is offered.
        ModList.getModContainerById(MOD_ID).ifPresent(container ->
                container.registerExtensionPoint(
                        ConfigScreenHandler.ConfigScreenFactory.class,
                        () -> new ConfigScreenHandler.ConfigScreenFactory(F34ConfigScreen::new)
                )
        );
    }

    /**
     * Example: id("x") gives the identifier f34:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
