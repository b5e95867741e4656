/*
 * Boots the mod in one process: it loads the mod into the game directory given as the first
 * argument, starts a server, joins one player and connects the client, then runs 20 server ticks.
 * Afterwards it prints how many entries each of eight registries holds in the mod's namespace,
 * with their paths, then the player's name and the tick count, and stops the server. The
 * registries are read only after loading and ticking, so the report shows what loading left in
 * place.
 */
package com.zenrarix.voidrelic.example;

import com.zenrarix.voidrelic.VoidRelic;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Does NeoForge's part: loads Void Relic, starts a server with the overworld, lets one player join. */
public final class StartVoidRelic {
    public static void main(String[] args) throws Exception {
        // Creates the directory and any missing parents; with no argument, args[0] throws before
        // anything loads.
        Path gameDir = Files.createDirectories(Path.of(args[0]));
        ModLoader.load(VoidRelic.class, Dist.CLIENT, gameDir);
        MinecraftServer server = new MinecraftServer(gameDir);
        server.start();
        ServerPlayer player = server.getPlayerList().join("Player");
        Minecraft.getInstance().connect(player);
        for (int i = 0; i < 20; i++) server.tickServer();

        System.out.println("Registered under voidrelic:");
        print("items", BuiltInRegistries.ITEM);
        print("blocks", BuiltInRegistries.BLOCK);
        print("block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("menus", BuiltInRegistries.MENU);
        print("fluids", BuiltInRegistries.FLUID);
        print("entity types", BuiltInRegistries.ENTITY_TYPE);
        print("sounds", BuiltInRegistries.SOUND_EVENT);
        print("particle types", BuiltInRegistries.PARTICLE_TYPE);
        System.out.println(player.getScoreboardName() + " joined the overworld; the server ran "
                + server.getTickCount() + " ticks.");
        server.stop();
    }

    private static <T> void print(String what, Registry<T> registry) {
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (T entry : registry) {
            // An id such as MODID:void_mote passes the prefix test, is counted and is appended as
            // " void_mote"; ids of other namespaces are skipped and not counted.
            String id = String.valueOf(registry.getKey(entry));
            if (!id.startsWith(VoidRelic.MODID + ":")) continue;
            count++;
            names.append(' ').append(id.substring(VoidRelic.MODID.length() + 1));
        }
        System.out.println("  " + count + " " + what + ":" + names);
    }
}
