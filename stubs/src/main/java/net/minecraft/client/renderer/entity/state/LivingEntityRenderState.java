// Stand-in for Minecraft's living entity render state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot, walkAnimationPos, walkAnimationSpeed;
    public float scale = 1F, ageScale = 1F;
    public Pose pose = Pose.STANDING;
}
