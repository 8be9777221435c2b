/*
 * Checks the compass teleport end to end through ExampleHost. Each case posts right-click or tick
 * events and asserts the player's position, motion, riding and fall state, pearl counts, action
 * bar text and compass cooldown. JUnit builds a new test instance per method, so each case gets a
 * fresh host with a lodestone at 10 64 -5, two pearls and one compass. Refusals must cost nothing,
 * and the anchor after arrival must stop after its twentieth tick or on a dimension change.
 */
package com.dortazo;

import static org.junit.jupiter.api.Assertions.*;

import com.dortazo.example.ExampleHost;
import java.io.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.*;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DortaZoTest {
    /**
     * The expected arrival, (10.5, 65.0, -4.5), is the bottom centre of the block above the
     * lodestone: 10+0.5, 64+1, -5+0.5.
     */
    final ExampleHost host = new ExampleHost(10, 64, -5, 2, 1);
    final ServerPlayer player = host.player;
    final ItemStack compass = host.compass, pearls = host.pearls;
    final ServerLevel nether = new ServerLevel(host.server, new ResourceKey<>("the_nether"));

    /**
     * Needed because the field initialisers call a constructor that throws a checked exception,
     * which Java allows only if every constructor declares it.
     */
    DortaZoTest() throws Exception {}

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void rightClickTeleportsToTheLodestone(boolean onABlock) {
        // An item click spends the offhand pearl and leaves the inventory at 2. A block click gets
        // an empty offhand, so the inventory goes from 2 to 1.
        player.offhand = new ItemStack(Items.ENDER_PEARL, onABlock ? 0 : 1);
        // Riding, falling and motion are set here so the asserts below can see each one cleared.
        player.passenger = true;
        player.fallDistance = 5;
        player.deltaMovement = new Vec3(1, -2, 0);
        PlayerInteractEvent event = host.click(onABlock);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        assertEquals("(10.5, 65.0, -4.5)", player.position.toString());
        assertEquals(0, player.offhand.getCount());
        assertEquals(onABlock ? 1 : 2, pearls.getCount());
        assertFalse(player.passenger);
        assertEquals(0, player.fallDistance);
        assertSame(Vec3.ZERO, player.deltaMovement);
        // Shows the cooldown outlasts 299 ticks after the click.
        host.tick(299, 0);
        assertTrue(player.getCooldowns().isOnCooldown(Items.COMPASS));
    }

    @ParameterizedTest
    @ValueSource(strings = {"client", "no compass", "cooldown", "unbound", "other dimension", "two in a stack", "no pearl"})
    void refusedUseCostsNothing(String refusal) {
        Player who = player;
        ItemStack held = compass;
        switch (refusal) {
            // A Player in a plain Level counts as client side, since only a ServerLevel reports
            // otherwise.
            case "client" -> who = new Player(new Level(Level.OVERWORLD));
            case "no compass" -> held = pearls;
            case "cooldown" -> player.getCooldowns().addCooldown(Items.COMPASS, 1);
            case "unbound" -> compass.set(DataComponents.LODESTONE_TRACKER, null);
            case "other dimension" -> player.teleportTo(nether, 0, 0, 0, 0, 0);
            // shrink with -1 grows the compass stack to two.
            case "two in a stack" -> compass.shrink(-1);
            // The no-pearl case: the inventory stack drops to zero, and the offhand is empty by
            // default.
            default -> pearls.shrink(2);
        }
        assertFalse(host.click(new PlayerInteractEvent.RightClickItem(who, held)).isCanceled());
        boolean noPearl = refusal.equals("no pearl");
        assertEquals(noPearl ? 0 : 2, pearls.getCount());
        // Only the no-pearl refusal writes a red message. String.valueOf turns the untouched null
        // action bar into "null".
        assertEquals(noPearl ? "Component[text=1x Ender Pearl, style=RED]" : "null", String.valueOf(player.actionBar));
    }

    @Test
    void anchorPutsASinkingPlayerBackUntilItsTwentiethTick() {
        host.click(false);
        player.fallDistance = 3;
        // Tick 1 sinks from 65 to 64.0 and the player is left there, but fall distance is reset.
        host.tick(1, 1);
        assertEquals(64.0, player.getY());
        assertEquals(0, player.fallDistance);
        host.tick(18, 0);
        player.deltaMovement = new Vec3(0, -1, 0);
        // Tick 20 sinks from 64 to 62, which is undone back to the arrival point, and the motion
        // set just before is zeroed.
        host.tick(1, 2);
        assertEquals("(10.5, 65.0, -4.5)", player.position.toString());
        assertSame(Vec3.ZERO, player.deltaMovement);
        // Tick 21 sinks from 65 to 63 and stays, so the anchor has ended.
        host.tick(1, 2);
        assertEquals(63.0, player.getY());
    }

    @Test
    void changingDimensionEndsTheAnchor() {
        host.click(false);
        player.teleportTo(nether, 0, 0, 0, 0, 0);
        // After one tick in the nether, the return to the arrival point followed by a 2-block sink
        // ends at 63, so no anchor acts.
        host.tick(1, 0);
        player.teleportTo(host.level, 10.5, 65, -4.5, 0, 0);
        host.tick(1, 2);
        assertEquals(63.0, player.getY());
    }

    @Test
    void aLodestoneCarriedBySimulatedIsTheTarget() throws Exception {
        // Carried to x 10,000,001, the target is refused and no pearl is spent. Carried to 100.5
        // 70 50.5, it is reached at y 71.05 for one pearl.
        ExampleHost tooFar = new ExampleHost(10, 64, -5, 2, 1, 10_000_001, 70, 50.5);
        assertFalse(tooFar.click(false).isCanceled());
        assertEquals(2, tooFar.pearls.getCount());
        ExampleHost carried = new ExampleHost(10, 64, -5, 2, 1, 100.5, 70, 50.5);
        assertTrue(carried.click(false).isCanceled());
        assertEquals("(100.5, 71.05, 50.5)", carried.player.position.toString());
        assertEquals(1, carried.pearls.getCount());
    }

    @Test
    void configButtonOpensTheGenericConfigurationScreen() {
        IConfigScreenFactory factory = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(host.container, new Screen()));
    }

    @Test
    void clientSetupLogsHelloAndTheUserName() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Log output from handlers is captured from System.err, which is restored before
        // asserting.
        System.setErr(new PrintStream(log, true));
        host.bus.post(new FMLClientSetupEvent());
        System.setErr(err);
        // \R requires a line break right after Dev, so a longer user name would fail.
        assertTrue(log.toString().matches("(?s).*HELLO FROM CLIENT SETUP.*MINECRAFT NAME >> Dev\\R.*"));
    }
}
