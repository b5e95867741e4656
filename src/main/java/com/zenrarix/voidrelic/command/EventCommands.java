/*
 * Registers the admin commands under the voidrelic root: event start with one subcommand per event
 * type, event stop, and values reload. Each handler answers with a translatable success message,
 * passing true so it is also broadcast to operators. The start and stop handlers act on the
 * server's overworld and hand it to VoidEvents, whichever dimension the sender is in.
 */
package com.zenrarix.voidrelic.command;

import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.event.VoidEventType;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /voidrelic event start <type>}, {@code /voidrelic event stop} and {@code /voidrelic values reload} for admins. */
public final class EventCommands {
    private EventCommands() {}

    /**
     * Called with the RegisterCommandsEvent; the reload node needs gamemaster permission level,
     * while the bare event and values literals have no requirement of their own.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("voidrelic")
                .then(events())
                .then(Commands.literal("values")
                        .then(Commands.literal("reload")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(EventCommands::reloadValues))));
    }

    private static int reloadValues(CommandContext<CommandSourceStack> ctx) {
        // The rescan count is shown in the message and also returned as the command result, so
        // command blocks and execute store can read it.
        int count = VoidRelic.rescanValues(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(
                () -> Component.translatable("commands.voidrelic.values.reloaded", count), true);
        return count;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> events() {
        LiteralArgumentBuilder<CommandSourceStack> start = Commands.literal("start")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        // Each VoidEventType gets its own literal child named by its serialized name, with the
        // type captured in the lambda, so no argument is parsed and unknown names are rejected by
        // the dispatcher itself.
        for (VoidEventType type : VoidEventType.values()) {
            start = start.then(Commands.literal(type.getSerializedName())
                    .executes(ctx -> startEvent(ctx, type)));
        }
        return Commands.literal("event")
                .then(start)
                .then(Commands.literal("stop")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(EventCommands::stopEvent));
    }

    private static int startEvent(CommandContext<CommandSourceStack> ctx, VoidEventType type) {
        // Events live and tick in the overworld, wherever the operator stands.
        ServerLevel level = ctx.getSource().getServer().overworld();
        VoidEvents.force(level, type);
        ctx.getSource().sendSuccess(
                () -> Component.translatable("commands.voidrelic.event.started",
                        Component.translatable(type.titleKey())), true);
        return 1;
    }

    private static int stopEvent(CommandContext<CommandSourceStack> ctx) {
        // Events live and tick in the overworld, wherever the operator stands.
        ServerLevel level = ctx.getSource().getServer().overworld();
        VoidEvents.stop(level);
        ctx.getSource().sendSuccess(
                () -> Component.translatable("commands.voidrelic.event.stopped"), true);
        return 1;
    }
}
