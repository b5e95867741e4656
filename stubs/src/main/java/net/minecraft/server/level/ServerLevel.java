// Stand-in for Minecraft's server level: ticking, players, particles sent to the client in range, saved data, placed structure starts.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<StructureStart> structureStarts = new ArrayList<>();
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getServerDirectory().resolve("data").resolve(dimension.identifier().getPath()));
    }

    public MinecraftServer getServer() { return server; }
    @Override
    public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public long getOverworldClockTime() { return server.overworld().getDayTime(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        // Spawn protection is not checked, only the world border, unlike the game.
        return getWorldBorder().isWithinBounds(pos);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        tickTime();
        tickBlockEntities();
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed));
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) >= 32 * 32) continue;
            sent++;
            // The linked client's level gets the particles directly rather than through a packet.
            LocalPlayer client = player.linkedClient();
            if (client == null) continue;
            // The client's packet handling: count 0 is one particle moving by the offsets times speed,
            // otherwise count particles spread around the point by the offsets, with speed as their velocity.
            Level level = client.level();
            RandomSource random = level.getRandom();
            if (count == 0) level.addParticle(type, x, y, z, speed * xDist, speed * yDist, speed * zDist);
            for (int i = 0; i < count; i++) {
                level.addParticle(type, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist,
                        z + random.nextGaussian() * zDist, random.nextGaussian() * speed, random.nextGaussian() * speed,
                        random.nextGaussian() * speed);
            }
        }
        return sent;
    }

    public void addStructureStart(ResourceKey<Structure> structure, BlockPos pos) {
        structureStarts.add(new StructureStart(structure, pos.immutable()));
    }

    public void removeStructureStart(ResourceKey<Structure> structure, BlockPos pos) {
        structureStarts.remove(new StructureStart(structure, pos.immutable()));
    }

    public List<StructureStart> structureStarts() { return List.copyOf(structureStarts); }

    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos origin, int radiusChunks, boolean skipKnown) {
        BlockPos best = null;
        long bestDist = Long.MAX_VALUE;
        long reach = (long) radiusChunks * 16;
        Registry<Structure> structures = server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        // Only starts recorded with addStructureStart are searched and skipKnown is ignored; the
        // game finds placements through the chunk generator and can skip explored ones.
        for (StructureStart start : structureStarts) {
            long dx = start.pos().getX() - origin.getX();
            long dz = start.pos().getZ() - origin.getZ();
            if (Math.abs(dx) > reach || Math.abs(dz) > reach || structures.get(start.structure()).filter(h -> h.is(tag)).isEmpty()) continue;
            long dist = dx * dx + dz * dz;
            if (dist < bestDist) {
                bestDist = dist;
                best = start.pos();
            }
        }
        return best;
    }

    public record StructureStart(ResourceKey<Structure> structure, BlockPos pos) {
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
