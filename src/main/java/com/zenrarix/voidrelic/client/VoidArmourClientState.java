package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.ModTags;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Checks on a player's render state for the void armour layer.
 */
public final class VoidArmourClientState {

    private VoidArmourClientState() {}

    /** True when the head slot holds void armour. */
    public static boolean wearsHelmet(AvatarRenderState avatar) {
        // An empty slot is not in the tag, so it returns false.
        return avatar.headEquipment.is(ModTags.Items.VOID_ARMOUR);
    }

    /**
     * True when the chest slot holds void armour and the player is either
     * fall-flying or not on the ground.
     */
    public static boolean isFlying(AvatarRenderState avatar) {
        if (!avatar.chestEquipment.is(ModTags.Items.VOID_ARMOUR)) {
            return false;
        }
        // Fall-flying settles it without the level lookup.
        if (avatar.isFallFlying) {
            return true;
        }
        // The render state has no ground flag, so look the entity up.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return false;
        }
        // An entity that is not found in the client level counts as grounded, so no wings are
        // drawn.
        Entity entity = minecraft.level.getEntity(avatar.id);
        return entity != null && !entity.onGround();
    }
}
