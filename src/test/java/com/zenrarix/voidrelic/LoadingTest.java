/*
 * JUnit checks that run against a shared host server. They cover four things: loading fills every
 * deferred register and the creative tabs; the config file is written and re-read after an edit;
 * event commands work only for operators; and joining and leaving players get and lose their
 * state. The tests share OPERATOR, the game directory and the overworld. j2 writes the original
 * config back, and j4 stops its event and returns the operator to the overworld before finishing.
 */
package com.zenrarix.voidrelic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.entity.ModEntities;
import com.zenrarix.voidrelic.event.VoidEventType;
import com.zenrarix.voidrelic.event.EchoTracks;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.network.VoidEventPayload;
import com.zenrarix.voidrelic.network.VoidValueTablePayload;
import com.zenrarix.voidrelic.particle.ModParticles;
import com.zenrarix.voidrelic.sound.ModSounds;
import com.zenrarix.voidrelic.worldgen.ModStructures;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

class LoadingTest {

    /**
     * Joined once when the class initialises and reused by the tests; j4 makes it an operator.
     */
    static final ServerPlayer OPERATOR = VoidRelicHost.join("Operator");

    /**
     * Assumes the message is translatable; the tests compare its translation key, which does not
     * depend on the language.
     */
    static String key(Player.ChatMessage message) {
        return ((TranslatableContents) message.message().getContents()).getKey();
    }

    @Test
    void j1LoadingRegistersEverythingAndFillsTheTabs() {
        List<DeferredRegister<?>> registers = List.of(VoidRelic.ITEMS, VoidRelic.CREATIVE_MODE_TABS,
                ModDataComponents.COMPONENTS, ModAttachments.ATTACHMENT_TYPES, ModFluids.FLUID_TYPES, ModFluids.FLUIDS,
                ModFluids.FLUID_BLOCKS, ModFluids.FLUID_ITEMS, ModMachines.BLOCKS, ModMachines.ITEMS,
                ModMachines.BLOCK_ENTITIES, ModMachines.MENUS, ModSounds.SOUNDS, ModParticles.PARTICLES,
                ModEntities.ENTITIES, ModStructures.STRUCTURE_TYPES, ModStructures.STRUCTURE_PIECES);
        for (DeferredRegister<?> register : registers) {
            // An empty register fails, with its registry name as the message.
            assertFalse(register.getEntries().isEmpty(), register.getRegistryName().toString());
            for (DeferredHolder<?, ?> holder : register.getEntries()) {
                assertEquals("voidrelic", holder.getId().getNamespace());
                // Each holder must resolve to the very object the registry returns for its id, not
                // just an equal one.
                assertSame(holder.get(), register.getRegistry().getValue(holder.getId()), holder.getId().toString());
            }
        }

        List<ItemStack> tab = ModLoader.TAB_CONTENTS.get(VoidRelic.VOID_RELIC_TAB.getKey());
        RelicTier[] tiers = RelicTier.values();
        // The tab begins with one relic per tier in RelicTier order, each charged to that tier's
        // full energy capacity; if there were three tiers, indexes 0 to 2 would be relics.
        for (int i = 0; i < tiers.length; i++) {
            assertSame(tiers[i], RelicData.tier(tab.get(i)));
            assertEquals(tiers[i].energyCapacity(), RelicData.energy(tab.get(i)));
        }
        // The essence bucket sits directly after the relics, and raw void is the very last entry.
        assertTrue(tab.get(tiers.length).is(ModFluids.ESSENCE_BUCKET.get()));
        assertTrue(tab.getLast().is(ModMachines.RAW_VOID.get()));
        // The relic must also appear in the vanilla combat tab.
        assertTrue(ModLoader.TAB_CONTENTS.get(CreativeModeTabs.COMBAT).stream()
                .anyMatch(stack -> stack.is(VoidRelic.VOID_RELIC.get())));
    }

