package com.dortazo;

import static org.junit.jupiter.api.Assertions.*;

import dev.simulated_team.simulated.content.navigation_targets.lodestone_compass_compatability.LodestoneTrackingMap;
import java.io.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.*;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DortaZoTest {
    static final BlockPos LODESTONE = new BlockPos(10, 64, -5);
    final IEventBus bus = BusBuilder.builder().build();
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
    final ServerLevel nether = new ServerLevel(server, new ResourceKey<>("minecraft:the_nether"));
    final ServerPlayer player = new ServerPlayer(server, level);
    final ItemStack compass = bound(LODESTONE);
    final ItemStack pearls = new ItemStack(Items.ENDER_PEARL, 2);

    @BeforeEach
    void setUp() {
        bus.register(CompassTeleportHandler.class);
        bus.register(DortaZoClient.class);
        player.getInventory().items.addAll(List.of(compass, pearls));
    }

    static ItemStack bound(BlockPos lodestone) {
        ItemStack stack = new ItemStack(Items.COMPASS, 1);
        stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(new GlobalPos(Level.OVERWORLD, lodestone))));
        return stack;
    }

    PlayerInteractEvent click() {
        return bus.post(new PlayerInteractEvent.RightClickItem(player, compass));
    }

    void tick(int ticks, double sink) {
        for (int i = 0; i < ticks; i++) {
            player.position = player.position.add(0, -sink, 0);
            bus.post(new ServerTickEvent.Post(server));
            player.getCooldowns().tick();
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void rightClickTeleportsToTheLodestone(boolean onABlock) {
        ItemStack later = new ItemStack(Items.ENDER_PEARL, 1);
        player.getInventory().items.add(later);
        player.offhand = new ItemStack(Items.ENDER_PEARL, onABlock ? 0 : 1);
        player.passenger = true;
        player.fallDistance = 5;
        player.deltaMovement = new Vec3(1, -2, 0);
        PlayerInteractEvent event = bus.post(onABlock
            ? new PlayerInteractEvent.RightClickBlock(player, compass) : new PlayerInteractEvent.RightClickItem(player, compass));
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        assertEquals("(10.5, 65.0, -4.5)", player.position.toString());
        assertEquals(onABlock ? "0 1 1" : "0 2 1", player.offhand.getCount() + " " + pearls.getCount() + " " + later.getCount());
        assertFalse(player.passenger);
        assertEquals(0, player.fallDistance);
        assertSame(Vec3.ZERO, player.deltaMovement);
        tick(299, 0);
        assertTrue(player.getCooldowns().isOnCooldown(Items.COMPASS));
        tick(1, 0);
        assertFalse(player.getCooldowns().isOnCooldown(Items.COMPASS));
    }

    @ParameterizedTest
    @ValueSource(strings = {"client", "no compass", "cooldown", "unbound", "other dimension", "two in a stack", "too far", "no pearl"})
    void refusedUseCostsNothing(String refusal) {
        Player who = player;
        ItemStack held = compass;
        switch (refusal) {
            case "client" -> who = new Player(new Level(Level.OVERWORLD, true));
            case "no compass" -> held = pearls;
            case "cooldown" -> player.getCooldowns().addCooldown(Items.COMPASS, 1);
            case "unbound" -> compass.set(DataComponents.LODESTONE_TRACKER, null);
            case "other dimension" -> player.teleportTo(nether, 0, 0, 0, 0, 0);
            case "two in a stack" -> compass.shrink(-1);
            case "too far" -> player.getInventory().items.set(0, held = bound(new BlockPos(0, 0, -10_000_001)));
            default -> pearls.shrink(2);
        }
        assertFalse(bus.post(new PlayerInteractEvent.RightClickItem(who, held)).isCanceled());
        boolean noPearl = refusal.equals("no pearl");
        assertEquals(noPearl ? 0 : 2, pearls.getCount());
        assertEquals(noPearl ? "Component[text=1x Ender Pearl, style=RED]" : "null", String.valueOf(player.actionBar));
    }

    @Test
    void anchorPutsASinkingPlayerBackUntilItsTwentiethTick() {
        click();
        player.fallDistance = 3;
        tick(1, 1);
        assertEquals(64.0, player.getY());
        assertEquals(0, player.fallDistance);
        tick(18, 0);
        player.deltaMovement = new Vec3(0, -1, 0);
        tick(1, 2);
        assertEquals("(10.5, 65.0, -4.5)", player.position.toString());
        assertSame(Vec3.ZERO, player.deltaMovement);
        tick(1, 2);
        assertEquals(63.0, player.getY());
    }

    @Test
    void changingDimensionEndsTheAnchor() {
        click();
        player.teleportTo(nether, 0, 0, 0, 0, 0);
        tick(1, 0);
        player.teleportTo(level, 10.5, 65, -4.5, 0, 0);
        tick(1, 2);
        assertEquals(63.0, player.getY());
    }

    @Test
    void aLodestoneCarriedBySimulatedIsTheTarget() {
        LodestoneTrackingMap.getOrLoad(level).carry(LODESTONE, new Vec3(10_000_001, 70.0, 50.5));
        assertFalse(click().isCanceled());
        LodestoneTrackingMap.getOrLoad(level).carry(LODESTONE, new Vec3(100.5, 70.0, 50.5));
        assertTrue(click().isCanceled());
        assertEquals("(100.5, 71.05, 50.5)", player.position.toString());
        assertEquals(1, pearls.getCount());
    }

    @Test
    void configButtonOpensTheGenericConfigurationScreen() {
        ModContainer container = new ModContainer();
        new DortaZoClient(container);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, new Screen()));
    }

    @Test
    void clientSetupLogsHelloAndTheUserName() {
        new Minecraft(new Minecraft.User("Dev"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        bus.post(new FMLClientSetupEvent());
        System.setErr(err);
        assertTrue(log.toString().matches("(?s).*HELLO FROM CLIENT SETUP.*MINECRAFT NAME >> Dev\\R.*"), log.toString());
    }
}
