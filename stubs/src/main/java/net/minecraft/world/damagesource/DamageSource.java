// Stand-in for Minecraft's damage source.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    /**
     * Takes a key, not Minecraft's holder, and looks the type up in the DamageTypes map; a key not
     * registered there leaves the type null, so getMsgId and the flag methods throw.
     */
    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.key = key;
        this.type = DamageTypes.TYPES.get(key);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        this(key, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key, Entity entity) {
        this(key, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> key) {
        this(key, null, null);
    }

    public ResourceKey<DamageType> typeKey() { return key; }
    public DamageType type() { return type; }
    public String getMsgId() { return type.msgId(); }
    public float getFoodExhaustion() { return type.exhaustion(); }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public boolean isDirect() { return causingEntity == directEntity; }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public boolean is(ResourceKey<DamageType> other) { return key.identifier().equals(other.identifier()); }
    /**
     * Fire and invulnerability bypass come from flags on the type here; Minecraft checks damage
     * type tags.
     */
    public boolean isFire() { return type.fire(); }
    public boolean bypassesInvulnerability() { return type.bypassesInvulnerability(); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player player && player.getAbilities().instabuild; }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
