/*
 * Drives the client side of the mod against the one shared host. Players join far apart on the x
 * axis, place machines, wear relics and press keys, and each result is checked in what the client
 * draws. That means HUD text and fills, textures and quads submitted by renderers, live particles,
 * screen texts and tooltips, and packets sent. The helpers share one rendering path, render, and
 * one text path, frame. Static lists record every joined player and placed block so that leave can
 * undo them after each test. remember and reconnect save and restore the client connection and
 * relic sync around the whole class.
 */
package com.zenrarix.voidrelic.client;

import static com.zenrarix.voidrelic.VoidRelicHost.wear;
import static com.zenrarix.voidrelic.VoidRelicHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.client.particle.VoidParticles;
import com.zenrarix.voidrelic.client.render.*;
import com.zenrarix.voidrelic.client.screen.*;
import com.zenrarix.voidrelic.entity.*;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.*;
import com.zenrarix.voidrelic.machine.*;
import com.zenrarix.voidrelic.network.*;
import com.zenrarix.voidrelic.power.RelicPowers;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.*;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.*;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.*;
import top.theillusivec4.curios.api.CuriosApi;

class ClientTest {

    static final Minecraft MC = Minecraft.getInstance();
    static final ServerLevel LEVEL = VoidRelicHost.level();
    static final PlayerModelType WIDE = PlayerModelType.WIDE;
    /**
     * Every player that join adds and every block that place adds is listed here so that leave can
     * remove it after the test, even when an assertion fails partway through.
     */
    static final List<ServerPlayer> JOINED = new ArrayList<>();
    static final List<BlockPos> PLACED = new ArrayList<>();
    static ServerPlayer connected;
    static RelicSyncPayload synced;

    /**
     * The connection and sync state from before this class ran are captured here, because join
     * reconnects the client as each new player.
     */
    @BeforeAll
    static void remember() {
        connected = MC.gameMode == null ? null : MC.gameMode.serverPlayer();
        synced = VoidRelicClient.state();
    }

