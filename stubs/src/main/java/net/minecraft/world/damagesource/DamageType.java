// Stand-in for Minecraft's damage type.
package net.minecraft.world.damagesource;

/**
 * Carries fire and bypass flags, which Minecraft keeps in tags.
 */
public record DamageType(String msgId, float exhaustion, boolean fire, boolean bypassesInvulnerability) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, exhaustion, false, false);
    }
}
