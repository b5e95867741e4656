// Stand-in for Minecraft's level: a sparse block map with block entities, tickers, entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Keeps blocks, block entities and entities in plain maps and lists with no chunks, light engine
 * or networking, so unlike Minecraft light is estimated on demand, only shape updates reach
 * neighbours, and sounds are stored in playedSounds rather than sent or played.
 */
public class Level implements WorldGenLevel, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();
    private final FuelValues fuelValues = new FuelValues();
    private DamageSources damageSources;
    private long gameTime, dayTime;
    private boolean raining;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public FuelValues fuelValues() { return fuelValues; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- time and weather ----
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }

    /**
     * Always advances both clocks, whereas Minecraft stops day time when its daylight cycle rule
     * is off.
     */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }

    /**
     * Minecraft derives darkening from the sun angle and the rain and thunder levels; here it
     * jumps to 11 from time 13000 to 22999 and rain gives at least 3, so at time 6000 in rain the
     * result is 3.
     */
    public int getSkyDarken() {
        long t = Math.floorMod(dayTime, 24000L);
        int d = t >= 13000 && t < 23000 ? 11 : 0;
        if (raining) d = Math.max(d, 3);
        return d;
    }

    /**
     * Unlike Minecraft, fixed-time dimensions are not excluded.
     */
    public boolean isDarkOutside() { return getSkyDarken() >= 4; }

    // ---- blocks ----
    @Override public int getMinY() { return -64; }
    @Override public int getHeight() { return 384; }

    /**
     * Minecraft also needs the chunk to be loaded; here any position inside the build height
     * counts.
     */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long col = column(pos.getX(), pos.getZ());
        if (state.isAir()) {
            blocks.remove(pos);
            TreeSet<Integer> ys = columns.get(col);
            if (ys != null && ys.remove(pos.getY()) && ys.isEmpty()) columns.remove(col);
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(col, k -> new TreeSet<>()).add(pos.getY());
        }
        int light = state.getLightEmission();
        if (light > 0) lightSources.put(pos, light);
        else lightSources.remove(pos);

        boolean blockChanged = old.getBlock() != state.getBlock();
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (blockChanged || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
            be = null;
        }
        if (blockChanged && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, moved);
        if (state.hasBlockEntity()) {
            if (be == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if (!clientSide) state.onPlace(this, pos, old, moved);
        // Only shape updates reach the six neighbours; Minecraft would also send neighbour-changed
        // notifications under UPDATE_NEIGHBORS, and here there are no client or light updates.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : Direction.values()) {
                BlockPos np = pos.relative(d);
                BlockState ns = getBlockState(np);
                if (ns.isAir()) continue;
                BlockState updated = ns.updateShape(this, this, np, d.getOpposite(), pos, state, random);
                if (updated == ns) continue;
                if (updated.isAir()) destroyBlock(np, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                else setBlock(np, updated, next, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null, 512);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        return destroyBlock(pos, drop, breaker, 512);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /**
     * Does nothing here; Minecraft's server sends the change to watching clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- block entities ----
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        updateTicker(be);
        freshBlockEntities.add(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockEntityTicker<?> ticker = tickerFor(be, be.getType());
        if (ticker == null) tickers.remove(be.getBlockPos());
        else tickers.put(be.getBlockPos(), (BlockEntityTicker<BlockEntity>) ticker);
    }

    private <T extends BlockEntity> BlockEntityTicker<T> tickerFor(BlockEntity be, BlockEntityType<T> type) {
        return be.getBlockState().getTicker(this, type);
    }

    public void tickBlockEntities() {
        List<BlockEntity> fresh = List.copyOf(freshBlockEntities);
        freshBlockEntities.clear();
        fresh.forEach(BlockEntity::onLoad);
        for (BlockPos pos : new ArrayList<>(tickers.keySet())) {
            BlockEntity be = blockEntities.get(pos);
            BlockEntityTicker<BlockEntity> ticker = tickers.get(pos);
            if (be == null || be.isRemoved() || ticker == null) continue;
            ticker.tick(this, pos, be.getBlockState(), be);
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    public void invalidateCapabilities(BlockPos pos) {
    }

    // ---- heights and light ----
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(column(x, z));
        if (ys != null) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int y : ys.descendingSet()) {
                if (type.isOpaque().test(getBlockState(cursor.set(x, y, z)))) return y + 1;
            }
        }
        return getMinY();
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block at or above pos hides the sky, even glass, while Minecraft decides by
        // full sky light.
        TreeSet<Integer> ys = columns.get(column(pos.getX(), pos.getZ()));
        return ys == null || ys.ceiling(pos.getY()) == null;
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        BlockState here = getBlockState(pos);
        if (here.canOcclude()) return layer == LightLayer.SKY ? 0 : here.getLightEmission();
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        // Block light ignores walls and falls off by Manhattan distance from each source, unlike
        // Minecraft's propagated light; a source of 14 three blocks away gives 11.
        for (Map.Entry<BlockPos, Integer> e : lightSources.entrySet()) {
            best = Math.max(best, e.getValue() - e.getKey().distManhattan(pos));
        }
        return best;
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }

    // ---- entities ----
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !e.isRemoved()) players.add(p);
        return players;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(clazz), box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) found.add(t);
        }
        return found;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            T t = e.isRemoved() ? null : test.tryCast(e);
            if (t != null && filter.test(t)) found.add(t);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && e.getType() == type && filter.test((T) e)) found.add((T) e);
        }
        return found;
    }

    // ---- effects: sounds are recorded, particles dropped ----
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are only appended to playedSounds and except is ignored; nothing is sent or
        // played.
        playedSounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound.value(), source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public String toString() {
        return "Level[" + dimension.identifier() + "]";
    }
}