    @Test
    void j2ConfigIsWrittenAndAnEditIsReadAfterARestart() throws Exception {
        // Loading writes the config into the host's game directory.
        Path file = VoidRelicHost.GAME_DIR.resolve("config/voidrelic-common.toml");
        String written = Files.readString(file);
        for (String section : List.of("[powers]", "[energy]", "[aura]", "[ultimate]", "[values]", "[worldEvents]",
                "[machines]", "[machines.essence_condenser]", "[machines.void_dynamo]", "[machines.essence_lantern]")) {
            assertTrue(written.contains(section), section);
        }
        // The option's comment must be written into the file along with the sections.
        assertTrue(written.contains("#Millibuckets of essence one point of void value is worth."));
        // The default value, before any edit.
        assertEquals(1, MachineConfig.MB_PER_VALUE.getAsInt());

        // Edits the text on disk, then reloads the mod so the config is read again from the file.
        Files.writeString(file, written.replace("millibucketsPerValue = 1", "millibucketsPerValue = 7"));
        ModLoader.load(VoidRelic.class, Dist.CLIENT, VoidRelicHost.GAME_DIR);
        try {
            assertEquals(7, MachineConfig.MB_PER_VALUE.getAsInt());
        } finally {
            Files.writeString(file, written);
            ModLoader.load(VoidRelic.class, Dist.CLIENT, VoidRelicHost.GAME_DIR);
        }
    }

    @Test
    void j4OperatorsStartAndStopEventsOthersAreRefused() {
        ServerPlayer guest = VoidRelicHost.join("Guest");
        VoidRelicHost.SERVER.getCommands().performPrefixedCommand(guest.createCommandSourceStack(),
                "/voidrelic event start hush");
        // The guest is not an operator, so its command leaves no event active.
        assertNull(VoidEvents.active(VoidRelicHost.level()));

        // Run from the Nether, the commands still act on the overworld, where events tick.
        VoidRelicHost.SERVER.getPlayerList().op(OPERATOR);
        OPERATOR.setLevel(VoidRelicHost.SERVER.getLevel(Level.NETHER));
        VoidRelicHost.SERVER.getCommands().performPrefixedCommand(OPERATOR.createCommandSourceStack(),
                "/voidrelic event start hush");
        assertTrue(VoidEvents.isActive(VoidRelicHost.level(), VoidEventType.HUSH));
        // Success is checked by the translation key of the last message the operator received.
        assertEquals("commands.voidrelic.event.started", key(OPERATOR.messages.getLast()));

        VoidRelicHost.SERVER.getCommands().performPrefixedCommand(OPERATOR.createCommandSourceStack(),
                "/voidrelic event stop");
        // The stop command needs no event type and clears whichever event is active.
        assertNull(VoidEvents.active(VoidRelicHost.level()));
        // Returns the operator to the overworld for later tests; it stays an operator.
        OPERATOR.setLevel(VoidRelicHost.level());
    }

    @Test
    void j5JoiningPlayersGetTheTableAndEventLeavingDropsTheirState() {
        ServerPlayer player = VoidRelicHost.join("Joiner");
        // The packets sent to this player since joining must include the value table and the event
        // state.
        List<?> received = PacketDistributor.sentTo(player);
        assertTrue(received.stream().anyMatch(VoidValueTablePayload.class::isInstance));
        assertTrue(received.stream().anyMatch(VoidEventPayload.class::isInstance));

        // Walk long enough for the Mirrors to record a track, then leave.
        for (int tick = 0; tick < 8 * 60; tick++) {
            // 480 ticks at 1/30 block per tick walk the player about 16 blocks along x, at height
            // 64.
            player.setPos(tick / 30.0, 64, 0);
            VoidRelicHost.tick(1);
        }
        // A track must exist before leaving, so the empty check afterwards shows that removal
        // cleared it.
        assertFalse(EchoTracks.recall(player).isEmpty());
        // Removing the player from the player list is what must discard the track.
        VoidRelicHost.SERVER.getPlayerList().remove(player);
        assertTrue(EchoTracks.recall(player).isEmpty());
    }
}
