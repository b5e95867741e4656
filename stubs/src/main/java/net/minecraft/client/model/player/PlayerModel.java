// Stand-in for Minecraft's player model.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        // Only the humanoid parts are read; Minecraft's player model also holds sleeve, jacket and
        // trouser overlay parts.
        super(root);
        this.slim = slim;
    }
}
