// Stand-in for Minecraft's client level; in one JVM it reads blocks, block entities, time and unknown entities from the mirrored server level.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.resources.ResourceKey;

public class ClientLevel extends Level {
    private final Level source;
    public ClientLevel(ResourceKey<Level> dimension) { this(dimension, null); }
    public ClientLevel(Level source) { this(source.dimension(), source); }

    private ClientLevel(ResourceKey<Level> dimension, Level source) {
        super(dimension, true);
        this.source = source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return source != null ? source.getBlockState(pos) : super.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return source != null ? source.getBlockEntity(pos) : super.getBlockEntity(pos); }

    @Override
    public long getGameTime() { return source != null ? source.getGameTime() : super.getGameTime(); }

    @Override
    public Entity getEntity(int id) {
        Entity local = super.getEntity(id);
        return local != null || source == null ? local : source.getEntity(id);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        Entity local = super.getEntity(uuid);
        return local != null || source == null ? local : source.getEntity(uuid);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Particles go straight to the engine here, without the distance and particle-setting
        // culling Minecraft's level renderer applies.
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
