/*
 * Checks how Pricetag prices this mod's items: values derived from recipes, items left unpriced,
 * the value table sent to joining players, and the value line added to item tooltips. The second
 * test starts extra servers in a temporary directory to show three things. A saved scan cache is
 * reused while its fingerprint matches. An operator's reload rescans anyway and resends the table.
 * Editing the value file invalidates the cache. The finally block rescans on the shared host so
 * later tests see the standard values again.
 */
package com.zenrarix.voidrelic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.pricetag.ValueScanCache;
import com.zenrarix.pricetag.ValueTable;
import com.zenrarix.voidrelic.machine.MinerPool;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.network.VoidValueTablePayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ValueTableTest {

    static long value(Item item) {
        // Every assertion reads values through this one call, so they all see whichever server
        // priced last.
        return Pricetag.valueOf(item);
    }

    static Item slab() {
        return ModMachines.SOLID_ESSENCE_SLAB_ITEM.get();
    }

    static Item stairs() {
        return ModMachines.SOLID_ESSENCE_STAIRS_ITEM.get();
    }

    /** Starts another server on {@code dir}, as a server restart with the same mods would. */
    static MinecraftServer start(Path dir) {
        // Each call builds and starts a new server on the same directory, so the cache and value
        // files left by the previous server are read again.
        MinecraftServer server = new MinecraftServer(dir);
        server.start();
        return server;
    }

    /** Rewrites values in the scan cache, keeping its fingerprint. */
    static void editCache(Path dir, long stairs, long rawVoid) throws Exception {
        // Only entries under "values" change and the fingerprint is left alone, so the next start
        // still treats the cache as current and serves these numbers as they are.
        Path file = dir.resolve(ValueScanCache.FILE);
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        json.getAsJsonObject("values").addProperty("voidrelic:solid_essence_stairs", stairs);
        json.getAsJsonObject("values").addProperty("voidrelic:raw_void", rawVoid);
        Files.writeString(file, json.toString());
    }

    @Test
    void j3ServerStartPricesItemsAndPlayersSeeTheValues() {
        assertEquals(20_480, value(ModMachines.RAW_VOID.get()));
        // The relic has no value, and the next line shows that it is left out of the snapshot
        // rather than stored as 0.
        assertEquals(0, value(VoidRelic.VOID_RELIC.get()));
        assertFalse(Pricetag.snapshot().containsKey(VoidRelic.VOID_RELIC.get()));
        // Test recipes: 3 solid essence (100 each) -> 6 slabs, 6 slabs -> 4 stairs.
        assertEquals(50, value(slab()));
        // Six slabs worth 50 each make 300, and 300 spread over 4 stairs gives 75 each.
        assertEquals(75, value(stairs()));

        ServerPlayer player = VoidRelicHost.join("Appraiser");
        // Joining pushes the table to the player, and the first value-table payload sent to them
        // must already carry the stairs' value.
        VoidValueTablePayload table = PacketDistributor.sentTo(player).stream()
                .filter(VoidValueTablePayload.class::isInstance).map(VoidValueTablePayload.class::cast)
                .findFirst().orElseThrow();
        assertEquals(75L, table.values().get(stairs()));

        List<Component> lines = new ArrayList<>();
        // Posting the tooltip event with an empty line list means the last line afterwards is the
        // one this mod appended, with the value as a string argument.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(stairs()), Minecraft.getInstance().player,
                lines, TooltipFlag.NORMAL, null));
        TranslatableContents line = (TranslatableContents) lines.getLast().getContents();
        assertEquals("tooltip.voidrelic.value", line.getKey());
        assertEquals("75", line.getArgs()[0]);
    }

    @Test
    void cacheIsReusedUntilTheValueFileChangesAndReloadForcesARescan() throws Exception {
        // The shared host is kept so it can be rescanned and checked once the extra servers are
        // gone.
        MinecraftServer host = VoidRelicHost.SERVER;
        Path dir = Files.createTempDirectory("voidrelic-values");
        MinecraftServer first = start(dir);
        MinecraftServer again = null;
        try {
            // Values stay in place after the server stops, so the first server's full scan can
            // still be read here.
            first.stop();
            assertEquals(75, value(stairs()));
            assertEquals(1, MinerPool.size(3));

            // Same recipes, mods and config: the cached table is served as saved, without a scan,
            // and the miner pool (a Pricetag.whenReady listener) is rebuilt from it.
            editCache(dir, 12_345, 100);
            again = start(dir);
            // These numbers can only come from the edited cache, because no recipe gives stairs
            // 12,345 or raw void 100.
            assertEquals(12_345, value(stairs()));
            assertEquals(100, value(ModMachines.RAW_VOID.get()));
            // The pool size drops from 1 to 0, which shows the ready listener ran again with the
            // cached values.
            assertEquals(0, MinerPool.size(3));

            // Only operators may reload; a reload rescans although the cache still matches.
            ServerPlayer guest = again.getPlayerList().join("Guest");
            again.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/voidrelic values reload");
            // The guest is not an operator yet, so the command has no effect and the cached 12,345
            // stays.
            assertEquals(12_345, value(stairs()));
            again.getPlayerList().op(guest);
            again.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/voidrelic values reload");
            // Once the guest is an operator, the same command rescans the recipes even though the
            // cache fingerprint still matches, and the derived 75 and 20,480 return.
            assertEquals(75, value(stairs()));
            assertEquals(20_480, value(ModMachines.RAW_VOID.get()));

            // A reload reads the edited value file and sends the new table to the players online.
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve(ValueTable.FILE), "{\"items\": {\"voidrelic:solid_essence_slab\": 10}}");
            again.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/voidrelic values reload");
            // With a slab at 10, six slabs make 60, and 60 over 4 stairs gives 15.
            assertEquals(15, value(stairs()));
            // The last table sent to the guest, not the first, has to show the reloaded 15.
            assertEquals(15L, PacketDistributor.sentTo(guest).stream().filter(VoidValueTablePayload.class::isInstance)
                    .map(VoidValueTablePayload.class::cast).toList().getLast().values().get(stairs()));
            again.stop();

            // Pricetag's value file: items beat tags, denials beat both, seeds stay; editing it
            // changes the fingerprint, so the stale cache is ignored and the recipes are rescanned.
            editCache(dir, 12_345, 100);
            Files.writeString(dir.resolve(ValueTable.FILE), """
                    {"items": {"voidrelic:solid_essence_slab": 10, "voidrelic:void_boots": 40,
                               "voidrelic:void_relic": 5, "voidrelic:raw_void": 1},
                     "tags": {"#voidrelic:void_armour": 300}}""");
            again = start(dir);
            // The cache was edited back to 12,345, but the changed value file alters the
            // fingerprint, so a rescan gives 15 from the 10-per-slab override.
            assertEquals(15, value(stairs()));
            assertEquals(10, value(slab()));
            // The helmet gets 300 from the armour tag, while the boots keep their own 40 even
            // though the tag covers them too.
            assertEquals(300, value(VoidRelic.VOID_HELMET.get()));
            assertEquals(40, value(VoidRelic.VOID_BOOTS.get()));
            // The relic stays at 0 although the file lists it at 5, and raw void keeps its seeded
            // 20,480 despite the entry of 1.
            assertEquals(0, value(VoidRelic.VOID_RELIC.get()));
            assertEquals(20_480, value(ModMachines.RAW_VOID.get()));
        } finally {
            // This is null if a start failed before it was assigned, and in that case there is
            // nothing to stop.
            if (again != null) again.stop();
            // A rescan on the host restores the values the other tests expect.
            VoidRelic.rescanValues(host);
        }
        assertSame(host, MinecraftServer.current());
        // After cleanup, the host is the current server again and prices stairs at the
        // recipe-derived 75.
        assertEquals(75, value(stairs()));
    }
}
