/*
 * Drives the relic mod end to end on a hosted server and client: each test joins a player at its
 * own x, 50 blocks from the others, equips or builds what it needs, then sends payloads, presses
 * keys or advances ticks and checks messages, relic data, attributes and blocks. The helpers share
 * the static LEVEL and the JOINED list, which leave() empties after every test by removing each
 * player joined through join() and closing any open screen. Message checks read only the key of
 * the player's last translatable message, so each said() assertion must follow the action that
 * produced the reply.
 */
package com.zenrarix.voidrelic.power;

import static com.zenrarix.voidrelic.VoidRelicHost.wear;
import static com.zenrarix.voidrelic.VoidRelicHost.tick;
import static com.zenrarix.voidrelic.VoidRelicHost.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.client.screen.RelicScreen;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.PlayerDiscovery;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidDynamoBlockEntity;
import com.zenrarix.voidrelic.network.CastUltimatePayload;
import com.zenrarix.voidrelic.network.OpenRelicMenuPayload;
import com.zenrarix.voidrelic.network.SetTargetPayload;
import com.zenrarix.voidrelic.network.TakeItemPayload;
import com.zenrarix.voidrelic.network.ToggleConversionPayload;
import com.zenrarix.voidrelic.network.ToggleRelicPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class RelicTest {

    /**
     * Shared overworld of the hosted server; every block helper below works on it, while the
     * multi-world test builds on its own servers instead.
     */
    static final ServerLevel LEVEL = VoidRelicHost.level();
    /**
     * Players joined through join(), kept so leave() can remove them; players joined straight
     * through another server's player list are not tracked here.
     */
    static final List<ServerPlayer> JOINED = new ArrayList<>();
    /**
     * Solid essence block: the aura and the collapse absorb it at 80 essence each in these tests,
     * and as altar corners it allows the dragon-egg ritual.
     */
    static final Block SOLID = ModMachines.SOLID_ESSENCE.get();
    static final Item INGOT = VoidRelic.ESSENCE_INGOT.get();

    /**
     * Runs after every test: closes any screen so a later test sees none unless it opens one, then
     * removes each player joined through join() and empties the list.
     */
    @AfterEach
    void leave() {
        Minecraft.getInstance().setScreen(null);
        JOINED.forEach(VoidRelicHost.SERVER.getPlayerList()::remove);
        JOINED.clear();
    }

    /**
     * Runs once after the whole class, handing the shared level to VoidEvents.stop; per-test
     * cleanup happens in leave().
     */
    @AfterAll
    static void stopEvents() {
        VoidEvents.stop(LEVEL);
    }

    /** A p joins (the client connects as them) and stands at x, 64, 0. */
    static ServerPlayer join(String name, int x) {
        ServerPlayer p = VoidRelicHost.join(name);
        JOINED.add(p);
        // The +0.5 offsets centre the player on block (x, 64, 0); tests place blocks relative to
        // that, e.g. j8's block a sits two blocks off on both x and z.
        p.setPos(x + 0.5, 64, 0.5);
        return p;
    }

    /** The client presses a key of the mod and runs one client tick. */
    static void press(int key) {
        // Queues one click for the mapping that holds this key code; the tests check the server's
        // reply right after, so the client tick has to run here to act on the click.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        Minecraft.getInstance().tick();
    }

    static void send(CustomPacketPayload payload) {
        // Goes through the client connection, so the server acts for the player the client is
        // connected as, the last one joined; tests read that player's reply right after.
        ClientPacketDistributor.sendToServer(payload);
    }

    static TranslatableContents last(ServerPlayer p) {
        // Throws if the player has no messages or the last one is not translatable, so tests call
        // it only after an action that replies.
        return (TranslatableContents) p.messages.getLast().message().getContents();
    }

    /** The key of the last message the player got, without "message.voidrelic.". */
    static String said(ServerPlayer p) {
        // Cuts the prefix by its length without checking it is there: "message.voidrelic.aura_on"
        // gives "aura_on".
        return last(p).getKey().substring("message.voidrelic.".length());
    }

    static int count(ServerPlayer p, Item item) {
        return p.getInventory().countItem(item);
    }

    static void set(BlockPos pos, Block block) {
        LEVEL.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    static boolean isAir(BlockPos pos) {
        return LEVEL.getBlockState(pos).isAir();
    }

    static Identifier id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    /** Crying obsidian core, an obsidian ring, the given corners; null clears the 5x5 again. */
    static void altar(ServerLevel level, BlockPos core, Block corners) {
        // Walks the 5x5 square around the core on the core's own layer; ring is the Chebyshev
        // distance, 0 for the core, 1 for the eight blocks touching it, 2 for the outer edge.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // On the outer edge only the four corners, where |dx| and |dz| are both 2, take
                // the given block; (2, 1) is on ring 2 but not a corner, so it becomes air. A null
                // corners block turns every cell, the core included, to air.
                Block block = corners == null ? Blocks.AIR : ring == 0 ? Blocks.CRYING_OBSIDIAN
                        : ring == 1 ? Blocks.OBSIDIAN : Math.abs(dx) == 2 && Math.abs(dz) == 2 ? corners : Blocks.AIR;
                level.setBlockAndUpdate(core.offset(dx, 0, dz), block.defaultBlockState());
            }
        }
    }

    static void tickToUpkeep(ServerPlayer p) {
        // Ticks up to the next multiple of 40 of the player's tick count, the upkeep period: at
        // tickCount 13 it runs 27 ticks, and at an exact multiple a full 40, never 0.
        tick(40 - p.tickCount % 40);
    }

    /**
     * Wears an Ascendant relic with 1,000,000 FE and checks the worn bonuses against the bare
     * values asserted at the end: max health 20 to 30, attack damage 1 to 11, flying speed 0.05 to
     * 0.10.
     */
    @Test
    void j6TierPowersApplyWhileWornAndTheAuraIsPaidEvery40Ticks() {
        ServerPlayer p = join("RelicJ6", 4000);
        ItemStack relic = wear(p, RelicTier.ASCENDANT, 1_000_000);
        // Aligning first makes the later tick(39) stop just short of a boundary and tick(1) land
        // on it.
        tickToUpkeep(p);
        assertEquals(30, p.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(11, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertTrue(p.mayFly());
        assertEquals(0.10F, p.getAbilities().getFlyingSpeed());
        assertTrue(p.hasEffect(MobEffects.NIGHT_VISION) && p.hasEffect(MobEffects.WATER_BREATHING)
                && p.hasEffect(MobEffects.GLOWING));
        // Wearing costs nothing; with the aura on, (10 passive + 200 x tier 3) FE a tick is paid per 40.
        assertEquals(1_000_000, RelicData.energy(relic));
        // Turns the aura on through the payload; nothing is charged at the toggle, only at the
        // next boundary 40 ticks later.
        send(new ToggleRelicPayload());
        tick(39);
        assertEquals(1_000_000, RelicData.energy(relic));
        tick(1);
        // 610 FE a tick over 40 ticks: 24,400 FE taken at once on the boundary.
        assertEquals(1_000_000 - 610 * 40, RelicData.energy(relic));
        // Flying raises the rate to 630 FE a tick, 20 more than without flight, for the next
        // period.
        p.getAbilities().flying = true;
        tick(40);
        assertEquals(1_000_000 - 610 * 40 - 630 * 40, RelicData.energy(relic));

        // Taking the relic off strips every power.
        CuriosApi.getCuriosInventory(p).orElseThrow().setEquippedCurio("charm", 0, ItemStack.EMPTY);
        // Two ticks are given for the unequip to be noticed and the bonuses removed before
        // checking.
        tick(2);
        assertEquals(20, p.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(1, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertFalse(p.mayFly() || p.getAbilities().flying);
        assertEquals(0.05F, p.getAbilities().getFlyingSpeed());
        assertFalse(RelicPowers.isAuraActive(p));
    }

    /**
     * Places a void dynamo with the player, loads a Stirring relic and 100 units of essence fluid
     * into it, and checks the relic's charge after ten ticks.
     */
    @Test
    void j7AnFeChargerFillsTheRelic() {
        ServerPlayer p = join("RelicJ7", 4050);
        BlockPos pos = new BlockPos(4050, 64, 3);
        set(pos.below(), Blocks.DIRT);
        // The dynamo is placed by clicking the dirt below, so it stands at pos, where both
        // capabilities are then looked up.
        useOn(p, pos.below(), new ItemStack(ModMachines.VOID_DYNAMO_ITEM.get()));
        ResourceHandler<ItemResource> slots = LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        RelicData.setTier(relic, RelicTier.STIRRING);
        // Both inserts share one root transaction and take effect only on commit; leaving the try
        // without commit would roll them back.
        try (Transaction tx = Transaction.openRoot()) {
            // Each insert returns the amount accepted: one relic into the charge slot, all 100 of
            // the fluid.
            assertEquals(1, slots.insert(VoidDynamoBlockEntity.SLOT_CHARGE, ItemResource.of(relic), 1, tx));
            assertEquals(100, LEVEL.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP)
                    .insert(FluidResource.of(ModFluids.ESSENCE.get()), 100, tx));
            tx.commit();
        }
        // The dynamo burns essence at 120 FE a tick and hands it all to the relic in its charge slot.
        tick(10);
        // 10 ticks at 120 FE gives 1200; the relic is read back from the slot, rebuilt as a
        // one-item stack, not from the local stack above.
        assertEquals(1200, RelicData.energy(slots.getResource(VoidDynamoBlockEntity.SLOT_CHARGE).toStack(1)));
        set(pos, Blocks.AIR);
        set(pos.below(), Blocks.AIR);
    }

    /**
     * Turns on an Ascendant aura with the V key and checks after 20 ticks that nearby solid
     * essence is absorbed, a floating arrow is pulled into the inventory and a ravager is hurt.
     */
    @Test
    void j8AuraTurnsBlocksIntoEssencePullsItemsAndHurtsMobs() {
        ServerPlayer p = join("RelicJ8", 4100);
        ItemStack relic = wear(p, RelicTier.ASCENDANT, 1_000_000);
        // Relative to the player's block (4100, 64, 0): a is 2 west and 2 north, b is 1 west and 1
        // below, beyond is 4 east and 7 south and is expected to stay out of reach.
        BlockPos a = new BlockPos(4098, 64, -2), b = new BlockPos(4099, 63, 0), beyond = new BlockPos(4104, 64, 7);
        set(a, SOLID);
        set(b, SOLID);
        set(beyond, SOLID);
        // The aura's break probe must not set off the hammer sweep of the tool in hand.
        ItemStack hammer = new ItemStack(VoidRelic.VOID_BREAKER.get());
        hammer.set(ModDataComponents.HAMMER_MODE.get(), true);
        p.setItemInHand(InteractionHand.MAIN_HAND, hammer);
        // The arrow floats 4 east of the player and the ravager 4 south; no gravity keeps both
        // where they were put until the aura acts.
        ItemEntity drop = new ItemEntity(LEVEL, 4104.5, 64, 0.5, new ItemStack(Items.ARROW), 0, 0, 0);
        Mob mob = EntityType.RAVAGER.create(LEVEL, EntitySpawnReason.EVENT);
        mob.snapTo(4100.5, 64, 4.5, 0, 0);
        drop.setNoGravity(true);
        mob.setNoGravity(true);
        LEVEL.addFreshEntity(drop);
        LEVEL.addFreshEntity(mob);

        press(InputConstants.KEY_V);
        assertEquals("aura_on", said(p));
        assertTrue(p.messages.getLast().actionBar());
        tick(20);
        assertTrue(isAir(a) && isAir(b));
        assertFalse(isAir(beyond));
        // Two blocks absorbed at 80 essence each.
        assertEquals(2 * 80, RelicData.essence(relic));
        assertTrue(drop.isRemoved());
        // The pulled arrow ends up in the inventory as exactly one item.
        assertEquals(1, count(p, Items.ARROW));
        assertTrue(mob.getHealth() < mob.getMaxHealth());
        press(InputConstants.KEY_V);
        assertEquals("aura_off", said(p));
        mob.discard();
        set(beyond, Blocks.AIR);
    }

    /**
     * Drives the relic screen from the client: filters the list by typing, checks the tooltip
     * draws after the search text, then attunes, takes and converts by clicking.
     */
    @Test
    void j9RelicScreenSetsTheTargetTakesItemsAndConverts() {
        ServerPlayer p = join("RelicJ9", 4150);
        ItemStack relic = wear(p, RelicTier.AWAKENED, 1_000_000);
        RelicData.setEssence(relic, 1000);
        p.getInventory().add(new ItemStack(INGOT));

        press(InputConstants.KEY_B);
        RelicScreen screen = assertInstanceOf(RelicScreen.class, Minecraft.getInstance().screen);
        "essence_ingot".chars().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        // The panel is 248 by 250 and centred; the first cell sits 20 right and 60 down from its
        // corner, the conversion toggle 225 down.
        int left = (screen.width - 248) / 2;
        int top = (screen.height - 250) / 2;
        // Hovering the cell draws its tooltip over the search box.
        GuiGraphicsExtractor drawn = new GuiGraphicsExtractor();
        screen.extractRenderState(drawn, left + 20, top + 60, 0);
        // A later index means drawn later, so the tooltip lies over the search text; the drawn
        // texts are printed if this fails.
        assertTrue(drawn.texts.indexOf("essence_ingot")
                < drawn.texts.indexOf(INGOT.getDefaultInstance().getHoverName().getString()), drawn.texts.toString());
        // Left-click the only cell: the held ingot is attuned and becomes the target.
        screen.mouseClicked(new MouseButtonEvent(left + 20, top + 60, 0), false);
        assertEquals(id(INGOT), RelicData.target(relic));
        assertEquals("attuned", said(p));
        // Right-click takes one for its value (25) times the markup (2).
        screen.mouseClicked(new MouseButtonEvent(left + 20, top + 60, 1), false);
        assertEquals(2, count(p, INGOT));
        // 1000 - 50 = 950.
        assertEquals(950, RelicData.essence(relic));
        // The conversion toggle pays out the target every 20 ticks while essence lasts.
        screen.mouseClicked(new MouseButtonEvent(left + 20, top + 225, 0), false);
        assertTrue(RelicData.isConverting(relic));
        assertEquals("conversion_on", said(p));
        tick(20);
        // 950 essence buys 19 more at 50 each with nothing left over: 21 ingots in all and 0
        // essence.
        assertEquals(2 + 19, count(p, INGOT));
        assertEquals(0, RelicData.essence(relic));
    }

    /**
     * Casts the collapse with Y at 1,000,000 FE, checks that only the block in range is absorbed,
     * the cost and the cooldown, then that a second cast is refused.
     */
    @Test
    void j10CollapseAbsorbsTheAreaForEnergyThenCoolsDown() {
        ServerPlayer p = join("RelicJ10", 4200);
        ItemStack relic = wear(p, RelicTier.ASCENDANT, 1_000_000);
        // near is 12 east, 4 below and 5 south of the player and is taken; far, 17 south, is left.
        BlockPos near = new BlockPos(4212, 60, 5);
        BlockPos far = new BlockPos(4200, 64, 17);
        set(near, SOLID);
        set(far, SOLID);

        press(InputConstants.KEY_Y);
        assertEquals("ultimate_cast", said(p));
        // The argument 1 matches the one block taken.
        assertEquals(1, last(p).getArgs()[0]);
        assertTrue(isAir(near));
        assertSame(SOLID, LEVEL.getBlockState(far).getBlock());
        assertEquals(80, RelicData.essence(relic));
        // 1,000,000 - 250,000; the no-energy test shows 249,999 is refused, so the cost is exactly
        // 250,000.
        assertEquals(750_000, RelicData.energy(relic));
        // Compared with the current game time, so this holds only while no server tick has passed
        // since the cast.
        assertEquals(LEVEL.getGameTime() + 6000, p.getData(ModAttachments.ULTIMATE_READY_AT));

        // A second cast waits out the cooldown and costs nothing.
        press(InputConstants.KEY_Y);
        assertEquals("ultimate_cooldown", said(p));
        // 300 is the 6000-tick cooldown at 20 ticks a second.
        assertEquals(300L, last(p).getArgs()[0]);
        assertEquals(750_000, RelicData.energy(relic));
        set(far, Blocks.AIR);
    }

    /**
     * Checks that a tick's scan of the inventory discovers only priced items, and that a known
     * item can later be targeted without a reply.
     */
    @Test
    void j11PricedItemsInTheInventoryAreDiscovered() {
        ServerPlayer p = join("RelicJ11", 4250);
        p.getInventory().add(new ItemStack(INGOT));
        p.getInventory().add(new ItemStack(VoidRelic.VOID_RELIC.get()));
        assertFalse(PlayerDiscovery.knows(p, id(INGOT)));
        // One tick is enough for the scan; before it, the ingot is not yet known.
        tick(1);
        assertTrue(PlayerDiscovery.knows(p, id(INGOT)));
        // The relic itself has no price, so carrying it discovers nothing.
        assertFalse(PlayerDiscovery.knows(p, id(VoidRelic.VOID_RELIC.get())));

        // Once known, the ingot can be targeted without holding it.
        p.getInventory().clearContent();
        // Zero energy: setting the target needs none.
        ItemStack relic = wear(p, RelicTier.AWAKENED, 0);
        int heard = p.messages.size();
        send(new SetTargetPayload(id(INGOT)));
        assertEquals(id(INGOT), RelicData.target(relic));
        // Success is silent: no message is added.
        assertEquals(heard, p.messages.size());
    }

    /**
     * Starts the ritual with a dragon egg on an altar with solid essence corners; two guardians
     * appear at tick 160, and the tier rises only once both die.
     */
    @Test
    void j12AscensionRitualOnAnAltarRaisesTheTierAfterTheGuardiansFall() {
        ServerPlayer p = join("RelicJ12", 4300);
        BlockPos core = new BlockPos(4300, 63, 0);
        altar(LEVEL, core, SOLID);
        ItemStack relic = wear(p, RelicTier.AWAKENED, 0);

        assertEquals(InteractionResult.SUCCESS, useOn(p, core, new ItemStack(Items.DRAGON_EGG)));
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals("ritual_begins", said(p));
        // Through 159 ticks no living mob is within 6 blocks of the core; the 160th brings exactly
        // two.
        tick(159);
        AABB around = new AABB(core).inflate(6);
        assertTrue(LEVEL.getEntitiesOfClass(Mob.class, around, Mob::isAlive).isEmpty());
        tick(1);
        List<Mob> guardians = LEVEL.getEntitiesOfClass(Mob.class, around, Mob::isAlive);
        assertEquals(2, guardians.size());
        // While the guardians live, one boss bar in ServerBossEvent.SHOWN must list this player.
        assertTrue(ServerBossEvent.SHOWN.stream().anyMatch(bar -> bar.getPlayers().contains(p)));
        tick(5);
        // Five more ticks with the guardians alive leave the tier unchanged.
        assertSame(RelicTier.AWAKENED, RelicData.tier(relic));

        guardians.forEach(guardian -> guardian.kill(LEVEL));
        // One tick after the kills the ritual completes: Ascendant, energy at half its capacity,
        // and no bar lists the player.
        tick(1);
        assertSame(RelicTier.ASCENDANT, RelicData.tier(relic));
        assertEquals(RelicTier.ASCENDANT.energyCapacity() / 2, RelicData.energy(relic));
        assertEquals("ritual_complete", said(p));
        assertFalse(ServerBossEvent.SHOWN.stream().anyMatch(bar -> bar.getPlayers().contains(p)));
        altar(LEVEL, core, null);
    }

    /**
     * Walks the aura's refusals in order, checks a below-Ascendant aura spares mobs, then that
     * unpaid upkeep turns it off, and that a rejoined player is warned again.
     */
    @Test
    void auraIsRefusedWithoutARelicWhenDormantOrDisabledAndStopsWhenUnpaid() {
        ServerPlayer p = join("RelicAura", 4350);
        send(new ToggleRelicPayload());
        assertEquals("no_relic", said(p));
        ItemStack relic = wear(p, RelicTier.DORMANT, 0);
        send(new ToggleRelicPayload());
        assertEquals("dormant", said(p));
        RelicData.setTier(relic, RelicTier.AWAKENED);
        Config.ALLOW_AURA.set(false);
        // The finally restores the switch so a failing assertion cannot leave the aura disabled
        // for later tests.
        try {
            send(new ToggleRelicPayload());
            assertEquals("aura_disabled", said(p));
        } finally {
            Config.ALLOW_AURA.set(true);
        }
        assertFalse(RelicPowers.isAuraActive(p));

        // Below Ascendant the aura leaves mobs alone: neither pulled nor hurt.
        Mob mob = EntityType.RAVAGER.create(LEVEL, EntitySpawnReason.EVENT);
        mob.snapTo(4352.5, 64, 0.5, 0, 0);
        mob.setNoGravity(true);
        LEVEL.addFreshEntity(mob);
        RelicData.setEnergy(relic, 1_000_000);
        send(new ToggleRelicPayload());
        tick(20);
        assertTrue(RelicPowers.isAuraActive(p));
        // The ravager 2 east keeps its exact x and full health after 20 ticks of aura.
        assertEquals(4352.5, mob.getX());
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        mob.discard();

        // Upkeep it cannot pay switches the aura off and warns on the action bar; nothing is spent.
        RelicData.setEnergy(relic, 1000);
        tickToUpkeep(p);
        assertFalse(RelicPowers.isAuraActive(p));
        assertEquals("out_of_energy", said(p));
        assertEquals(1000, RelicData.energy(relic));

        // Back after a while, the player is warned again when the relic next runs dry.
        VoidRelicHost.SERVER.getPlayerList().remove(p);
        // The same name joins again after removal; 200 ticks pass before a new relic is worn and
        // the aura turned on.
        p = join("RelicAura", 4350);
        tick(200);
        wear(p, RelicTier.AWAKENED, 1000);
        send(new ToggleRelicPayload());
        tickToUpkeep(p);
        // The warning comes again in the new session rather than staying silenced after the first.
        assertEquals("out_of_energy", said(p));
    }

    /**
     * Checks the refusals of the relic screen's payloads: no relic, an undiscovered target, an
     * unpriced target, too little essence and the Stirring tier.
     */
    @Test
    void relicScreenRulesAttunementEssenceAndTier() {
        ServerPlayer p = join("RelicScreenRules", 4400);
        send(new OpenRelicMenuPayload());
        assertEquals("no_relic", said(p));
        // No relic means no screen opens on the client.
        assertNull(Minecraft.getInstance().screen);

        ItemStack relic = wear(p, RelicTier.AWAKENED, 0);
        Identifier ingot = id(INGOT);
        send(new SetTargetPayload(ingot));
        // The ingot is not yet discovered by this player, so neither targeting nor taking it is
        // allowed.
        assertEquals("not_attuned", said(p));
        send(new TakeItemPayload(ingot, false));
        assertEquals("not_attuned", said(p));
        // Unpriced targets are dropped without a word.
        int heard = p.messages.size();
        send(new SetTargetPayload(id(VoidRelic.VOID_RELIC.get())));
        assertEquals(heard, p.messages.size());
        // The target stays at cobblestone, the value a freshly worn relic holds here.
        assertEquals(id(Items.COBBLESTONE), RelicData.target(relic));

        PlayerDiscovery.discover(p, ingot);
        RelicData.setEssence(relic, 49);
        send(new TakeItemPayload(ingot, true));
        assertEquals("not_enough_essence", said(p));
        // The argument is the price as text, 50 = 25 x 2, one more than the 49 held; nothing is
        // spent or given.
        assertEquals("50", last(p).getArgs()[0]);
        assertEquals(49, RelicData.essence(relic));
        assertEquals(0, count(p, INGOT));

        // Stirring cannot transmute: taking is refused, the conversion flag flips but says so.
        RelicData.setTier(relic, RelicTier.STIRRING);
        RelicData.setEssence(relic, 1000);
        send(new TakeItemPayload(ingot, false));
        assertEquals("no_transmutation", said(p));
        send(new ToggleConversionPayload());
        assertEquals("no_transmutation", said(p));
        // A full 20-tick conversion period later the essence is untouched.
        tick(20);
        assertEquals(1000, RelicData.essence(relic));
    }

    /**
     * Checks the collapse's three refusals in order; none spends energy or starts the cooldown,
     * whose ready time stays 0.
     */
    @Test
    void collapseNeedsARelicAscendantTierAndEnergy() {
        ServerPlayer p = join("RelicUltimate", 4450);
        send(new CastUltimatePayload());
        assertEquals("no_relic", said(p));
        ItemStack relic = wear(p, RelicTier.AWAKENED, 1_000_000);
        send(new CastUltimatePayload());
        assertEquals("ultimate_locked", said(p));
        RelicData.setTier(relic, RelicTier.ASCENDANT);
        // One FE short of the 250,000 the cast costs.
        RelicData.setEnergy(relic, 249_999);
        send(new CastUltimatePayload());
        assertEquals("ultimate_no_energy", said(p));
        assertEquals(249_999, RelicData.energy(relic));
        assertEquals(0L, p.getData(ModAttachments.ULTIMATE_READY_AT));
    }

    /**
     * Runs the ritual on two fresh integrated servers in turn, stopping each mid-fight, and checks
     * the stop removes the guardians and the boss bar so the second world begins its ritual the
     * same way.
     */
    @Test
    void aRitualEndsWithTheServerAndTheNextWorldStartsClean() throws IOException {
        // An integrated server stops mid-fight; then another world opens in the same game.
        BlockPos core = new BlockPos(4550, 63, 0);
        for (int world = 0; world < 2; world++) {
            // Each server gets its own temporary world folder; the second pass is where anything
            // left over from the first would show, at ritual_begins or the guardian count.
            MinecraftServer server = new MinecraftServer(Files.createTempDirectory("voidrelic-world"));
            server.start();
            ServerPlayer p = server.getPlayerList().join("RelicWorlds");
            p.setPos(4550.5, 64, 0.5);
            altar(server.overworld(), core, SOLID);
            wear(p, RelicTier.AWAKENED, 0);
            useOn(p, core, new ItemStack(Items.DRAGON_EGG));
            assertEquals("ritual_begins", said(p));
            // Ticks this server directly, 160 times, the count after which j12 sees the guardians.
            for (int i = 0; i < 160; i++) server.tickServer();
            List<Mob> guardians = server.overworld().getEntitiesOfClass(Mob.class, new AABB(core).inflate(6), Mob::isAlive);
            assertEquals(2, guardians.size());
            server.stop();
            // Checked after stop(): every guardian collected before it must be removed.
            assertTrue(guardians.stream().allMatch(Mob::isRemoved));
            assertFalse(ServerBossEvent.SHOWN.stream().anyMatch(bar -> bar.getPlayers().contains(p)));
        }
    }

    /**
     * Works through the ritual's refusals and failures on one core, then a Dormant ritual that
     * succeeds without guardians.
     */
    @Test
    void ritualFailsOnBadAltarsMissingCatalystsMaxTierLeavingOrBreakingIt() {
        ServerPlayer p = join("RelicRitual", 4500);
        BlockPos core = new BlockPos(4500, 63, 0);
        set(core, Blocks.CRYING_OBSIDIAN);
        // Without a relic the click is not the ritual's.
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 4));
        // No reply at all: without a relic the ritual does not handle the click.
        assertTrue(p.messages.isEmpty());
        ItemStack relic = wear(p, RelicTier.DORMANT, 0);
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 4));
        // With a relic but only the core block placed, the altar is rejected.
        assertEquals("altar_invalid", said(p));

        // Full altar with crying obsidian corners: enough for a Dormant relic, but too weak for
        // the Awakened dragon-egg ritual below.
        altar(LEVEL, core, Blocks.CRYING_OBSIDIAN);
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 3));
        assertEquals("missing_catalyst", said(p));
        // Three eyes are one short of four; none are taken.
        assertEquals(3, count(p, Items.ENDER_EYE));
        RelicData.setTier(relic, RelicTier.AWAKENED);
        useOn(p, core, new ItemStack(Items.DRAGON_EGG));
        assertEquals("altar_too_weak", said(p));
        RelicData.setTier(relic, RelicTier.GODHOOD);
        useOn(p, core, new ItemStack(Items.NETHER_STAR, 2));
        assertEquals("already_max", said(p));

        // Walking off, or breaking the altar, fails the channel; the catalyst stays spent.
        RelicData.setTier(relic, RelicTier.DORMANT);
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 4));
        // Four eyes start the channel and are all consumed.
        assertEquals(0, count(p, Items.ENDER_EYE));
        // 20 blocks east of the core; one tick is enough for the move to end the channel.
        p.setPos(4520.5, 64, 0.5);
        tick(1);
        assertEquals("ritual_abandoned", said(p));
        p.setPos(4500.5, 64, 0.5);
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 4));
        set(core.relative(Direction.EAST), Blocks.AIR);
        // Removing the obsidian east of the core breaks the ring.
        tick(1);
        assertEquals("ritual_broken", said(p));
        // Neither failed channel changed the tier.
        assertSame(RelicTier.DORMANT, RelicData.tier(relic));

        // Below Ascendant no guardians come: the channel alone raises the tier.
        set(core.relative(Direction.EAST), Blocks.OBSIDIAN);
        useOn(p, core, new ItemStack(Items.ENDER_EYE, 4));
        // 160 ticks, the same channel length as in j12, raise Dormant to Stirring with 500,000 FE.
        tick(160);
        assertSame(RelicTier.STIRRING, RelicData.tier(relic));
        assertEquals(500_000, RelicData.energy(relic));
        altar(LEVEL, core, null);
    }
}
