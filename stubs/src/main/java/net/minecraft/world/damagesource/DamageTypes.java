// Stand-in for Minecraft's damage type keys (only those used).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Puts each type in a static map at class load, so only these keys resolve; Minecraft loads damage
 * types from data into a world registry.
 */
public class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("damage_type"));
    static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> GENERIC = register("generic", new DamageType("generic", 0.0F));
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", new DamageType("genericKill", 0.0F, false, true));
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", new DamageType("onFire", 0.0F, true, false));
    public static final ResourceKey<DamageType> LAVA = register("lava", new DamageType("lava", 0.1F, true, false));
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", new DamageType("outOfWorld", 0.0F, false, true));
    public static final ResourceKey<DamageType> FALL = register("fall", new DamageType("fall", 0.0F));
    public static final ResourceKey<DamageType> MAGIC = register("magic", new DamageType("magic", 0.0F));
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", new DamageType("indirectMagic", 0.0F));
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", new DamageType("player", 0.1F));
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> ARROW = register("arrow", new DamageType("arrow", 0.1F));

    private static ResourceKey<DamageType> register(String name, DamageType type) {
        ResourceKey<DamageType> key = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name));
        TYPES.put(key, type);
        return key;
    }
}
