/*
 * Exercises world features on the shared overworld: scheduled and forced void events, the essence
 * and void fuel fluids, Void Vault generation and loot, the Void Sonar, and the guide book without
 * GuideME. Before each test any event is stopped and the next scheduler attempt is pushed to
 * Long.MAX_VALUE, so only attemptNow() or a command starts one. Helpers that change the world or
 * config push an undo step, and after each test the event is stopped and those steps run newest
 * first. Most tests work at their own coordinates; the two vault tests share one chunk.
 */
package com.zenrarix.voidrelic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.client.VoidEventClient;
import com.zenrarix.voidrelic.entity.ModEntities;
import com.zenrarix.voidrelic.entity.VoidEchoEntity;
import com.zenrarix.voidrelic.entity.VoidTearEntity;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.particle.VoidEffects;
import com.zenrarix.voidrelic.worldgen.ModStructures;
import com.zenrarix.voidrelic.worldgen.VoidVaultPiece;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldTest {

    static final ServerLevel LEVEL = VoidRelicHost.level();
    /**
     * Undo steps for the current test, run in reverse; a new list per test instance, so steps
     * never carry over.
     */
    final List<Runnable> undo = new ArrayList<>();

    @BeforeEach
    void saveWorld() {
        VoidEventState state = VoidEventState.of(LEVEL);
        // Read before anything changes, so the undo step below restores the values the world had
        // before the test.
        long next = state.nextAttempt(), day = LEVEL.getDayTime();
        boolean raining = LEVEL.isRaining();
        // An event begun by the scheduler in earlier tests would hide these; only attemptNow() starts one.
        VoidEvents.stop(LEVEL);
        state.setNextAttempt(Long.MAX_VALUE);
        // Registered first, so it runs last, after players and blocks have been put back.
        undo.add(() -> {
            state.setNextAttempt(next);
            LEVEL.setDayTime(day);
            LEVEL.setRaining(raining);
        });
    }

    @AfterEach
    void restoreWorld() {
        VoidEvents.stop(LEVEL);  // while our players are still there to hear it
        // Newest first, so a value set twice ends at what it was before the test.
        for (Runnable step : undo.reversed()) step.run();
    }

    <T> void config(ModConfigSpec.ConfigValue<T> value, T setting) {
        // The old value is taken before the change; if a test sets the same value twice, reverse
        // order restores the first saved value last.
        T old = value.get();
        undo.add(() -> value.set(old));
        value.set(setting);
    }

    ServerPlayer join(String name, double x, double z) {
        ServerPlayer player = VoidRelicHost.join(name);
        player.setPos(x, 64, z);
        undo.add(() -> {
            // Deopped before removal, since several tests make their player an operator.
            VoidRelicHost.SERVER.getPlayerList().deop(player);
            VoidRelicHost.SERVER.getPlayerList().remove(player);
        });
        return player;
    }

    void setBlock(BlockPos pos, BlockState state) {
        LEVEL.setBlockAndUpdate(pos, state);
        // The undo step sets air, not whatever was there before.
        undo.add(() -> LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
    }

    /** The scheduler's clock comes round: the next overworld tick tries to start an event. */
    static void attemptNow() {
        // Setting the next attempt to the current game time makes the next overworld tick an
        // attempt.
        VoidEventState.of(LEVEL).setNextAttempt(LEVEL.getGameTime());
        VoidRelicHost.tick(1);
    }

    static void command(ServerPlayer op, String command) {
        VoidRelicHost.SERVER.getCommands().performPrefixedCommand(op.createCommandSourceStack(), command);
    }

    static boolean naturalSpawnAllowed(EntitySpawnReason reason, BlockPos pos) {
        // A ravager stands in as the sample mob for the level's spawn rules at pos.
        return SpawnPlacements.checkSpawnRules(EntityType.RAVAGER, LEVEL, reason, pos, LEVEL.getRandom());
    }

    static TranslatableContents said(ServerPlayer player) {
        // Reads the player's most recent message, which must be translatable.
        return (TranslatableContents) player.messages.getLast().message().getContents();
    }

    static InteractionResult use(ServerPlayer player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, LEVEL, stack, InteractionHand.MAIN_HAND);
    }

    static List<ServerLevel.SentParticles> wisps(int from, ServerPlayer near) {
        // Only particles sent since index from, of the wisp type and within 31 blocks of the
        // player along x.
        return LEVEL.sentParticles.subList(from, LEVEL.sentParticles.size()).stream()
                .filter(p -> p.type() == VoidEffects.wisp() && Math.abs(p.x() - near.getX()) < 31).toList();
    }

    @Test
    void j13WorldEventsRunOnTheOverworldTick() {
        ServerPlayer walker = join("EventWalker", 5000.5, 5000.5);
        // With the Tear off, rain and a day time of 1000 give the Hush as the active event,
        // heralding Essence Rain.
        config(Config.EVENT_TEAR, false);
        LEVEL.setRaining(true);
        LEVEL.setDayTime(1000);
        attemptNow();
        assertSame(VoidEventType.HUSH, VoidEvents.active(LEVEL));
        assertSame(VoidEventType.ESSENCE_RAIN, VoidEventState.of(LEVEL).heralding());

        // The Hush: no natural spawn, and the client's fog fades to grey.
        assertFalse(naturalSpawnAllowed(EntitySpawnReason.NATURAL, walker.blockPosition()));
        // Sixty client ticks let the fog fade from full colour to grey.
        for (int i = 0; i < 60; i++) Minecraft.getInstance().tick();
        ViewportEvent.ComputeFogColor colour = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(1, 1F, 1F, 1F));
        // Posted with red 1, the fog colour comes back at 0.29 once the fade is done.
        assertEquals(0.29F, colour.getRed(), 1e-5);

        // The player walks while the Hush lasts; then the queued Essence Rain falls as wisps.
        for (int tick = 1; tick <= 700; tick++) {
            // Over 700 ticks the walker moves about 23 blocks east, one block every 30 ticks,
            // while the Hush runs out.
            walker.setPos(5000.5 + tick / 30.0, 64, 5000.5);
            VoidRelicHost.tick(1);
        }
        assertSame(VoidEventType.ESSENCE_RAIN, VoidEvents.active(LEVEL));
        assertEquals("message.voidrelic.event.essence_rain", said(walker).getKey());
        int from = LEVEL.sentParticles.size();
        VoidRelicHost.tick(4);
        // A downward yDist of -0.45 marks wisps falling as Essence Rain.
        assertTrue(wisps(from, walker).stream().anyMatch(p -> p.yDist() == -0.45));

        // An operator forces the others. In Wisp Night every column over void ore sends up wisps, bare
        // ground only one now and then.
        ServerPlayer prospector = join("WispProspector", 5200.5, 5000.5);
        // A 60 × 60 layer of void ore at y 60 around the prospector, each block added through
        // setBlock so it is cleared afterwards.
        BlockPos.betweenClosed(5170, 60, 4970, 5229, 60, 5029)
                .forEach(pos -> setBlock(pos.immutable(), ModMachines.VOID_ORE.get().defaultBlockState()));
        // The walker is made an operator so the commands below are allowed.
        VoidRelicHost.SERVER.getPlayerList().op(walker);
        command(walker, "/voidrelic event start wisp_night");
        from = LEVEL.sentParticles.size();
        VoidRelicHost.tick(20);
        // The walker is far east of the ore, so twice the walker's count is a bare-ground
        // baseline.
        assertTrue(wisps(from, prospector).size() > 2 * wisps(from, walker).size());

        command(walker, "/voidrelic event start the_tear");
        VoidTearEntity tear = LEVEL.getEntities(ModEntities.VOID_TEAR.get(), t -> true).getFirst();
        // The Tear appears 70 east, 115 up and 70 south of the level's first player.
        assertEquals(LEVEL.players().getFirst().position().add(70, 115, 70), tear.position());
        VoidRelicHost.tick(100);
        // After 100 ticks the Tear is half open, within 0.011.
        assertEquals(0.5F, tear.openness(), 0.011F);

        command(walker, "/voidrelic event start mirrors");
        // Forcing another event removes the Tear entity.
        assertTrue(tear.isRemoved());
        AABB near = walker.getBoundingBox().inflate(32);
        // Waits up to 2000 ticks for an echo to appear within 32 blocks of the walker.
        for (int i = 0; i < 2000 && LEVEL.getEntitiesOfClass(VoidEchoEntity.class, near).isEmpty(); i++) {
            VoidRelicHost.tick(1);
        }
        VoidEchoEntity echo = LEVEL.getEntitiesOfClass(VoidEchoEntity.class, near).getFirst();
        // Echoes left behind are discarded after the test.
        undo.add(() -> LEVEL.getEntitiesOfClass(VoidEchoEntity.class, near).forEach(VoidEchoEntity::discard));
        double x = echo.getX();
        // After one STRIDE the echo has moved about 2 blocks along x, with y and z unchanged.
        VoidRelicHost.tick(VoidEchoEntity.STRIDE);
        assertEquals(64, echo.getY(), 1e-9);
        assertEquals(5000.5, echo.getZ(), 1e-9);
        assertEquals(x + 2, echo.getX(), 0.1);

        command(walker, "/voidrelic event stop");
        assertNull(VoidEvents.active(LEVEL));
    }

    /** The player stands on obsidian at {@code pos}, looks down and empties the bucket. */
    ServerPlayer pour(String name, BlockPos pos, Item bucket) {
        // Obsidian below gives the poured fluid something to rest on.
        setBlock(pos.below(), Blocks.OBSIDIAN.defaultBlockState());
        // The block at pos, where the fluid ends up, is cleared as well.
        undo.add(() -> LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        ServerPlayer player = join(name, pos.getX() + 0.5, pos.getZ() + 0.5);
        // A pitch of 90 looks straight down, so the bucket empties into pos.
        player.setXRot(90);
        assertTrue(use(player, bucket).consumesAction());
        // The bucket is empty after use.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        return player;
    }

    @Test
    void j14BucketsPourTheFluidsAndTheyActOnWhoeverIsInThem() {
        BlockPos essenceAt = new BlockPos(5100, 64, 5000);
        ServerPlayer bather = pour("EssenceBather", essenceAt, ModFluids.ESSENCE_BUCKET.get());
        assertSame(ModFluids.ESSENCE.get(), LEVEL.getFluidState(essenceAt).getType());

        // Fire, sneaking and an eastward push together show how essence acts on the player within
        // five ticks.
        bather.igniteForSeconds(10);
        bather.setShiftKeyDown(true);
        bather.setDeltaMovement(1, 0, 0);
        VoidRelicHost.tick(5);
        assertTrue(bather.hasEffect(MobEffects.GLOWING));
        assertFalse(bather.isOnFire());
        assertEquals(-0.10, bather.getDeltaMovement().y, 1e-9);  // sneaking sinks
        // The push of 1 shrinks by 0.9 each tick: 0.9^5 ≈ 0.59 after five ticks.
        assertEquals(Math.pow(0.9, 5), bather.getDeltaMovement().x, 1e-9);

        BlockPos fuelAt = new BlockPos(5110, 64, 5000);
        ServerPlayer burnt = pour("FuelBather", fuelAt, ModFluids.VOID_FUEL_BUCKET.get());
        assertSame(ModFluids.VOID_FUEL.get(), LEVEL.getFluidState(fuelAt).getType());
        VoidRelicHost.tick(5);
        assertTrue(burnt.hasEffect(MobEffects.BLINDNESS));
        // Amplifier 1 is Weakness II.
        assertEquals(1, burnt.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertTrue(burnt.isOnFire());
        // Burning has cost the player health.
        assertTrue(burnt.getHealth() < burnt.getMaxHealth());
    }

    static final BlockPos VAULT_CORNER = new BlockPos(5200, 0, 5200);
    /**
     * The chunk that holds the vault corner, shared by both vault tests.
     */
    static final ChunkPos VAULT_CHUNK = new ChunkPos(VAULT_CORNER);

    /** Ground at y 64 under the vault's chunk; all of it is cleared afterwards. */
    StructurePiece vaultPiece() {
        // A 16 × 16 obsidian floor at y 63, so the ground's top face is at y 64.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) setBlock(VAULT_CORNER.offset(x, 63, z), Blocks.OBSIDIAN.defaultBlockState());
        }
        StructurePiece piece = LEVEL.getServer().registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValueOrThrow(ModStructures.VOID_VAULT_KEY).generatePieces(RandomSource.create(5), VAULT_CHUNK).getFirst();
        // Clears y 40 to 70 of the chunk afterwards, covering the vault and the ground above it.
        undo.add(() -> BlockPos.betweenClosed(VAULT_CORNER.offset(0, 40, 0), VAULT_CORNER.offset(15, 70, 15))
                .forEach(pos -> LEVEL.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_KNOWN_SHAPE)));
        return piece;
    }

    static void generate(StructurePiece piece, ChunkPos chunk) {
        // The box covers the whole chunk column, so only the chunk limits where the piece may
        // build.
        BoundingBox box = new BoundingBox(chunk.getMinBlockX(), LEVEL.getMinY(), chunk.getMinBlockZ(),
                chunk.getMaxBlockX(), LEVEL.getMaxY(), chunk.getMaxBlockZ());
        // A fixed seed of 9 keeps the build the same on every run.
        piece.postProcess(LEVEL, new StructureManager(), new ChunkGenerator(), RandomSource.create(9), box, chunk,
                new BlockPos(box.minX(), 0, box.minZ()));
    }

    static List<BlockPos> found(BoundingBox box, Predicate<BlockState> test) {
        List<BlockPos> found = new ArrayList<>();
        // Positions are collected in betweenClosed's order; the ladder checks below rely on it for
        // their first and last rungs.
        BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())
                .forEach(pos -> { if (test.test(LEVEL.getBlockState(pos))) found.add(pos.immutable()); });
        return found;
    }

    @Test
    void j15VoidVaultGeneratesItsChamberUnderTheGround() {
        StructurePiece piece = vaultPiece();
        generate(piece, VAULT_CHUNK);
        BoundingBox box = piece.getBoundingBox();
        // The chamber's floor is 18 blocks under the ground at 64, at y 46.
        assertEquals(64 - 18, box.minY());

        // The chest sits seven blocks in and two up from the box's corner.
        BlockPos centre = new BlockPos(box.minX() + 7, box.minY() + 2, box.minZ() + 7);
        ChestBlockEntity chest = (ChestBlockEntity) LEVEL.getBlockEntity(centre);
        assertEquals(VoidVaultPiece.LOOT, chest.getLootTable());
        // Opened for the first time, the chest fills from the vault's loot table.
        ServerPlayer looter = join("Looter", centre.getX(), centre.getZ());
        // An empty-handed use on the chest opens it for the looter.
        VoidRelicHost.useOn(looter, centre, ItemStack.EMPTY);
        List<Item> loot = looter.containerMenu.slots.stream().map(s -> s.getItem().getItem()).filter(i -> i != Items.AIR).toList();
        assertFalse(loot.isEmpty());
        assertTrue(List.of(ModMachines.RAW_VOID.get(), VoidRelic.ESSENCE_INGOT.get(), VoidRelic.VOID_FUEL_INGOT.get(),
                VoidRelic.VOID_STEEL_INGOT.get()).containsAll(loot), loot.toString());
        // The loot table is cleared once the chest is filled.
        assertNull(chest.getLootTable());
        looter.closeContainer();
        assertTrue(LEVEL.getBlockState(centre.below()).is(Blocks.CRYING_OBSIDIAN));
        List<BlockPos> essence = found(box, s -> s.is(ModFluids.ESSENCE_BLOCK.get()));
        // Four essence blocks, all one block above the floor.
        assertEquals(4, essence.size());
        assertTrue(essence.stream().allMatch(pos -> pos.getY() == box.minY() + 1));
        assertEquals(4, found(box, s -> s.is(Blocks.SOUL_LANTERN) && s.getValue(LanternBlock.HANGING)).size());
        // The ladder climbs from just above the chamber's floor up the shaft to just under the ground.
        List<BlockPos> ladder = found(box, s -> s.is(Blocks.LADDER));
        // Seventeen rungs: from y 47 to y 63 inclusive is 63 - 47 + 1.
        assertEquals(17, ladder.size());
        assertEquals(box.minY() + 1, ladder.getFirst().getY());
        // Every rung has a solid block behind it.
        assertTrue(ladder.stream().noneMatch(pos -> LEVEL.getBlockState(
                pos.relative(LEVEL.getBlockState(pos).getValue(LadderBlock.FACING).getOpposite())).isAir()));
        assertEquals(63, ladder.getLast().getY());
    }

    void structureStart(ResourceKey<Structure> structure, BlockPos pos) {
        LEVEL.addStructureStart(structure, pos);
        // The structure start is removed after the test.
        undo.add(() -> LEVEL.removeStructureStart(structure, pos));
    }

    static String key(Object component) {
        return ((TranslatableContents) ((Component) component).getContents()).getKey();
    }

    @Test
    void j16SonarGivesTheBearingAndDistanceOfTheNearestVault() {
        ServerPlayer prospector = join("Prospector", 5200.5, 5400.5);
        structureStart(ModStructures.VOID_VAULT_KEY, new BlockPos(5900, 20, 4700));
        assertTrue(use(prospector, VoidRelic.VOID_SONAR.get()).consumesAction());
        assertTrue(prospector.messages.getLast().actionBar());
        TranslatableContents contact = said(prospector);
        assertEquals("item.voidrelic.void_sonar.contact", contact.getKey());
        assertEquals("item.voidrelic.void_sonar.dir.north_east", key(contact.getArgs()[0]));
        // √(700² + 700²) is about 989.95; the sonar reports 989.
        assertEquals(989, contact.getArgs()[1]);  // 700 east and 700 north, measured flat
    }

    @Test
    void j17GuideBookWithoutGuideMeSaysSo() {
        ServerPlayer reader = join("Reader", 5300.5, 5000.5);
        // GuideME is hidden only around this use and put back in finally, even if the assertion
        // fails.
        ModList.get().removeMod("guideme");
        try {
            assertInstanceOf(InteractionResult.Fail.class, use(reader, VoidRelic.GUIDE_BOOK.get()));
        } finally {
            ModList.get().addMod("guideme", "1.0");
        }
        assertEquals("item.voidrelic.guide_book.no_guideme", said(reader).getKey());
    }

    @Test
    void schedulerOnlyPicksEventsThatAreSwitchedOnAndDue() {
        join("Scheduled", 5400.5, 5000.5);
        config(Config.EVENTS_ENABLED, false);
        attemptNow();  // The Tear is always due, but the master switch is off
        assertNull(VoidEvents.active(LEVEL));
        config(Config.EVENTS_ENABLED, true);
        VoidRelicHost.tick(1);  // the next attempt waits for the interval
        assertNull(VoidEvents.active(LEVEL));

        config(Config.EVENT_TEAR, false);
        config(Config.EVENT_ESSENCE_RAIN, false);
        LEVEL.setRaining(true);
        LEVEL.setDayTime(1000);
        attemptNow();  // rain is falling, but Essence Rain is switched off
        assertNull(VoidEvents.active(LEVEL));

        // Without the Hush a heralded event starts at once; Wisp Night only around nightfall.
        config(Config.EVENT_HUSH, false);
        config(Config.EVENT_MIRRORS, false);
        // A day time of 13000 is around nightfall, when Wisp Night is due.
        LEVEL.setDayTime(13000);
        attemptNow();
        assertSame(VoidEventType.WISP_NIGHT, VoidEvents.active(LEVEL));
        // With the Hush off nothing is heralded; the event starts straight away.
        assertNull(VoidEventState.of(LEVEL).heralding());
    }

    @Test
    void forcingAnEventDropsTheOneTheHushHeralds() {
        ServerPlayer op = join("Preempter", 5420.5, 5000.5);
        // Dry weather at day time 1000 leaves only the Tear due, so the Hush heralds it.
        LEVEL.setRaining(false);
        LEVEL.setDayTime(1000);
        attemptNow();  // only the Tear is due
        assertSame(VoidEventType.THE_TEAR, VoidEventState.of(LEVEL).heralding());
        VoidRelicHost.SERVER.getPlayerList().op(op);
        command(op, "/voidrelic event start essence_rain");
        assertSame(VoidEventType.ESSENCE_RAIN, VoidEvents.active(LEVEL));
        // The heralded Tear is dropped: no Tear entity is left.
        assertTrue(LEVEL.getEntities(ModEntities.VOID_TEAR.get(), t -> true).isEmpty());
    }

    @Test
    void hushRefusesOnlyNaturalSpawnsAndItsFogFadesIn() {
        ServerPlayer op = join("HushOperator", 5410.5, 5000.5);
        BlockPos pos = op.blockPosition();
        // Before the event, a natural spawn is allowed here.
        assertTrue(naturalSpawnAllowed(EntitySpawnReason.NATURAL, pos));
        VoidRelicHost.SERVER.getPlayerList().op(op);
        command(op, "/voidrelic event start hush");
        // The Hush refuses chunk-generation spawns too, but spawners still work.
        assertFalse(naturalSpawnAllowed(EntitySpawnReason.CHUNK_GENERATION, pos));
        assertTrue(naturalSpawnAllowed(EntitySpawnReason.SPAWNER, pos));
        // Just after the start the fog's red is still 1; it fades to grey over later client ticks.
        assertEquals(1F, NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(1, 1F, 1F, 1F)).getRed());
        // The client that leaves the server forgets its event.
        assertSame(VoidEventType.HUSH, VoidEventClient.active());
        // The client leaves while the Hush still runs on the server.
        Minecraft.getInstance().disconnect();
        assertNull(VoidEventClient.active());
        command(op, "/voidrelic event stop");
        // Once the event stops, natural spawns are allowed again.
        assertTrue(naturalSpawnAllowed(EntitySpawnReason.NATURAL, pos));
    }

    @Test
    void essenceWinsOverFuelAndMovementFollowsTheFluid() {
        BlockPos feet = new BlockPos(5120, 64, 5000);
        // Fuel at the player's feet, essence at head height.
        setBlock(feet, ModFluids.VOID_FUEL_BLOCK.get().defaultBlockState());
        setBlock(feet.above(), ModFluids.ESSENCE_BLOCK.get().defaultBlockState());
        ServerPlayer both = join("FeetInFuel", 5120.5, 5000.5);
        ServerPlayer dry = join("DryLand", 5130.5, 5000.5);
        both.setJumping(true);
        VoidRelicHost.tick(5);
        // Essence wins: the player glows but is not blinded.
        assertTrue(both.hasEffect(MobEffects.GLOWING));
        assertFalse(both.hasEffect(MobEffects.BLINDNESS));
        assertEquals(0.10, both.getDeltaMovement().y, 1e-9);  // jumping rises through essence
        // The player on dry land has no effects.
        assertTrue(dry.getActiveEffects().isEmpty());

        // With the essence gone, only fuel is left around the player.
        LEVEL.setBlockAndUpdate(feet.above(), Blocks.AIR.defaultBlockState());
        both.setJumping(false);
        both.setDeltaMovement(1, 0, 0);
        VoidRelicHost.tick(1);
        // Fuel halves the eastward push of 1 in one tick.
        assertEquals(0.5, both.getDeltaMovement().x, 1e-9);  // fuel halves horizontal speed
        both.getAbilities().flying = true;
        both.setDeltaMovement(1, 0, 0);
        VoidRelicHost.tick(1);
        assertEquals(1, both.getDeltaMovement().x, 1e-9);  // flyers are left alone
    }

    @Test
    void sonarHearsOnlyTaggedStructuresInRangeAndRests() {
        ServerPlayer prospector = join("DeepProspector", 5500.5, 5000.5);
        // A stronghold ten blocks away is not a structure the sonar listens for.
        structureStart(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("stronghold")),
                new BlockPos(5510, 20, 5000));
        structureStart(ModStructures.VOID_VAULT_KEY, new BlockPos(5500, 20, 8000));  // beyond 160 chunks
        use(prospector, VoidRelic.VOID_SONAR.get());
        // With nothing within range, the sonar reports silence.
        assertEquals("item.voidrelic.void_sonar.silence", said(prospector).getKey());

        structureStart(ModStructures.VOID_VAULT_KEY, new BlockPos(5500, 20, 7000));
        int heard = prospector.messages.size();
        // Used again straight away, the sonar passes and says nothing.
        assertInstanceOf(InteractionResult.Pass.class, use(prospector, VoidRelic.VOID_SONAR.get()));
        assertEquals(heard, prospector.messages.size());  // still cooling down
        // After 200 ticks the sonar can be used again.
        VoidRelicHost.tick(200);
        use(prospector, VoidRelic.VOID_SONAR.get());
        // The new vault is due south at 7000 - 5000 = 2000 blocks.
        assertEquals("item.voidrelic.void_sonar.dir.south", key(said(prospector).getArgs()[0]));
        assertEquals(2000, said(prospector).getArgs()[1]);
    }

    @Test
    void vaultPieceBuildsOnlyInsideTheChunkAndLoadsBackFromItsTag() {
        StructurePiece piece = vaultPiece();
        // Built into the next chunk east, the vault places nothing inside its own box.
        generate(piece, new ChunkPos(VAULT_CHUNK.x() + 1, VAULT_CHUNK.z()));
        BoundingBox box = piece.getBoundingBox();
        // Only the obsidian floor and air are found in the box.
        assertTrue(found(box, s -> !s.isAir() && !s.is(Blocks.OBSIDIAN)).isEmpty());

        // The piece is saved to a tag and loaded back through the vault piece type.
        StructurePiece loaded = ModStructures.VAULT_PIECE.get().load(new StructurePieceSerializationContext(), piece.createTag());
        assertInstanceOf(VoidVaultPiece.class, loaded);
        assertSame(piece.getOrientation(), loaded.getOrientation());
        generate(loaded, VAULT_CHUNK);
        // The loaded piece builds the chest at the same centre as the original.
        assertInstanceOf(ChestBlockEntity.class, LEVEL.getBlockEntity(new BlockPos(box.minX() + 7, box.minY() + 2, box.minZ() + 7)));
    }
}
