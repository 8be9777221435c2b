// Example: plays Minecraft with NeoForge for the mod and runs a compass scene.
package com.dortazo.example;

import com.dortazo.*;
import dev.simulated_team.simulated.content.navigation_targets.lodestone_compass_compatability.LodestoneTrackingMap;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Builds one server with an overworld level and a player. It constructs the mod's client-side
 * classes and registers them on its own bus, then posts right-click and server-tick events there
 * and prints what each did.
 */
public final class ExampleHost {
    /**
     * Every handler class found in the constructor is registered on this bus, and click and tick
     * post only to it.
     */
    public final IEventBus bus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
    public final ServerPlayer player = new ServerPlayer(server, level);
    /**
     * Both stacks are the same objects that are added to the player's inventory, so their counts
     * show what handlers consumed.
     */
    public final ItemStack compass, pearls;

    // Loads the mod as a client. Scene: lodestone x y z, pearls, compasses, optional carried-to x y z.
    public ExampleHost(double... scene) throws Exception {
        // The greedy regex keeps the last modId value in the toml. If nothing matches, replaceAll
        // returns the whole file text, no class matches it, and nothing is loaded.
        String modId = new String(getClass().getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes())
            .replaceAll("(?s).*modId *= *\"([^\"]*)\".*", "$1");
        for (Class<?> type : List.of(DortaZo.class, DortaZoClient.class, CompassTeleportHandler.class)) {
            Mod mod = type.getAnnotation(Mod.class);
            // A @Mod that names no dist still qualifies, since the annotation's default lists both
            // CLIENT and DEDICATED_SERVER.
            if (mod != null && mod.value().equals(modId) && List.of(mod.dist()).contains(Dist.CLIENT)) {
                var constructor = type.getConstructors()[0];
                // Uses the first public constructor and passes the container when that constructor
                // takes one parameter. A class with no public constructor throws
                // ArrayIndexOutOfBoundsException here.
                constructor.newInstance(constructor.getParameterCount() == 1 ? new Object[] {container} : new Object[0]);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                // Registers the class object itself, so its static handler methods receive events.
                bus.register(type);
            }
        }
        // The constructor stores this as the static instance, so
        // Minecraft.getInstance().getUser().getName() gives "Dev" from here on.
        new Minecraft(new Minecraft.User("Dev"));
        // Needs at least five scene values. The int casts truncate toward zero, so -5.7 becomes
        // -5.
        BlockPos lodestone = new BlockPos((int) scene[0], (int) scene[1], (int) scene[2]);
        pearls = new ItemStack(Items.ENDER_PEARL, (int) scene[3]);
        compass = new ItemStack(Items.COMPASS, (int) scene[4]);
        compass.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(new GlobalPos(Level.OVERWORLD, lodestone))));
        player.getInventory().items.addAll(List.of(compass, pearls));
        // A sixth or seventh value alone is ignored; all three carried coordinates are needed.
        if (scene.length > 7) {
            LodestoneTrackingMap.getOrLoad(level).carry(lodestone, new Vec3(scene[5], scene[6], scene[7]));
        }
    }

    public PlayerInteractEvent click(boolean onABlock) {
        return click(onABlock ? new PlayerInteractEvent.RightClickBlock(player, compass) : new PlayerInteractEvent.RightClickItem(player, compass));
    }

    public PlayerInteractEvent click(PlayerInteractEvent event) {
        // bus.post returns the event it was given, so "taken" means some handler cancelled it.
        System.out.println(event.getClass().getSimpleName() + (bus.post(event).isCanceled() ? " taken" : " refused")
            + ": at " + player.position + ", pearls " + pearls.getCount() + ", action bar " + player.actionBar);
        return event;
    }

    /**
     * Each tick lowers the player by sink before the tick event, so y holds the sunk height. If a
     * handler then moves the player above it, the message prints: for example, 65 sunk by 0.5
     * gives 64.5, and a reset to 65 is reported.
     */
    public void tick(int ticks, double sink) {
        for (int i = 0; i < ticks; i++) {
            player.position = player.position.add(0, -sink, 0);
            double y = player.getY();
            bus.post(new ServerTickEvent.Post(server));
            player.getCooldowns().tick();
            if (player.getY() > y) {
                System.out.println("Sunk to " + y + ", anchored back to " + player.position);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // Every argument must parse as a double, or NumberFormatException ends the run.
        ExampleHost host = new ExampleHost(Arrays.stream(args).mapToDouble(Double::parseDouble).toArray());
        host.bus.post(new FMLClientSetupEvent());
        // orElseThrow throws NoSuchElementException when construction registered no config screen
        // factory.
        Screen screen = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(host.container, new Screen());
        System.out.println("Config button opened " + screen.getClass().getName());
        host.click(false);
        host.tick(25, 0.5);
        host.click(true);
        // Ticks without sinking until the compass cooldown ends, so the last click is made off
        // cooldown.
        while (host.player.getCooldowns().isOnCooldown(Items.COMPASS)) {
            host.tick(1, 0);
        }
        host.click(true);
    }
}
