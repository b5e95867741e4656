// Stand-in for Minecraft's spawn placement rules (posts NeoForge's placement check).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    public static boolean checkSpawnRules(EntityType<?> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Always true by default here; Minecraft first checks the type's registered placement
        // rule.
        MobSpawnEvent.SpawnPlacementCheck event = new MobSpawnEvent.SpawnPlacementCheck(type, level, reason, pos, true);
        NeoForge.EVENT_BUS.post(event);
        return event.getPlacementCheckResult();
    }
}
