/*
 * Client-only entry point for the mod that registers NeoForge's standard configuration screen as
 * its config screen and, during client setup, logs a greeting and the signed-in user's name.
 */
package com.dortazo;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "dortazo", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "dortazo", value = Dist.CLIENT)
public class DortaZoClient {
    public DortaZoClient(ModContainer container) {
        // Using ConfigurationScreen::new lets NeoForge build the screen from the mod's registered
        // config specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        DortaZo.LOGGER.info("HELLO FROM CLIENT SETUP");
        DortaZo.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
