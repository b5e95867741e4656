// Stand-in for Minecraft's item render state (remembers the item; submitting records it).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class ItemStackRenderState {
    public ItemStack stack = ItemStack.EMPTY;
    public boolean isEmpty() { return stack.isEmpty(); }
    /**
     * A fixed unit box, not the model's real bounds.
     */
    public AABB getModelBoundingBox() { return new AABB(0, 0, 0, 1, 1, 1); }
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
        if (!isEmpty() && collector instanceof SubmitNodeStorage storage) storage.items.add(stack);
    }
}
