/*
 * Turns a right-click with a lodestone-bound compass into a server-side teleport to that
 * lodestone, paid for with one ender pearl and followed by a 300-tick compass cooldown. Both
 * interaction handlers share tryTeleport, which checks every precondition before taking the pearl,
 * so a refused use never costs one. When the optional Simulated mod reports a projected position
 * for the lodestone, that point is used instead of the block itself. A successful teleport records
 * a PendingLanding, and the server tick handler then holds the player at that spot for a short
 * time so they don't fall.
 */
package com.dortazo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "dortazo")
public final class CompassTeleportHandler {
    /**
     * Number of server ticks, one second at the usual 20 per second, that a player is held at
     * their landing spot.
     */
    private static final int LANDING_ANCHOR_TICKS = 20;
    /**
     * How far, in blocks, a held player may sink below the landing height before being put back.
     */
    private static final double REANCHOR_DROP_DISTANCE = 1.0;
    // Players recently teleported, kept at their landing spot for a few ticks so they don't fall through unloaded terrain.
    private static final Map<UUID, PendingLanding> PENDING_LANDINGS = new HashMap<>();

    private CompassTeleportHandler() {
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Cancelling on success stops the normal item or block use from also running for this
        // click.
        if (tryTeleport(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // A right-click aimed at a block goes through the same path, so pointing at a block
        // doesn't stop the teleport.
        if (tryTeleport(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // An explicit iterator is used so entries can be removed safely while looping.
        Iterator<Map.Entry<UUID, PendingLanding>> iterator = PENDING_LANDINGS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingLanding> entry = iterator.next();
            PendingLanding landing = entry.getValue();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            // The hold ends early if the player has logged out, been removed or changed dimension,
            // because the stored position only applies to the landing dimension.
            if (player == null || player.isRemoved() || !player.level().dimension().equals(landing.dimension)) {
                iterator.remove();
                continue;
            }

            // Small drops are allowed: with a landing y of 64.05, a player at 63.2 stays put,
            // while one at 62.9 (below 63.05) is moved back.
            if (player.getY() < landing.position.y - REANCHOR_DROP_DISTANCE) {
                player.teleportTo(
                    (ServerLevel) player.level(),
                    landing.position.x,
                    landing.position.y,
                    landing.position.z,
                    player.getYRot(),
                    player.getXRot()
                );
                player.setDeltaMovement(Vec3.ZERO);
            }

            // Resetting fall distance on every tick means no fall damage builds up while the
            // player is held.
            player.resetFallDistance();

            // After 20 decrements the entry is dropped, and the player is then free to move.
            if (--landing.ticksRemaining <= 0) {
                iterator.remove();
            }
        }
    }

    private static boolean tryTeleport(Player rawPlayer, ItemStack stack) {
        // Only the server side with a real ServerPlayer may teleport; the client call returns
        // false, so the client doesn't cancel the event.
        if (rawPlayer.level().isClientSide() || !(rawPlayer instanceof ServerPlayer player)) {
            return false;
        }

        if (!stack.is(Items.COMPASS)) {
            return false;
        }

        if (player.getCooldowns().isOnCooldown(Items.COMPASS)) {
            return false;
        }

        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        // A plain compass with no lodestone target is left to its normal behaviour.
        if (tracker == null || tracker.target().isEmpty()) {
            return false;
        }

        GlobalPos target = tracker.target().get();
        // Teleports only work within one dimension; a target in another dimension is refused.
        if (!player.level().dimension().equals(target.dimension())) {
            return false;
        }

        // The count includes the held compass and uses stack sizes, so a second bound compass
        // anywhere in the main inventory or offhand, or a stack of two, blocks the teleport.
        if (countLodestoneCompasses(player) != 1) {
            return false;
        }

        ServerLevel targetLevel = player.server.getLevel(target.dimension());
        if (targetLevel == null) {
            return false;
        }

        BlockPos pos = target.pos();
        Vec3 projectedPos = tryResolveSimulatedProjectedPos(targetLevel, pos);
        if (projectedPos != null) {
            pos = BlockPos.containing(projectedPos);
        }
        // Targets whose X or Z is more than 10,000,000 blocks from the origin are refused.
        if (Math.abs(pos.getX()) > 10_000_000 || Math.abs(pos.getZ()) > 10_000_000) {
            return false;
        }

        // The pearl is taken only after every other check has passed.
        if (!consumeEnderPearl(player)) {
            showMissingEnderPearl(player);
            return false;
        }

        Vec3 destination = getLandingPosition(pos, projectedPos);
        // Loading the destination chunk before the move means the ground exists when the player
        // arrives.
        targetLevel.getChunk(BlockPos.containing(destination));

        if (player.isPassenger()) {
            // Passengers are dismounted first so the player doesn't stay tied to the vehicle.
            player.stopRiding();
        }

        player.teleportTo(targetLevel, destination.x, destination.y, destination.z, player.getYRot(), player.getXRot());
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        // A new entry replaces any hold still pending for the same player.
        PENDING_LANDINGS.put(player.getUUID(), new PendingLanding(target.dimension(), destination, LANDING_ANCHOR_TICKS));

        // 300 ticks is 15 seconds at 20 ticks per second.
        player.getCooldowns().addCooldown(Items.COMPASS, 300);
        return true;
    }

    private static void showMissingEnderPearl(ServerPlayer player) {
        // The true flag shows the message in the action bar instead of the chat.
        player.displayClientMessage(
            Component.literal("1x Ender Pearl").withStyle(ChatFormatting.RED),
            true
        );
    }

    private static Vec3 getLandingPosition(BlockPos targetPos, Vec3 projectedPos) {
        if (projectedPos != null) {
            // The projected point is raised by 1.05 blocks so the player is placed just above it
            // rather than inside it.
            return projectedPos.add(0.0D, 1.05D, 0.0D);
        }

        // With no projection the player stands centred on top of the lodestone: a lodestone at
        // (10, 64, -5) gives (10.5, 65.0, -4.5).
        return Vec3.atBottomCenterOf(targetPos.above());
    }

    // Looks up the Simulated mod's projected lodestone position via reflection, so the mod stays an optional dependency.
    private static Vec3 tryResolveSimulatedProjectedPos(ServerLevel level, BlockPos targetPos) {
        try {
            Class<?> mapClass = Class.forName("dev.simulated_team.simulated.content.navigation_targets.lodestone_compass_compatability.LodestoneTrackingMap");
            Method getOrLoad = mapClass.getMethod("getOrLoad", Level.class);
            Object mapInstance = getOrLoad.invoke(null, level);
            if (mapInstance == null) {
                return null;
            }

            Method addOrGetTrackingPoint = mapClass.getMethod("addOrGetLodestoneTrackingPoint", BlockPos.class);
            // This may register the lodestone with the mod's map if it isn't there yet; only a
            // UUID result is used.
            Object trackingId = addOrGetTrackingPoint.invoke(mapInstance, targetPos);
            if (!(trackingId instanceof UUID uuid)) {
                return null;
            }

            Method getInformation = mapClass.getMethod("getInformation", UUID.class);
            Object lodestoneInfo = getInformation.invoke(mapInstance, uuid);
            if (lodestoneInfo == null) {
                return null;
            }

            Method projectedPosMethod = lodestoneInfo.getClass().getMethod("projectedPos");
            Object projectedVector = projectedPosMethod.invoke(lodestoneInfo);
            if (projectedVector == null) {
                return null;
            }

            // The returned vector's public x, y and z fields are read as doubles, which avoids
            // linking to the mod's vector type.
            Field x = projectedVector.getClass().getField("x");
            Field y = projectedVector.getClass().getField("y");
            Field z = projectedVector.getClass().getField("z");
            return new Vec3(x.getDouble(projectedVector), y.getDouble(projectedVector), z.getDouble(projectedVector));
        } catch (ClassNotFoundException ignored) {
            // When the mod isn't installed, null is returned quietly; any other failure is logged
            // and also yields null, so the plain lodestone position is used.
            return null;
        } catch (Throwable throwable) {
            DortaZo.LOGGER.warn("Failed to resolve Simulated projected lodestone position", throwable);
            return null;
        }
    }

    private static boolean consumeEnderPearl(ServerPlayer player) {
        // The offhand is searched first, then main inventory slots in index order, and one pearl
        // is removed from the first match.
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(Items.ENDER_PEARL)) {
            offhand.shrink(1);
            return true;
        }

        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (stack.is(Items.ENDER_PEARL)) {
                stack.shrink(1);
                return true;
            }
        }

        return false;
    }

    private static int countLodestoneCompasses(ServerPlayer player) {
        int count = countLodestoneCompass(player.getOffhandItem());
        for (ItemStack stack : player.getInventory().items) {
            count += countLodestoneCompass(stack);
        }
        return count;
    }

    private static int countLodestoneCompass(ItemStack stack) {
        if (!stack.is(Items.COMPASS)) {
            return 0;
        }

        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        // Only bound compasses count, and a stack counts by its size.
        return tracker != null && !tracker.target().isEmpty() ? stack.getCount() : 0;
    }

    /**
     * Mutable record of one player's hold: the dimension it is valid in, the position to return
     * to, and the ticks that are left.
     */
    private static final class PendingLanding {
        private final ResourceKey<Level> dimension;
        private final Vec3 position;
        private int ticksRemaining;

        private PendingLanding(ResourceKey<Level> dimension, Vec3 position, int ticksRemaining) {
            this.dimension = dimension;
            this.position = position;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
