package com.zenrarix.voidrelic;

import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import top.theillusivec4.curios.api.CuriosApi;

/** Boots Void Relic once for all tests, the way NeoForge does: loader, server, a client. */
public final class VoidRelicHost {

    public static final List<String> OTHER_MODS = List.of("jei", "ae2", "refinedstorage", "guideme", "jeresources");
    public static final Path GAME_DIR;
    public static final MinecraftServer SERVER;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("voidrelic-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The pack the tests play in has the mods Void Relic integrates with installed.
        for (String other : OTHER_MODS) ModList.get().addMod(other, "1.0");
        ModLoader.load(VoidRelic.class, Dist.CLIENT, GAME_DIR);
        SERVER = new MinecraftServer(GAME_DIR);
        SERVER.start();
    }

    private VoidRelicHost() {}

    public static ServerLevel level() {
        return SERVER.overworld();
    }

    /** A player joins the server and the client connects as that player. */
    public static ServerPlayer join(String name) {
        ServerPlayer player = SERVER.getPlayerList().join(name);
        Minecraft.getInstance().connect(player);
        return player;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) SERVER.tickServer();
    }

    /** The player puts a relic of the given tier and energy into their Curios charm slot. */
    public static ItemStack wear(ServerPlayer player, RelicTier tier, int energy) {
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        RelicData.setTier(relic, tier);
        RelicData.setEnergy(relic, energy);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("charm", 0, relic);
        return relic;
    }

    /** The player right-clicks the top face of the block at {@code pos} with {@code stack} in hand. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, hit);
    }
}
