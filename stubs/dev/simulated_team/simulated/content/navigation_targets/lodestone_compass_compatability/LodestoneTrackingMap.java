// Stand-in for the Simulated mod: where moving structures have carried lodestones.
package dev.simulated_team.simulated.content.navigation_targets.lodestone_compass_compatability;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LodestoneTrackingMap {
    private static final Map<Level, LodestoneTrackingMap> MAPS = new HashMap<>();
    private final Map<UUID, Information> information = new HashMap<>();

    public static LodestoneTrackingMap getOrLoad(Level level) { return MAPS.computeIfAbsent(level, l -> new LodestoneTrackingMap()); }
    public UUID addOrGetLodestoneTrackingPoint(BlockPos pos) { return UUID.nameUUIDFromBytes(pos.toString().getBytes()); }
    public Information getInformation(UUID id) { return information.get(id); }
    public void carry(BlockPos lodestone, Vec3 to) { information.put(addOrGetLodestoneTrackingPoint(lodestone), new Information(to)); }

    public record Information(Vec3 projectedPos) {}
}
