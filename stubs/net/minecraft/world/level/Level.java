// Stand-in for Minecraft.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("minecraft:overworld");
    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * Derived from the subclass here, whereas Minecraft stores a client-side flag given at
     * construction.
     */
    public boolean isClientSide() { return !(this instanceof ServerLevel); }
}
