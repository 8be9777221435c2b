// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.*;

public abstract class PlayerInteractEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final ItemStack stack;
    /**
     * Starts as null here, while NeoForge's events start at InteractionResult.PASS.
     */
    private InteractionResult result;

    /**
     * Takes the stack directly, whereas NeoForge's constructors take a hand and read the stack
     * from the player.
     */
    protected PlayerInteractEvent(Player player, ItemStack stack) {
        this.player = player;
        this.stack = stack;
    }

    public Player getEntity() { return player; }
    public ItemStack getItemStack() { return stack; }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult result) { this.result = result; }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, ItemStack stack) { super(player, stack); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, ItemStack stack) { super(player, stack); }
    }
}
