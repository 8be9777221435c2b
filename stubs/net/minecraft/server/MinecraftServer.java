// Stand-in for Minecraft.
package net.minecraft.server;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.*;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    /**
     * Filled by each ServerLevel stub constructor, not by the server creating its own levels as in
     * Minecraft.
     */
    public final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }

    public static class PlayerList {
        public final Map<UUID, ServerPlayer> players = new HashMap<>();

        public ServerPlayer getPlayer(UUID id) { return players.get(id); }
    }
}
