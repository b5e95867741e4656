/*
 * Exercises the void gear items inside one shared server level with one joined player, driving
 * them through the same game-mode calls a real client would trigger: right-click use, block
 * destroy, left-click start, attacks and ticks. The static helpers place the player and its held
 * item, write and check blocks, gather nearby entities, dress entities in the armour set and
 * render tooltips as translation keys. Each test works at its own distant coordinates, asserts on
 * the world afterwards and clears its area and any changes to the player, because the level and
 * player carry state from test to test.
 */
package com.zenrarix.voidrelic.item.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.machine.ModMachines;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class GearTest {

    /**
     * Shared by every test; nothing recreates them, so each test must undo what it changes on the
     * player (held item, attack damage, armour, inventory, abilities).
     */
    static final ServerLevel LEVEL = VoidRelicHost.level();
    static final ServerPlayer PLAYER = VoidRelicHost.join("Gearsmith");
    /** Blocks the stand-ins lack: a log and leaves (tagged by the test data), a blacklisted and an unbreakable one. */
    static final Block LOG = block("gear_log", 2F), LEAVES = block("gear_leaves", 0.2F),
            WARDED = block("gear_warded", 1F), UNBREAKABLE = block("gear_unbreakable", -1F);
    static final Block SOLID = ModMachines.SOLID_ESSENCE.get();
    static final Item SOLID_ITEM = ModMachines.SOLID_ESSENCE_ITEM.get();

    /**
     * Registers a plain block under the test namespace; a strength of -1 gives a destroy time of
     * -1, which vanilla treats as unbreakable by ordinary mining.
     */
    static Block block(String name, float strength) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("voidrelic_test", name));
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(BlockBehaviour.Properties.of().strength(strength).setId(key)));
    }

    /**
     * Runs once after all tests: stops the void events for the level, then removes the shared
     * player from the server.
     */
    @AfterAll
    static void leave() {
        VoidEvents.stop(LEVEL);
        VoidRelicHost.SERVER.getPlayerList().remove(PLAYER);
    }

    /**
     * Centres the player on the block; an xRot of 90 looks straight down and 0 looks level, and a
     * null item leaves the main hand empty.
     */
    static void stand(BlockPos at, float xRot, boolean sneak, ItemLike held) {
        PLAYER.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        PLAYER.setXRot(xRot);
        PLAYER.setShiftKeyDown(sneak);
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, held == null ? ItemStack.EMPTY : new ItemStack(held));
    }

    /**
     * A right-click in the air with whatever the main hand holds; tests check the returned
     * SUCCESS, PASS or CONSUME.
     */
    static InteractionResult use() {
        return PLAYER.gameMode.useItem(PLAYER, LEVEL, PLAYER.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    static void set(Block block, BlockPos... spots) {
        for (BlockPos spot : spots) LEVEL.setBlockAndUpdate(spot, block.defaultBlockState());
    }

    /**
     * Fills a flat square of side 2r+1 on the centre's y, for example 11 by 11 for r = 5;
     * immutable() is needed because betweenClosed reuses one mutable position.
     */
    static void fill(Block block, BlockPos centre, int r) {
        for (BlockPos spot : BlockPos.betweenClosed(centre.offset(-r, 0, -r), centre.offset(r, 0, r))) set(block, spot.immutable());
    }

    /**
     * True only if every given spot holds the block; with no spots it is true.
     */
    static boolean is(Block block, BlockPos... spots) {
        for (BlockPos spot : spots) if (!LEVEL.getBlockState(spot).is(block)) return false;
        return true;
    }

    /**
     * Searches a box around the block grown by reach on each side and skips removed entities.
     */
    static <T extends Entity> List<T> near(Class<T> type, BlockPos at, double reach) {
        return LEVEL.getEntitiesOfClass(type, new AABB(at).inflate(reach), e -> !e.isRemoved());
    }

    /** Clears every block and non-player entity within {@code r} of {@code at}. */
    static void clear(BlockPos at, int r) {
        // Blocks are cleared in a cube of side 2r+1, but entities in a box 24 wider, so arrows and
        // drops that travelled away are swept too; players are kept.
        for (BlockPos spot : BlockPos.betweenClosed(at.offset(-r, -r, -r), at.offset(r, r, r))) {
            if (!LEVEL.getBlockState(spot).isAir()) LEVEL.setBlockAndUpdate(spot.immutable(), Blocks.AIR.defaultBlockState());
        }
        near(Entity.class, at, r + 24).forEach(e -> { if (!(e instanceof Player)) e.discard(); });
    }

    /** The player strikes with an attack damage of {@code damage}. */
    static void hit(Mob target, double damage) {
        // The base damage is put back to 1.0 afterwards so later hits and tests start from the
        // same base.
        PLAYER.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(damage);
        PLAYER.attack(target);
        PLAYER.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    /**
     * Spawns a mob of the ravager type centred on the block, then dresses it in the first
     * voidPieces pieces of the set.
     */
    static Mob ravager(BlockPos at, int voidPieces) {
        Mob mob = new Mob(EntityType.RAVAGER, LEVEL);
        mob.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        LEVEL.addFreshEntity(mob);
        wear(mob, voidPieces);
        return mob;
    }

    /**
     * Pieces count from the helmet down: 3 is helmet, chestplate and leggings with no boots, and 0
     * empties all four slots, which undress relies on.
     */
    static void wear(LivingEntity entity, int pieces) {
        List<Item> set = List.of(VoidRelic.VOID_HELMET.get(), VoidRelic.VOID_CHESTPLATE.get(),
                VoidRelic.VOID_LEGGINGS.get(), VoidRelic.VOID_BOOTS.get());
        for (int i = 0; i < 4; i++) {
            ItemStack piece = new ItemStack(set.get(i));
            // The slot comes from each piece's EQUIPPABLE component; slots past the count get
            // EMPTY so a previous outfit is removed.
            entity.setItemSlot(piece.get(DataComponents.EQUIPPABLE).slot(), i < pieces ? piece : ItemStack.EMPTY);
        }
    }

    static List<ItemStack> contents(ItemStack cluster) {
        // The non-empty stacks held in a cluster's CONTAINER component, as copies.
        return cluster.get(DataComponents.CONTAINER).nonEmptyItemCopyStream().toList();
    }

    /** The tooltip the client builds: the item's own lines, then NeoForge's ItemTooltipEvent. */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The client player is taken from Minecraft.getInstance() for the event, while the context
        // uses the server level.
        Item.TooltipContext context = Item.TooltipContext.of(LEVEL);
        stack.getItem().appendHoverText(stack, context, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines, TooltipFlag.NORMAL, context));
        return lines.stream().map(GearTest::text).toList();
    }

    /** A line as translation keys with their arguments, and literal text. */
    static String text(Component line) {
        StringBuilder out = new StringBuilder();
        if (line.getContents() instanceof TranslatableContents t) {
            out.append(t.getKey());
            for (Object arg : t.getArgs()) out.append(' ').append(arg instanceof Component c ? text(c) : arg);
        } else {
            out.append(line.getContents().resolve());
        }
        line.getSiblings().forEach(s -> out.append(text(s)));
        return out.toString();
    }

    @Test
    void j18SwordKillsOutrightButOnlyWoundsAFullSetWearer() {
        // Each test uses its own coordinates far from the others so leftovers cannot reach another
        // test.
        BlockPos at = new BlockPos(6000, 100, 6000);
        stand(at, 0, false, VoidRelic.VOID_SWORD.get());
        Mob plain = ravager(at.offset(0, 0, 2), 0), knight = ravager(at.offset(0, 0, -2), 4);
        // An attack damage of only 1.0 still kills the unarmoured ravager, while a 50 damage hit
        // on the full-set wearer removes exactly ARMOURED_DAMAGE.
        hit(plain, 1.0);
        assertTrue(plain.isDeadOrDying());
        hit(knight, 50.0);
        assertEquals(knight.getMaxHealth() - VoidSwordItem.ARMOURED_DAMAGE, knight.getHealth());
        clear(at, 3);
    }

    @Test
    void swordCapNeedsTheWholeSetAndTheSwordInHand() {
        BlockPos at = new BlockPos(6050, 100, 6000);
        stand(at, 0, false, VoidRelic.VOID_SWORD.get());
        Mob squire = ravager(at.offset(0, 0, 2), 3), knight = ravager(at.offset(0, 0, -2), 4);
        hit(squire, 1.0);
        // A wearer of three pieces dies from a 1.0 hit like an unarmoured one.
        assertTrue(squire.isDeadOrDying(), "three pieces are not the set");
        stand(at, 0, false, null);
        hit(knight, 50.0);
        // With an empty hand the full 50 is taken, so the cap depends on the sword being held.
        assertEquals(knight.getMaxHealth() - 50.0F, knight.getHealth(), "a bare fist is not capped");
        clear(at, 3);
    }

    @Test
    void j19BreakerTogglesHammerSweepsIntoAClusterAndPreciseBreaksUnbreakables() {
        BlockPos o = new BlockPos(6100, 100, 6100);
        // Two blocks above, looking down and sneaking; the first use switches to hammer mode and
        // sends a chat message whose key is checked.
        stand(o.above(2), 90, true, VoidRelic.VOID_BREAKER.get());
        use();
        assertTrue(VoidBreakerItem.isHammer(PLAYER.getMainHandItem()));
        assertEquals("item.voidrelic.void_breaker.hammer", text(PLAYER.messages.getLast().message()));

        // Looking down: 16 across (x and z from -8 to 7), 9 deep from the broken block.
        BlockPos[] inside = {o.below(), o.offset(3, 0, 0), o.offset(-8, -8, 7)};
        // Each just past the swept volume: x = 8 is one beyond the 7 edge, and 9 below is one
        // beyond the nine layers 0 to -8.
        BlockPos[] outside = {o.offset(8, 0, 0), o.below(9)};
        set(SOLID, o, inside[0], inside[1], inside[2], outside[0], outside[1]);
        // Breaking the centre sweeps the three inside blocks; the centre drops its own item and
        // the swept ones come back as one cluster holding a single stack of 3, giving two drops.
        assertTrue(PLAYER.gameMode.destroyBlock(o));
        assertTrue(is(Blocks.AIR, o) && is(Blocks.AIR, inside) && is(SOLID, outside));
        List<ItemStack> drops = near(ItemEntity.class, o, 2).stream().map(ItemEntity::getItem).toList();
        assertEquals(2, drops.size());
        ItemStack cluster = drops.stream().filter(s -> s.is(VoidRelic.MATTER_CLUSTER.get())).findFirst().orElseThrow();
        List<ItemStack> swept = contents(cluster);
        assertTrue(swept.size() == 1 && swept.getFirst().is(SOLID_ITEM)
                && swept.getFirst().getCount() == 3, swept.toString());

        // A second use switches back to precise mode.
        use();
        assertFalse(VoidBreakerItem.isHammer(PLAYER.getMainHandItem()));
        assertEquals("item.voidrelic.void_breaker.precise", text(PLAYER.messages.getLast().message()));
        set(UNBREAKABLE, o);
        // The start of a left-click; in precise mode even the unbreakable block is removed at
        // once.
        PLAYER.gameMode.handleBlockBreakAction(o, Direction.UP);
        assertTrue(is(Blocks.AIR, o));
        clear(o, 10);
    }

    @Test
    void voidToolsSpareBlacklistedAndPortalBlocksAndHammerClicksSpareUnbreakables() {
        BlockPos o = new BlockPos(6150, 100, 6100);
        stand(o.above(2), 90, true, VoidRelic.VOID_BREAKER.get());
        use();
        set(SOLID, o);
        set(WARDED, o.offset(1, 0, 0));
        set(Blocks.END_PORTAL_FRAME, o.offset(-1, 0, 0));
        // The hammer sweep around the centre leaves both the warded block and the portal frame
        // standing.
        PLAYER.gameMode.destroyBlock(o);
        assertTrue(is(WARDED, o.offset(1, 0, 0)) && is(Blocks.END_PORTAL_FRAME, o.offset(-1, 0, 0)));

        set(UNBREAKABLE, o);
        PLAYER.gameMode.handleBlockBreakAction(o, Direction.UP);
        assertTrue(is(UNBREAKABLE, o), "hammer mode leaves left-click to the normal rules");
        // Back to precise mode before trying the portal frame.
        use();
        PLAYER.gameMode.handleBlockBreakAction(o.offset(-1, 0, 0), Direction.UP);
        assertTrue(is(Blocks.END_PORTAL_FRAME, o.offset(-1, 0, 0)), "precise mode never takes a portal frame");
        clear(o, 10);
    }

    @Test
    void j20EaterDestroyerEatsShovelBlocksInASphere() {
        BlockPos o = new BlockPos(6200, 100, 6200);
        // Six above the centre so the sphere does not reach the player; the use switches to
        // destroyer mode.
        stand(o.above(6), 90, true, VoidRelic.VOID_EATER.get());
        use();
        assertTrue(VoidEaterItem.isDestroyer(PLAYER.getMainHandItem()));
        // Squared distances from the centre: eaten 17, 12 and 1, kept 18 and 20, so the sphere
        // reaches squared distance 17 but not 18.
        BlockPos[] eaten = {o.offset(4, 1, 0), o.offset(-2, -2, -2), o.below()};
        BlockPos[] kept = {o.offset(4, 1, 1), o.offset(0, 4, 2)};
        set(Blocks.DIRT, o);
        set(Blocks.GRASS_BLOCK, eaten);
        set(Blocks.DIRT, kept);
        set(SOLID, o.offset(1, 0, 0));
        PLAYER.gameMode.destroyBlock(o);
        assertTrue(is(Blocks.AIR, eaten));
        assertTrue(is(Blocks.DIRT, kept) && is(SOLID, o.offset(1, 0, 0)), "outside the sphere or not a shovel block");

        // Back to precise mode: only the clicked dirt goes and the dirt below stays.
        use();
        set(Blocks.DIRT, o, o.below());
        PLAYER.gameMode.destroyBlock(o);
        assertTrue(is(Blocks.DIRT, o.below()), "precise mode takes only the block itself");
        clear(o, 6);
    }

    @Test
    void j21RuinFellsConnectedLogsAndASneakingUseClearsAround() {
        BlockPos o = new BlockPos(6300, 100, 6300);
        // Three blocks west, looking level; the trunk is six logs from the centre up.
        stand(o.offset(-3, 0, 0), 0, false, VoidRelic.VOID_RUIN.get());
        for (int y = 0; y < 6; y++) set(LOG, o.above(y));
        // The branch touches the top log only by a corner (one step in each axis); the apart log
        // is two blocks from the trunk and touches nothing.
        BlockPos branch = o.offset(1, 6, 1), apart = o.offset(2, 0, 0);
        set(LOG, branch, apart);
        PLAYER.gameMode.destroyBlock(o);
        assertTrue(is(Blocks.AIR, o.above(3), o.above(5), branch), "the trunk and its diagonal branch fall");
        assertTrue(is(LOG, apart), "a log not touching the tree stays");

        stand(o, 0, true, VoidRelic.VOID_RUIN.get());
        // Offsets from the player: the far log is 14 out on x and stays, the corner is 13 out on
        // every axis and goes, so the clearing spans 13 in each direction; the grass at 13 below
        // turns to dirt rather than air.
        BlockPos far = o.offset(14, 0, 0), corner = o.offset(13, 13, -13), lawn = o.offset(0, -13, 5);
        set(LOG, far, corner);
        set(Blocks.GRASS_BLOCK, lawn);
        assertEquals(InteractionResult.SUCCESS, use());
        assertTrue(is(Blocks.AIR, apart, corner) && is(LOG, far) && is(Blocks.DIRT, lawn));
        clear(o, 14);
    }

    @Test
    void ruinTakesLeavesOnlyWithinReachAndPlainUsePasses() {
        BlockPos o = new BlockPos(6350, 100, 6300);
        stand(o.offset(-3, 0, 0), 0, false, VoidRelic.VOID_RUIN.get());
        // Taken leaves lie at squared distances 5 and 2 from the broken one, kept leaves at 6 and
        // 8.
        BlockPos[] taken = {o, o.offset(2, 1, 0), o.offset(0, -1, -1)};
        BlockPos[] kept = {o.offset(2, 1, 1), o.offset(2, 2, 0)};
        set(LEAVES, taken);
        set(LEAVES, kept);
        set(LOG, o.offset(3, 0, 0));
        PLAYER.gameMode.destroyBlock(o);
        assertTrue(is(Blocks.AIR, taken) && is(LEAVES, kept));

        assertEquals(InteractionResult.PASS, use());
        assertTrue(is(LOG, o.offset(3, 0, 0)), "without sneaking nothing is cleared");
        clear(o, 4);
    }

    @Test
    void j22TillerTillsNineByNineWhileSneaking() {
        BlockPos o = new BlockPos(6400, 100, 6400);
        // An 11 by 11 dirt square, wider than the 9 by 9 the tiller works on, so its edge must
        // stay dirt.
        fill(Blocks.DIRT, o, 5);
        set(Blocks.COARSE_DIRT, o.offset(1, 0, 1));
        set(SOLID, o.offset(-1, 1, -1));
        stand(o.above(), 90, true, null);
        // Sneaking with an empty hand; the tiller is passed straight to useOn on the centre block.
        assertEquals(InteractionResult.SUCCESS, VoidRelicHost.useOn(PLAYER, o, new ItemStack(VoidRelic.VOID_TILLER.get())));
        int farmland = 0;
        for (BlockPos spot : BlockPos.betweenClosed(o.offset(-5, 0, -5), o.offset(5, 0, 5))) {
            if (is(Blocks.FARMLAND, spot)) farmland++;
        }
        // 81 spots of the 9 by 9, less the coarse dirt (turned to dirt, not farmland) and the spot
        // under the essence block above it, gives 79.
        assertEquals(79, farmland);
        assertTrue(is(Blocks.FARMLAND, o, o.offset(4, 0, -4)));
        assertTrue(is(Blocks.DIRT, o.offset(5, 0, 0), o.offset(1, 0, 1), o.offset(-1, 0, -1)),
                "the edge, coarse dirt (now dirt) and covered soil");
        clear(o, 6);
    }

    @Test
    void tillerWithoutSneakTillsOnlyTheClickedBlockAndPassesOnStone() {
        BlockPos o = new BlockPos(6450, 100, 6400);
        set(Blocks.GRASS_BLOCK, o, o.offset(1, 0, 0));
        set(SOLID, o.offset(-1, 0, 0));
        stand(o.above(), 90, false, null);
        ItemStack tiller = new ItemStack(VoidRelic.VOID_TILLER.get());
        // Without sneaking only the clicked grass becomes farmland; its neighbour stays grass.
        assertEquals(InteractionResult.SUCCESS, VoidRelicHost.useOn(PLAYER, o, tiller));
        assertTrue(is(Blocks.FARMLAND, o) && is(Blocks.GRASS_BLOCK, o.offset(1, 0, 0)));
        // The essence block cannot be tilled, so the use passes.
        assertEquals(InteractionResult.PASS, VoidRelicHost.useOn(PLAYER, o.offset(-1, 0, 0), tiller));
        clear(o, 2);
    }

    @Test
    void j23BowVolleysOnQuickReleaseFansOnFullDrawAndArrowsExpire() {
        BlockPos floor = new BlockPos(6500, 90, 6500);
        // A 17 by 17 floor ten blocks below the player, who looks straight down, for the arrows to
        // land on.
        fill(SOLID, floor, 8);
        stand(floor.above(10), 90, false, VoidRelic.VOID_BOW.get());
        IntSupplier arrows = () -> near(AbstractArrow.class, floor, 20).size();
        // Starting the draw consumes the use; releasing after 3 ticks is a quick release.
        assertEquals(InteractionResult.CONSUME, use());
        VoidRelicHost.tick(3);
        PLAYER.releaseUsingItem();
        assertEquals(1, arrows.getAsInt(), "a quick release looses one arrow");
        VoidRelicHost.tick(8);
        // One arrow plus a volley of ten once it lands within 8 ticks: 11.
        assertEquals(11, arrows.getAsInt(), "its landing rains a volley of ten");

        use();
        VoidRelicHost.tick(20);
        PLAYER.releaseUsingItem();
        // After a 20-tick draw forty fan arrows join the 11: 51.
        assertEquals(51, arrows.getAsInt(), "a full draw fans forty");
        VoidRelicHost.tick(10);
        assertEquals(51, arrows.getAsInt(), "fan arrows are spent: no volleys");
        VoidRelicHost.tick(100);
        // 100 more ticks is five seconds at 20 ticks per second; every arrow has despawned by
        // then.
        assertEquals(0, arrows.getAsInt(), "after five seconds every arrow is gone");
        clear(floor, 12);
    }

    @Test
    void j24MatterClusterGivesBackItsContents() {
        stand(new BlockPos(6600, 100, 6600), 0, false, null);
        PLAYER.getInventory().clearContent();
        // Packs 100 essence and 3 ingots into clusters; using the first gives both back and
        // empties the held stack.
        List<ItemStack> packed = MatterClusterItem.pack(List.of(new ItemStack(SOLID_ITEM, 100),
                new ItemStack(VoidRelic.VOID_STEEL_INGOT.get(), 3)));
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, packed.getFirst());
        use();
        assertTrue(packed.getFirst().isEmpty(), "the cluster is used up");
        assertEquals(100, PLAYER.getInventory().countItem(SOLID_ITEM));
        assertEquals(3, PLAYER.getInventory().countItem(VoidRelic.VOID_STEEL_INGOT.get()));
        PLAYER.getInventory().clearContent();
    }

    @Test
    void matterClusterEmptyIsKeptOverflowDropsAndEachHoldsSixtyFourStacks() {
        BlockPos at = new BlockPos(6650, 100, 6600);
        stand(at, 0, false, VoidRelic.MATTER_CLUSTER.get());
        // Using a cluster with nothing in it succeeds but the held count stays 1.
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(1, PLAYER.getMainHandItem().getCount(), "a cluster with nothing inside is kept");

        List<ItemStack> loose = new ArrayList<>();
        for (int i = 0; i < 65; i++) loose.add(new ItemStack(SOLID_ITEM, 64));
        // 65 full stacks at 64 stacks per cluster make two clusters, the first holding 64 stacks
        // and the last one.
        List<ItemStack> packed = MatterClusterItem.pack(loose);
        assertEquals(2, packed.size());
        assertEquals(64, contents(packed.getFirst()).size());

        PLAYER.getInventory().clearContent();
        // All 36 main slots hold full ingot stacks, so the last cluster's single essence stack
        // cannot fit and is dropped as one item entity.
        for (int slot = 0; slot < 36; slot++) PLAYER.getInventory().setItem(slot, new ItemStack(VoidRelic.ESSENCE_INGOT.get(), 64));
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, packed.getLast());
        use();
        List<ItemEntity> dropped = near(ItemEntity.class, at, 3);
        assertEquals(1, dropped.size(), "what the inventory cannot take is dropped");
        assertTrue(dropped.getFirst().getItem().is(SOLID_ITEM));
        PLAYER.getInventory().clearContent();
        clear(at, 3);
    }

    /** Puts the player on fire, hungry, blinded and short of air, in {@code pieces} of the set, and ticks. */
    static void sufferInArmour(int pieces) {
        // Air 10, food 3, fire 95 ticks, frozen 50 ticks, 3 stuck arrows and 200 ticks of
        // blindness; the single tick lets the worn pieces act.
        wear(PLAYER, pieces);
        PLAYER.setAirSupply(10);
        PLAYER.getFoodData().setFoodLevel(3);
        PLAYER.setRemainingFireTicks(95);
        PLAYER.setTicksFrozen(50);
        PLAYER.setArrowCount(3);
        PLAYER.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200));
        VoidRelicHost.tick(1);
    }

    static void undress() {
        // Undoes what the set grants: armour, flight, effects, food and the step height back to
        // the attribute's default.
        wear(PLAYER, 0);
        PLAYER.getAbilities().mayfly = false;
        PLAYER.removeAllEffects();
        PLAYER.getFoodData().setFoodLevel(20);
        PLAYER.getAttribute(Attributes.STEP_HEIGHT).setBaseValue(Attributes.STEP_HEIGHT.value().getDefaultValue());
    }

    @Test
    void j25ArmourPiecesActEveryPlayerTick() {
        stand(new BlockPos(6700, 100, 6700), 0, false, null);
        // With the full set every ailment is cleared in one tick and flight, night vision and
        // extra step height are granted.
        sufferInArmour(4);
        assertEquals(PLAYER.getMaxAirSupply(), PLAYER.getAirSupply());
        assertEquals(20, PLAYER.getFoodData().getFoodLevel());
        assertNotNull(PLAYER.getEffect(MobEffects.NIGHT_VISION));
        assertTrue(PLAYER.getAbilities().mayfly);
        assertEquals(0, PLAYER.getArrowCount());
        assertNull(PLAYER.getEffect(MobEffects.BLINDNESS));
        assertFalse(PLAYER.isOnFire());
        assertEquals(0, PLAYER.getTicksFrozen());
        assertEquals(1.0625, PLAYER.getAttributeBaseValue(Attributes.STEP_HEIGHT), 1e-9);
        // Three pieces drops the boots, and the step height returns to 0.6 on the next tick.
        wear(PLAYER, 3);
        VoidRelicHost.tick(1);
        assertEquals(0.6, PLAYER.getAttributeBaseValue(Attributes.STEP_HEIGHT), 1e-9, "boots off, step height back");
        undress();
    }

    @Test
    void armourPiecesActOnlyWhenWorn() {
        stand(new BlockPos(6750, 100, 6700), 0, false, null);
        // One piece is the helmet alone: it feeds, but fire and blindness remain and step height
        // is unchanged.
        sufferInArmour(1);
        assertEquals(20, PLAYER.getFoodData().getFoodLevel(), "the helmet feeds");
        assertTrue(PLAYER.isOnFire() && PLAYER.hasEffect(MobEffects.BLINDNESS), "no leggings or chestplate, no help");
        assertEquals(0.6, PLAYER.getAttributeBaseValue(Attributes.STEP_HEIGHT), 1e-9, "no boots, no step");
        undress();
    }

    @Test
    void j26GearTooltips() {
        // Lines read as keys with arguments; the infinity sign is the literal argument, and the
        // main-hand lines start with a space while the helmet's armour line does not.
        List<String> sword = tooltip(new ItemStack(VoidRelic.VOID_SWORD.get()));
        assertTrue(sword.containsAll(List.of("item.modifiers.mainhand", " attribute.modifier.equals.0 \u221E attribute.name.attack_damage",
                " attribute.modifier.equals.0 \u221E attribute.name.attack_speed", "tooltip.voidrelic.gear.sword")), sword.toString());

        List<String> helmet = tooltip(new ItemStack(VoidRelic.VOID_HELMET.get()));
        assertTrue(helmet.containsAll(List.of("item.modifiers.head", "attribute.modifier.plus.0 \u221E attribute.name.armor",
                "tooltip.voidrelic.gear.helmet", "tooltip.voidrelic.gear.set")), helmet.toString());

        List<String> bow = tooltip(new ItemStack(VoidRelic.VOID_BOW.get()));
        assertTrue(bow.contains("tooltip.voidrelic.gear.bow"));
        assertFalse(bow.contains("item.modifiers.mainhand"), "the bow has no attribute lines");

        ItemStack breaker = new ItemStack(VoidRelic.VOID_BREAKER.get());
        // Without the hammer component the breaker's first line names precise mode; with it true
        // the first two lines name hammer mode and the toggle.
        assertEquals("item.voidrelic.void_breaker.precise", tooltip(breaker).getFirst());
        breaker.set(ModDataComponents.HAMMER_MODE.get(), true);
        List<String> hammer = tooltip(breaker);
        assertEquals(List.of("item.voidrelic.void_breaker.hammer", "item.voidrelic.void_breaker.toggle"), hammer.subList(0, 2));
        assertTrue(hammer.contains("tooltip.voidrelic.gear.breaker"));
    }

    @Test
    void matterClusterTooltipListsSixStacksThenACount() {
        List<ItemStack> loose = new ArrayList<>();
        // Seven stacks of 64 plus 5 ingots make 453 items in eight entries; six stacks are listed
        // at indices 1 to 6, then the two left over are counted and a hint follows at indices 7
        // and 8.
        for (int i = 0; i < 7; i++) loose.add(new ItemStack(SOLID_ITEM, 64));
        loose.add(new ItemStack(VoidRelic.VOID_STEEL_INGOT.get(), 5));
        List<String> lines = tooltip(MatterClusterItem.pack(loose).getFirst());
        assertEquals("item.voidrelic.matter_cluster.total 453", lines.getFirst());
        assertEquals("  64x block.voidrelic.solid_essence", lines.get(1));
        assertEquals(List.of("item.voidrelic.matter_cluster.more 2", "item.voidrelic.matter_cluster.hint"),
                lines.subList(7, 9));
    }
}
