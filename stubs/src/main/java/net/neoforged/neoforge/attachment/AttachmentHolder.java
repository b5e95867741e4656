// Stand-in for NeoForge's data attachment store that entities, block entities and levels extend.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> attachments() {
        if (attachments == null) attachments = new IdentityHashMap<>(4);
        return attachments;
    }

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments().get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(this);
            attachments().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "attachment data");
        return (T) attachments().put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return attachments == null ? null : (T) attachments.remove(type);
    }

    public final Map<AttachmentType<?>, Object> attachmentsView() {
        return java.util.Collections.unmodifiableMap(attachments());
    }

    public final void copyAttachmentsFrom(AttachmentHolder from, boolean isDeath) {
        if (from.attachments == null) return;
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            // Values are shared by reference, and non-serializable types are copied too when not
            // dying, whereas NeoForge copies each value through its serializer.
            if (!isDeath || e.getKey().copyOnDeath) attachments().put(e.getKey(), e.getValue());
        }
    }

    public static final String ATTACHMENTS_KEY = "neoforge:attachments";

    @SuppressWarnings("unchecked")
    public final void saveAttachments(ValueOutput output) {
        if (attachments == null) return;
        ValueOutput out = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            AttachmentType<Object> type = (AttachmentType<Object>) e.getKey();
            Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec == null || id == null) continue;
            if (out == null) out = output.child(ATTACHMENTS_KEY);
            out.child(id.toString()).store(type.codec, e.getValue());
        }
    }

    public final void loadAttachments(ValueInput input) {
        input.child(ATTACHMENTS_KEY).ifPresent(in -> {
            for (Map.Entry<net.minecraft.resources.ResourceKey<AttachmentType<?>>, AttachmentType<?>> e : NeoForgeRegistries.ATTACHMENT_TYPES.entrySet()) {
                load(in, e.getKey().identifier(), e.getValue());
            }
        });
    }

    private <T> void load(ValueInput in, Identifier id, AttachmentType<T> type) {
        if (type.codec == null) return;
        in.child(id.toString()).flatMap(child -> child.read(type.codec)).ifPresent(value -> attachments().put(type, value));
    }
}
