// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    protected Level level;
    public Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    public float fallDistance;
    public boolean passenger, removed;
    public ItemStack offhand = ItemStack.EMPTY;
    public Component actionBar;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final UUID uuid = UUID.randomUUID();

    public Player(Level level) { this.level = level; }
    public Level level() { return level; }
    public double getY() { return position.y; }
    /**
     * getYRot and getXRot always return 0 here, unlike Minecraft, which gives the entity's current
     * rotation.
     */
    public float getYRot() { return 0; }
    public float getXRot() { return 0; }
    public UUID getUUID() { return uuid; }
    public boolean isRemoved() { return removed; }
    public boolean isPassenger() { return passenger; }
    public void stopRiding() { passenger = false; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void resetFallDistance() { fallDistance = 0; }
    public ItemStack getOffhandItem() { return offhand; }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    /**
     * Messages not meant for the action bar are dropped here, whereas Minecraft shows them in
     * chat.
     */
    public void displayClientMessage(Component message, boolean onActionBar) {
        if (onActionBar) actionBar = message;
    }

    public static class Inventory {
        public final List<ItemStack> items = new ArrayList<>();
    }

    public static class ItemCooldowns {
        private final Map<Item, Integer> ticksLeft = new HashMap<>();

        public boolean isOnCooldown(Item item) { return ticksLeft.containsKey(item); }
        public void addCooldown(Item item, int ticks) { ticksLeft.put(item, ticks); }
        public void tick() { ticksLeft.replaceAll((item, t) -> t - 1); ticksLeft.values().removeIf(t -> t <= 0); }
    }
}