    @AfterEach
    void leave() {
        MC.setScreen(null);
        MC.options.hideGui = false;
        // Each placed block is replaced by air so that later tests can build at their own
        // coordinates without finding leftover machines.
        PLACED.forEach(pos -> LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        PLACED.clear();
        for (ServerPlayer p : JOINED) {
            // Telling the client that the leaving player wears no relic clears any worn state it
            // still holds for that entity id before the player is removed.
            RelicClientState.accept(new RelicWornPayload(p.getId(), false, 0));
            VoidRelicHost.SERVER.getPlayerList().remove(p);
        }
        JOINED.clear();
    }

    @AfterAll
    static void reconnect() {
        // The client reconnects as the saved player if there was one and otherwise disconnects,
        // and the saved sync is then applied again.
        if (connected != null) MC.connect(connected);
        else MC.disconnect();
        VoidRelicClient.acceptSync(synced);
        VoidEvents.stop(LEVEL); // one our ticks may have started
    }

    /** A player joins (the client connects as them) near x, 64, 0. */
    static ServerPlayer join(String name, int x) {
        ServerPlayer p = VoidRelicHost.join(name);
        // The client's relic state is reset so that nothing synced for an earlier player shows up
        // for this one.
        VoidRelicClient.acceptSync(RelicSyncPayload.NONE); // a fresh connection has had no sync yet
        JOINED.add(p);
        // Each test passes its own x value, for example 7000 or 7600, so the players and their
        // blocks stay far apart, and the player stands at 2.5 on z, next to the row of blocks at z
        // 0.
        p.setPos(x + 0.5, 64, 2.5);
        return p;
    }

    static <T> T place(ServerPlayer p, BlockPos pos, Item item, Class<T> type) {
        // The block is placed by a right-click, like in play, so placement rules apply, for
        // example the sneaking in the stacked-tank test; the block entity at pos is then cast to
        // the requested type.
        VoidRelicHost.useOn(p, pos, new ItemStack(item));
        PLACED.add(pos);
        return type.cast(LEVEL.getBlockEntity(pos));
    }

    static void feed(BlockPos pos, int fe, int mb) {
        // Both insertions share one root transaction and take effect only when it commits, and a
        // zero amount skips the lookup for that kind of capability.
        try (Transaction tx = Transaction.openRoot()) {
            if (fe > 0) LEVEL.getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP).insert(fe, tx);
            if (mb > 0) LEVEL.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP).insert(FluidResource.of(ModFluids.ESSENCE.get()), mb, tx);
            tx.commit();
        }
    }

    static void press(int key) {
        // The click is only counted on the key; the following client tick is what turns it into an
        // action, so two clicks before a single tick act twice within that tick.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        MC.tick();
    }

    static void click(double x, double y) {
        MC.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    static int[] corner(int w, int h) {
        // This is the top-left corner of a w by h panel centred on the screen; for example, with a
        // screen 320 wide, a 176-wide panel starts at x 72.
        return new int[] {(MC.screen.width - w) / 2, (MC.screen.height - h) / 2};
    }

    /** The player right-clicks the machine: its screen opens and gets a data sync. */
    static int[] open(ServerPlayer p, BlockPos pos, Class<? extends MachineScreen<?>> screen) {
        VoidRelicHost.useOn(p, pos, ItemStack.EMPTY);
        // A server tick is needed before the client has the menu's screen open, which the next
        // line asserts.
        tick(1);
        // Machine panels are 176 wide, and their height comes from the menu, so the corner matches
        // each machine's own layout.
        return corner(176, assertInstanceOf(screen, MC.screen).getMenu().panelHeight());
    }

    /** The strings drawn with the mouse at x, y, tooltip last. */
    static List<String> frame(int x, int y) {
        GuiGraphicsExtractor frame = MC.renderFrame(x, y);
        List<String> all = new ArrayList<>(frame.texts);
        // Tooltip lines are added after the drawn texts, so callers read the hover tooltip with
        // getLast.
        frame.tooltip.forEach(line -> all.add(line.getString()));
        return all;
    }

    static Object property(Map<Identifier, ? extends MapCodec<?>> registered, String name) {
        // The property codec registered under the voidrelic namespace is decoded from an empty
        // map, which builds the property without any settings.
        return registered.get(Identifier.fromNamespaceAndPath("voidrelic", name)).decodeFrom(Map.of()).getOrThrow();
    }

    record Drawn<S>(S state, SubmitNodeStorage out) {
        Map<String, Long> textures() {
            // Each submission is counted under its texture file name with the directory stripped,
            // for example a path ending in /reactor_3.png counts as reactor_3.png, or under its
            // own name when it has no texture, as the tear's lightning does.
            return out.submitted.stream().collect(Collectors.groupingBy(
                    t -> t.texture() == null ? t.name() : t.texture().getPath().replaceAll(".*/", ""), Collectors.counting()));
        }
    }

    static <S> Drawn<S> render(Object subject) { return render(subject, null); }

    /** The registered renderer (or the skin's player renderer) extracts and submits it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <S> Drawn<S> render(Object subject, PlayerModelType skin) {
        SubmitNodeStorage out = new SubmitNodeStorage();
        PoseStack pose = new PoseStack();
        Object state;
        if (subject instanceof BlockEntity be) {
            // Block entities get a fresh renderer from the factory registered for their type, and
            // it fills a new render state before submitting.
            BlockEntityRenderer r = ClientHooks.BLOCK_ENTITY_RENDERERS.get(be.getType()).create(ClientHooks.blockEntityContext());
            BlockEntityRenderState s = r.createRenderState();
            r.extractRenderState(be, s, 0F, Vec3.ZERO, null);
            r.submit(s, pose, out, new CameraRenderState());
            state = s;
        } else {
            // When a skin is given, that skin's player renderer is used instead of the entity
            // type's own renderer.
            EntityRenderer r = skin != null ? ClientHooks.PLAYER_RENDERERS.get(skin)
                    : ClientHooks.ENTITY_RENDERERS.get(((Entity) subject).getType()).create(ClientHooks.entityContext());
            var s = r.createRenderState((Entity) subject, 0F);
            r.submit(s, pose, out, new CameraRenderState());
            state = s;
        }
        // An empty pose stack shows that every push the renderer made was matched by a pop.
        assertTrue(pose.isEmpty());
        return new Drawn<>((S) state, out);
    }

    @Test
    void j49HudShowsTheWornRelicsTierEssenceAndAura() {
        ServerPlayer p = join("HudWearer", 7000);
        RelicData.setEssence(wear(p, RelicTier.AWAKENED, 2_500_000), 12_400);
        tick(5);
        GuiGraphicsExtractor frame = MC.renderFrame(0, 0);
        // For example, 12,400 essence is shortened to 12.4k.
        assertEquals(List.of("Awakened", "Essence: 12.4k"), frame.texts);
        assertEquals(3, frame.fills); // the backing, the track and the half-full bar
        press(InputConstants.KEY_V);
        tick(5);
        assertEquals(List.of("Awakened", "Essence: 12.4k", "Aura"), frame(0, 0));
    }

    @Test
    void hudHidesWithoutARelicOrWithTheGuiAndShortensLargeNumbers() {
        ServerPlayer p = join("HudRules", 7020);
        // A Godhood relic with 1 FE shows 1.5M essence for 1,500,000 but gets no energy bar.
        RelicData.setEssence(wear(p, RelicTier.GODHOOD, 1), 1_500_000);
        tick(5);
        assertEquals(List.of("Godhood", "Essence: 1.5M"), frame(0, 0));
        assertEquals(2, MC.renderFrame(0, 0).fills); // 1 FE of 100 million is less than a pixel: no bar
        MC.options.hideGui = true;
        assertTrue(frame(0, 0).isEmpty());
        MC.options.hideGui = false;
        // Emptying the charm slot and ticking makes the HUD disappear once the client learns that
        // no relic is worn.
        CuriosApi.getCuriosInventory(p).orElseThrow().setEquippedCurio("charm", 0, ItemStack.EMPTY);
        tick(5);
        assertTrue(frame(0, 0).isEmpty());
    }

    @Test
    void j50KeysAreRegisteredAndEachPressSendsARequest() {
        assertTrue(ClientHooks.KEY_CATEGORIES.contains(ModKeyBindings.CATEGORY));
        assertTrue(MC.options.keyMappings.containsAll(List.of(ModKeyBindings.TOGGLE_AURA, ModKeyBindings.OPEN_MENU,
                ModKeyBindings.CAST_ULTIMATE)));
        ServerPlayer p = join("KeyPresser", 7050);
        wear(p, RelicTier.AWAKENED, 1_000_000);
        // Two presses of V within one tick are two requests: the aura goes on and off again.
        List<?> sent = ClientPacketDistributor.SENT;
        int from = sent.size();
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_V));
        press(InputConstants.KEY_V);
        // The two V requests cancel each other out, which is why the aura ends up off.
        assertEquals(2, sent.subList(from, sent.size()).stream().filter(ToggleRelicPayload.class::isInstance).count());
        assertFalse(RelicPowers.isAuraActive(p));
        // B opens the relic screen; while a screen is open the in-game keys send nothing.
        press(InputConstants.KEY_B);
        assertInstanceOf(RelicScreen.class, MC.screen);
        from = sent.size();
        // Pressing Y while the relic screen is open sends no packet, so the count stays where it
        // was.
        press(InputConstants.KEY_Y);
        assertEquals(from, sent.size());
    }

    @Test
    void j51ArcReactorAndVoidArmourLayersDrawOnTheWearer() {
        ServerPlayer p = join("LayerWearer", 7100);
        wear(p, RelicTier.ASCENDANT, 0);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(VoidRelic.VOID_HELMET.get()));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(VoidRelic.VOID_CHESTPLATE.get()));
        p.setOnGround(true);
        tick(5);
        for (PlayerModelType skin : PlayerModelType.values()) {
            // Tier 3: housing, ring, 8 spokes and core; the eyes; this tick's sheen on head, body and arms.
            assertEquals(Map.of("reactor_3.png", 13L, "void_eyes.png", 1L, "void_sheen_" + p.tickCount / 4 % 16 + ".png", 4L),
                    render(p, skin).textures(), skin.toString());
        }
    }

    @Test
    void playerLayersFollowTheClampedTierInvisibilityAndFlight() {
        ServerPlayer p = join("LayerRules", 7150);
        p.setOnGround(true);
        tick(5);
        // A player with no relic and no void armour submits nothing at all.
        assertTrue(render(p, WIDE).out().submitted.isEmpty());
        wear(p, RelicTier.DORMANT, 0);
        tick(5);
        assertEquals(Map.of("reactor_0.png", 3L), render(p, WIDE).textures()); // housing and core
        // A tier beyond the last draws as the last: the outer octagon joins.
        RelicClientState.accept(new RelicWornPayload(p.getId(), true, 7));
        assertEquals(Map.of("reactor_4.png", 15L), render(p, WIDE).textures());
        // Boots alone light both legs; a chestplate adds body and arms, and off the ground the wings.
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(VoidRelic.VOID_BOOTS.get()));
        // Armour pieces are counted as model parts on top of the 15 reactor submissions: 2 for the
        // legs, and 5 once the chestplate is added.
        assertEquals(15 + 2, render(p, WIDE).out().parts.size());
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(VoidRelic.VOID_CHESTPLATE.get()));
        assertEquals(15 + 5, render(p, WIDE).out().parts.size());
        p.setOnGround(false);
        assertEquals(2L, render(p, WIDE).textures().get("void_wing.png"));
        p.setInvisible(true);
        // Invisibility removes every layer, including the reactor.
        assertTrue(render(p, WIDE).out().submitted.isEmpty());
    }

    @Test
    void j52ItemModelPropertiesReadTheTierAndTheGearModes() {
        var tier = (RangeSelectItemModelProperty) property(ClientHooks.RANGE_SELECT_PROPERTIES, "tier");
        for (RelicTier t : RelicTier.values()) {
            ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
            RelicData.setTier(relic, t);
            // The range property returns each tier's own index.
            assertEquals(t.index(), tier.get(relic, MC.level, null, 0));
        }
        var hammer = (ConditionalItemModelProperty) property(ClientHooks.CONDITIONAL_PROPERTIES, "hammer_mode");
        var destroyer = (ConditionalItemModelProperty) property(ClientHooks.CONDITIONAL_PROPERTIES, "destroyer_mode");
        List<ItemStack> gear = List.of(new ItemStack(VoidRelic.VOID_BREAKER.get()), new ItemStack(VoidRelic.VOID_EATER.get()));
        // A sneaking player uses each tool: it switches mode.
        ServerPlayer p = join("ModeSwitcher", 7200);
        p.setShiftKeyDown(true);
        for (ItemStack tool : gear) {
            p.setItemInHand(InteractionHand.MAIN_HAND, tool);
            p.gameMode.useItem(p, LEVEL, tool, InteractionHand.MAIN_HAND);
        }
        for (int i = 0; i < 2; i++) {
            // Only the breaker reports hammer mode and only the eater reports destroyer mode,
            // which shows that sneak-use switched each tool.
            assertEquals(i == 0, hammer.get(gear.get(i), MC.level, p, 0, ItemDisplayContext.GUI));
            assertEquals(i == 1, destroyer.get(gear.get(i), MC.level, p, 0, ItemDisplayContext.GUI));
        }
    }

    @Test
    void j53VoidParticlesSentByTheServerSpawnOnTheClientTickAndExpire() {
        ServerPlayer p = join("ParticleWatcher", 7250);
        wear(p, RelicTier.ASCENDANT, 1_000_000);
        List<Particle> live = MC.particleEngine.particles;
        // The engine's live list is cleared first so the counts below include only particles from
        // this test.
        live.clear(); // none left over from other tests
        // The aura's key: a ring of 14 motes, one each. Collapse's key: a rune and a burst of 160 motes.
        press(InputConstants.KEY_V);
        assertEquals(Collections.nCopies(14, VoidParticles.Mote.class), live.stream().map(Object::getClass).toList());
        press(InputConstants.KEY_Y);
        // Collapse adds 161 particles to the 14 motes: one rune and 160 motes.
        assertEquals(14 + 161, live.size());
        // The worn relic's ambient aura: motes, and from Ascendant a pair of wisps each second.
        tick(20);
        List<Particle> spawned = List.copyOf(live);
        Map<Class<?>, Long> kinds = spawned.stream().collect(Collectors.groupingBy(Object::getClass, Collectors.counting()));
        assertEquals(Set.of(VoidParticles.Mote.class, VoidParticles.Wisp.class, VoidParticles.Rune.class), kinds.keySet());
        assertEquals(2L, kinds.get(VoidParticles.Wisp.class));
        var rune = (VoidParticles.Rune) spawned.stream().filter(VoidParticles.Rune.class::isInstance).findFirst().orElseThrow();
        // A new rune starts under half a unit in size.
        assertTrue(rune.getQuadSize(0F) < 0.5F);
        // Motes live 16 to 27 ticks, wisps 26 to 41, runes 26 to 33; runes grow as they age.
        for (int i = 0; i < 14; i++) MC.tick();
        // After 14 more client ticks every particle from the snapshot is still alive, and the rune
        // has grown past 1.
        assertTrue(live.containsAll(spawned));
        assertTrue(rune.getQuadSize(0F) > 1F);
        for (int i = 14; i < 42; i++) MC.tick();
        // With 42 client ticks since the snapshot, the run has passed the longest lifetime of 41
        // ticks, so the list is empty.
        assertTrue(live.isEmpty());
    }

    @Test
    void j54BlockEntityRenderersDrawTheirContents() {
        ServerPlayer p = join("RenderBuilder", 7400);
        // A lone tank half full: a column inset from every face, and its surface.
        BlockPos at = new BlockPos(7400, 64, 0);
        var tank = place(p, at, ModMachines.ESSENCE_TANK_ITEM.get(), EssenceTankBlockEntity.class);
        // Half the tank's capacity gives a fill of 0.5; the floor and ceiling are set in by the
        // same 0.128125 from the bottom and the top.
        feed(at, 0, EssenceTankBlockEntity.capacityOf() / 2);
        Drawn<EssenceTankRenderer.TankState> t = render(tank);
        assertSame(ModFluids.ESSENCE.get(), t.state().fluid);
        assertEquals(List.of(0.5F, 0.128125F, 0.871875F), List.of(t.state().fill, t.state().floor, t.state().ceiling));
        assertEquals(Map.of("blocks.png", 1L), t.textures());
        // Four sides and the surface are 5 quads of 4 vertices each.
        assertEquals(5 * 4, t.out().vertices);
        // The catcher's basin, a quarter full.
        var catcher = place(p, at.offset(2, 0, 0), ModMachines.ESSENCE_CATCHER_ITEM.get(), EssenceCatcherBlockEntity.class);
        catcher.tank().fill(EssenceCatcherBlockEntity.CAPACITY / 4);
        Drawn<EssenceCatcherRenderer.CatcherState> c = render(catcher);
        assertEquals(0.25F, c.state().fill);
        assertEquals(5 * 4, c.out().vertices);
        // A nexus: two cubes, dark while unpowered, glowing once running.
        var nexus = place(p, at.offset(4, 0, 0), ModMachines.ESSENCE_NEXUS_ITEM.get(), EssenceNexusBlockEntity.class);
        assertEquals(Map.of("nexus_core.png", 2L), render(nexus).textures());
        feed(nexus.getBlockPos(), 100_000, 0);
        tick(1);
        Drawn<EssenceNexusRenderer.NexusState> n = render(nexus);
        assertTrue(n.state().online);
        assertEquals(Map.of("nexus_core_on.png", 2L), n.textures());
        // Two cubes with 6 faces of 4 vertices each make 48 vertices.
        assertEquals(2 * 6 * 4, n.out().vertices);
        // The void chest: its own sprite, the lid up while it is open.
        var chest = place(p, at.offset(6, 0, 0), ModMachines.VOID_CHEST_ITEM.get(), VoidChestBlockEntity.class);
        VoidRelicHost.useOn(p, chest.getBlockPos(), ItemStack.EMPTY);
        ChestRenderState lid = ClientTest.<ChestRenderState>render(chest).state();
        // Right-clicking opens the chest, the lid shows fully open at 1, and it returns to 0 once
        // the container closes.
        assertEquals(1F, lid.open);
        assertEquals("voidrelic:entity/chest/void_chest", lid.material.texture().toString());
        p.closeContainer();
        assertEquals(0F, ClientTest.<ChestRenderState>render(chest).state().open);
        // The pedestal shows its relic, turning a full circle every six seconds.
        var pedestal = place(p, at.offset(8, 0, 0), ModMachines.VOID_PEDESTAL_ITEM.get(), VoidPedestalBlockEntity.class);
        VoidRelicHost.useOn(p, pedestal.getBlockPos(), new ItemStack(VoidRelic.VOID_RELIC.get()));
        Drawn<VoidPedestalRenderer.State> shown = render(pedestal);
        assertTrue(shown.out().items.getFirst().is(VoidRelic.VOID_RELIC.get()));
        tick(1);
        Drawn<VoidPedestalRenderer.State> later = render(pedestal);
        // One full turn every six seconds is 360 degrees over 120 ticks, so one tick adds 3
        // degrees; adding 360 before the modulo keeps the difference positive if the angle wraps
        // around.
        assertEquals(3F, (later.state().spin - shown.state().spin + 360F) % 360F, 1e-3F);
    }

    @Test
    void stackedTanksRenderAndReadAsOneColumn() {
        ServerPlayer p = join("TankStacker", 7300);
        BlockPos low = new BlockPos(7300, 64, 0);
        var bottom = place(p, low, ModMachines.ESSENCE_TANK_ITEM.get(), EssenceTankBlockEntity.class);
        // A lone empty tank submits nothing.
        assertTrue(render(bottom).out().submitted.isEmpty());
        p.setShiftKeyDown(true);
        // The upper tank is placed while sneaking and the sneak is then released.
        var top = place(p, low.above(), ModMachines.ESSENCE_TANK_ITEM.get(), EssenceTankBlockEntity.class);
        p.setShiftKeyDown(false);
        // One and a half capacities fill the lower tank completely and half of the upper one; for
        // example, the screen shows 7,500,000 of 10,000,000 mB.
        feed(low, 0, EssenceTankBlockEntity.capacityOf() * 3 / 2);
        // The full lower tank opens into the upper one: no surface between them.
        Drawn<EssenceTankRenderer.TankState> b = render(bottom);
        assertEquals(List.of(0.128125F, 1F), List.of(b.state().floor, b.state().ceiling));
        assertTrue(b.state().continuesAbove);
        // The lower tank has no surface quad because fluid continues above it, so only 4 quads are
        // drawn.
        assertEquals(4 * 4, b.out().vertices);
        Drawn<EssenceTankRenderer.TankState> u = render(top);
        // The upper tank starts at floor 0, so the column reads as one, and it is half full with
        // its own surface.
        assertEquals(List.of(0F, 0.5F), List.of(u.state().floor, u.state().fill));
        assertFalse(u.state().continuesAbove);
        assertEquals(5 * 4, u.out().vertices);
        // Its screen names the fluid and counts the column: labels, then the gauge's tooltip.
        int[] at = open(p, low, TankScreen.class);
        List<String> drawn = frame(at[0] + 160, at[1] + 50);
        // The first two drawn strings are left out, and the tooltip for the gauge under the mouse
        // comes after the labels.
        assertEquals(List.of("Essence", "Stored: 7,500,000 /", "10,000,000 mB", "2 tanks joined",
                "Tank: 7,500,000 / 10,000,000 mB", "Essence", "2 tanks joined"), drawn.subList(2, drawn.size()));
    }

    @Test
    void j55EchoAndTearRenderersFollowTheirEntities() {
        var echo = new VoidEchoEntity(ModEntities.VOID_ECHO.get(), LEVEL);
        echo.follow(List.of(new Vec3(7500.5, 64, 0.5), new Vec3(7502.5, 64, 0.5), new Vec3(7504.5, 64, 0.5)));
        LEVEL.addFreshEntity(echo);
        var tear = new VoidTearEntity(ModEntities.VOID_TEAR.get(), LEVEL);
        tear.setPos(7500, 100, 0);
        LEVEL.addFreshEntity(tear);
        // The echo draws nothing before it has materialised.
        assertTrue(render(echo).out().submitted.isEmpty()); // not yet materialised
        tick(25);
        Drawn<VoidEchoRenderer.EchoState> e = render(echo);
        assertEquals(1F, e.state().solidity);
        // Two blocks per 30-tick stride, scaled by 8, gives a walk speed of about 0.533.
        assertEquals(8 * 2 / 30F, e.state().walkAnimationSpeed, 1e-4F); // two blocks a 30-tick stride
        assertEquals(Map.of("void_echo.png", 1L), e.textures());
        tick(75);
        Drawn<VoidTearRenderer.TearState> t = render(tear);
        assertEquals(0.5F, t.state().openness);
        // A haze and a core ribbon, 55 segments of two quads each.
        assertEquals(Map.of("lightning", 1L), t.textures());
        // Fifty-five segments of two quads, with 4 vertices per quad, make 440 vertices for each
        // of the haze and the core, 880 in all.
        assertEquals(2 * 55 * 8, t.out().vertices);
        tear.discard();
    }

    @Test
    void j56ScreensDrawTheirStateAndSendTheirClicks() {
        ServerPlayer p = join("ScreenUser", 7600);
        BlockPos pos = new BlockPos(7600, 64, 0);
        var condenser = place(p, pos, ModMachines.ESSENCE_CONDENSER_ITEM.get(), EssenceCondenserBlockEntity.class);
        int[] at = open(p, pos, CondenserScreen.class);
        assertTrue(frame(at[0] + 160, at[1] + 50).containsAll(List.of("Essence Condenser", "Tank: 0 / 32,000 mB")));
        // The speaker sends -1 (mute), the power switch -2 (off); each click is heard.
        int sounds = MC.getSoundManager().played.size();
        // The speaker sits near the right edge of the panel and the power switch near the left,
        // both 10 pixels below the top.
        click(at[0] + 160, at[1] + 10);
        click(at[0] + 14, at[1] + 10);
        assertTrue(condenser.isMuted());
        assertFalse(condenser.isEnabled());
        assertEquals(sounds + 2, MC.getSoundManager().played.size());
        tick(1);
        // After a tick the hover tooltips show the opposite actions, which confirms that the
        // server state has been synced back.
        assertEquals("Unmute", frame(at[0] + 160, at[1] + 10).getLast());
        assertEquals("Switch on", frame(at[0] + 14, at[1] + 10).getLast());
        p.closeContainer();
        // The relic screen: tier, essence, filter, conversion and the hovered item's cost.
        RelicData.setEssence(wear(p, RelicTier.AWAKENED, 0), 1200);
        press(InputConstants.KEY_B);
        "essence_ingot".chars().forEach(ch -> MC.screen.charTyped(new CharacterEvent(ch, 0)));
        at = corner(248, 250);
        assertTrue(frame(at[0] + 20, at[1] + 60).containsAll(List.of("Void Relic", "Essence: 1.2k", "Awakened", "All",
                "Conversion: Off", "Essence Ingot", "Cost: 50 essence", "Not attuned: carry one to attune")));
    }

    @Test
    void j57BothFluidsHaveTheirStillAndFlowingTextures() {
        var models = MC.getModelManager().getFluidStateModelSet();
        for (var fluid : List.of(ModFluids.ESSENCE, ModFluids.FLOWING_ESSENCE, ModFluids.VOID_FUEL, ModFluids.FLOWING_VOID_FUEL)) {
            FluidModel model = models.get(fluid.get().defaultFluidState());
            // Both still and flowing fluids map to a single block texture base; for example,
            // flowing_essence resolves to voidrelic:block/essence.
            String block = "voidrelic:block/" + fluid.getId().getPath().replace("flowing_", "");
            assertEquals(List.of(block + "_still", block + "_flow"), List.of(model.stillMaterial().sprite().contents().name()
                    .toString(), model.flowingMaterial().sprite().contents().name().toString()));
            assertEquals(0xFFFFFFFF, FluidBox.tintOf(fluid.get())); // untinted
        }
    }
}
