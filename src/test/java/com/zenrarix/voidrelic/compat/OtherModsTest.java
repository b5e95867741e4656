/*
 * Checks the mod's hooks into Curios and GuideME on the shared test server. Players made through
 * join are kept in JOINED and taken off the server after each test. The Curios tests put an
 * overcharged Awakened relic into a slot, tick the server, and read the relic's energy along with
 * the payloads sent to the client and the player. The guide tests look up the guide registered at
 * load and compare the size of GuidesCommon.OPENED before and after the guide book is used.
 */
package com.zenrarix.voidrelic.compat;

import static com.zenrarix.voidrelic.VoidRelicHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.client.VoidRelicClient;
import com.zenrarix.voidrelic.compat.guideme.VoidRelicGuide;
import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.network.RelicSyncPayload;
import com.zenrarix.voidrelic.network.RelicWornPayload;

import guideme.Guide;
import guideme.Guides;
import guideme.GuidesCommon;
import guideme.indices.ItemIndex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class OtherModsTest {

    static final ServerLevel LEVEL = VoidRelicHost.level();
    /**
     * Players joined by the current test; leave() removes them from the server and clears the list
     * so the next test starts without them.
     */
    static final List<ServerPlayer> JOINED = new ArrayList<>();
    /**
     * The Awakened tier's energy cap; overfullRelic stores 5000 more than this so any clamping
     * shows as an exact drop back to it.
     */
    static final int AWAKENED_CAP = RelicTier.AWAKENED.energyCapacity();

    @AfterEach
    void leave() {
        JOINED.forEach(VoidRelicHost.SERVER.getPlayerList()::remove);
        JOINED.clear();
    }

    static ServerPlayer join(String name, int x) {
        ServerPlayer p = VoidRelicHost.join(name);
        JOINED.add(p);
        // Each test passes its own x, so the players stand apart.
        p.setPos(x + 0.5, 64, 0.5);
        return p;
    }

    /** An Awakened relic holding more energy than its tier allows (stored under a larger cap). */
    static ItemStack overfullRelic() {
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        // The tier is set before the energy so the relic is an Awakened one holding more than that
        // tier's cap.
        RelicData.setTier(relic, RelicTier.AWAKENED);
        relic.set(ModDataComponents.ENERGY.get(), AWAKENED_CAP + 5000);
        return relic;
    }

    static ICuriosItemHandler curios(ServerPlayer p) {
        // Fails the test if the player has no Curios inventory.
        return CuriosApi.getCuriosInventory(p).orElseThrow();
    }

    /** The last worn-tier packet the player got about themselves. */
    static RelicWornPayload worn(ServerPlayer p) {
        // Narrows the packets sent to p to worn-tier payloads about p itself and takes the latest;
        // getLast throws if none was sent.
        return PacketDistributor.sentTo(p).stream().filter(RelicWornPayload.class::isInstance)
                .map(RelicWornPayload.class::cast).filter(w -> w.entityId() == p.getId()).toList().getLast();
    }

    static InteractionResult use(ServerPlayer p, Item item) {
        ItemStack stack = new ItemStack(item);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Uses the item through the server-side game mode, as a right-click with it in the main
        // hand would.
        return p.gameMode.useItem(p, LEVEL, stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void j61RelicWornInACuriosSlotIsTickedAndSyncedUntilTakenOff() {
        ServerPlayer p = join("CurioJ61", 9000);
        ItemStack relic = overfullRelic();
        // The mod's Curios data gives players the charm slot, and the relic may go in it.
        assertTrue(relic.is(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(CuriosApi.MODID, "charm"))));
        curios(p).setEquippedCurio("charm", 0, relic);
        // RelicAccess must return the very stack in the slot, not a copy.
        assertSame(relic, RelicAccess.equipped(p));
        // The player's tick runs curioTick, which holds the energy to the tier's cap; RelicSync tells the client.
        tick(5);
        assertEquals(AWAKENED_CAP, RelicData.energy(relic));
        RelicSyncPayload state = VoidRelicClient.state();
        assertTrue(state.equipped());
        assertEquals(RelicTier.AWAKENED.index(), state.tier());
        assertEquals(AWAKENED_CAP, state.energy());
        assertTrue(worn(p).worn());
        assertEquals(RelicTier.AWAKENED.index(), worn(p).tier());

        // Taken off, the relic is no longer ticked and the client hears it is gone.
        curios(p).setEquippedCurio("charm", 0, ItemStack.EMPTY);
        // Overfilled again after removal: if the value is unchanged after five ticks, the relic is
        // no longer being ticked.
        relic.set(ModDataComponents.ENERGY.get(), AWAKENED_CAP + 5000);
        tick(5);
        assertTrue(RelicAccess.equipped(p).isEmpty());
        assertEquals(AWAKENED_CAP + 5000, relic.get(ModDataComponents.ENERGY.get()));
        assertFalse(VoidRelicClient.state().equipped());
        assertFalse(worn(p).worn());
    }

    @Test
    void onlyARelicInACuriosSlotIsWorn() {
        ServerPlayer p = join("CurioRules", 9050);
        // Carried in the main inventory, an overfull relic is neither reported as worn nor synced
        // to the client.
        p.getInventory().add(overfullRelic());
        tick(5);
        assertTrue(RelicAccess.equipped(p).isEmpty());
        assertFalse(VoidRelicClient.state().equipped());
        // Any Curios slot will do (the test pack gives players a necklace); another item in the slot is no relic.
        ItemStack necklace = overfullRelic();
        curios(p).setEquippedCurio("necklace", 0, necklace);
        assertSame(necklace, RelicAccess.equipped(p));
        // Replacing the relic with a guide book in the same slot leaves the player wearing no
        // relic.
        curios(p).setEquippedCurio("necklace", 0, new ItemStack(VoidRelic.GUIDE_BOOK.get()));
        assertTrue(RelicAccess.equipped(p).isEmpty());
        // A mob has no Curios slots.
        assertTrue(RelicAccess.equipped(EntityType.RAVAGER.create(LEVEL, EntitySpawnReason.EVENT)).isEmpty());
    }

    @Test
    void j62GuideBookOpensTheGuideRegisteredAtLoad() {
        // VoidRelic's constructor bootstrapped the guide: GuideME is installed and this is the client.
        Guide guide = Guides.getById(VoidRelicGuide.ID);
        assertNotNull(guide);
        ServerPlayer reader = join("GuideJ62", 9100);
        // The size of OPENED before use, so the assertion below can check that exactly one entry
        // was added.
        int opened = GuidesCommon.OPENED.size();
        assertInstanceOf(InteractionResult.Success.class, use(reader, VoidRelic.GUIDE_BOOK.get()));
        assertEquals(opened + 1, GuidesCommon.OPENED.size());
        GuidesCommon.Opened open = GuidesCommon.OPENED.getLast();
        assertSame(reader, open.player());
        assertSame(guide, open.guide());
        // The opened page is looked up in the same guide and must contain the mod's title heading.
        assertTrue(guide.getPage(open.page().pageId()).markdown().contains("# Void Relic"));
    }

    @Test
    void guideIndexesTheModsItemsAndOnlyTheServerOpensIt() {
        Guide guide = Guides.getById(VoidRelicGuide.ID);
        ItemIndex items = guide.getIndex(ItemIndex.class);
        for (Item item : List.of(VoidRelic.VOID_RELIC.get(), VoidRelic.GUIDE_BOOK.get())) {
            // Each of these items is indexed to the guide's start page.
            assertEquals(guide.getStartPage(), items.get(BuiltInRegistries.ITEM.getKey(item)).pageId());
        }
        // On the client the book only reports success; the server's use opens the guide.
        join("GuideClient", 9150);
        Minecraft mc = Minecraft.getInstance();
        int opened = GuidesCommon.OPENED.size();
        assertInstanceOf(InteractionResult.Success.class,
                VoidRelic.GUIDE_BOOK.get().use(mc.level, mc.player, InteractionHand.MAIN_HAND));
        // OPENED is unchanged: the client-side call returns success without opening anything.
        assertEquals(opened, GuidesCommon.OPENED.size());
    }
}
