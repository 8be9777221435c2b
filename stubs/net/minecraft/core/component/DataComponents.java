// Stand-in for Minecraft.
package net.minecraft.core.component;

import net.minecraft.world.item.component.LodestoneTracker;

public final class DataComponents {
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = new DataComponentType<>();

    public static final class DataComponentType<T> {}
}
