/*
 * Registers three attachment types under the "voidrelic" namespace through one deferred register:
 * a boolean flag that defaults to false, a long that defaults to 0, and a list of identifiers that
 * defaults to an empty list. Each type gets a codec field name, so its value is saved and loaded
 * with whatever holds it. Only the identifier list is marked copyOnDeath, so it is the only one
 * carried over to a respawned player.
 */
package com.zenrarix.voidrelic.attachment;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Per-player persistent state, stored as serialized attachment types.
 */
public final class ModAttachments {
    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModAttachments() {}

    /**
     * The single register that all three types are added to; the "voidrelic" namespace gives them
     * ids such as voidrelic:aura_active.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "voidrelic");

    /** Whether the player's aura is active. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> AURA_ACTIVE =
            ATTACHMENT_TYPES.register("aura_active", () ->
                    AttachmentType.builder(() -> Boolean.FALSE)
                            .serialize(Codec.BOOL.fieldOf("AuraActive"))
                            .build());

    /** When this player's ultimate becomes ready again. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> ULTIMATE_READY_AT =
            ATTACHMENT_TYPES.register("ultimate_ready_at", () ->
                    AttachmentType.builder(() -> 0L)
                            .serialize(Codec.LONG.fieldOf("UltimateReadyAt"))
                            .build());

    /** Identifiers this player has discovered; kept across death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<Identifier>>> DISCOVERED =
            ATTACHMENT_TYPES.register("discovered", () ->
                    AttachmentType.<List<Identifier>>builder(() -> List.of())
                            .serialize(Identifier.CODEC.listOf().fieldOf("Discovered"))
                            .copyOnDeath()
                            .build());
}
