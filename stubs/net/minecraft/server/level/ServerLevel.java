// Stand-in for Minecraft.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        server.levels.put(dimension, this);
    }

    /**
     * Does nothing and returns nothing, unlike Minecraft, where it loads the chunk and returns it.
     */
    public void getChunk(BlockPos pos) {}
}
