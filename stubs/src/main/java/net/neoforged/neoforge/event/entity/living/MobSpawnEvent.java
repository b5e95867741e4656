// Stand-in for NeoForge's mob spawn events (the spawn placement check).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final EntitySpawnReason spawnType;
        private final BlockPos pos;
        private final boolean defaultResult;
        private Result result = Result.DEFAULT;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, EntitySpawnReason spawnType, BlockPos pos, boolean defaultResult) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.defaultResult = defaultResult;
        }

        public EntityType<?> getEntityType() { return entityType; }

        public ServerLevelAccessor getLevel() { return level; }

        public EntitySpawnReason getSpawnType() { return spawnType; }

        public BlockPos getPos() { return pos; }

        public boolean getDefaultResult() { return defaultResult; }

        public Result getResult() { return result; }

        public void setResult(Result result) { this.result = result; }

        public boolean getPlacementCheckResult() {
            return result == Result.SUCCEED || (result == Result.DEFAULT && defaultResult);
        }

        public enum Result { SUCCEED, DEFAULT, FAIL }
    }
}
