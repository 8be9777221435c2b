// Stand-in for Minecraft.
package net.minecraft.world.item;

public final class Items {
    public static final Item COMPASS = new Item(), ENDER_PEARL = new Item();
}
