// Stand-in for Minecraft's bucket item (holds its fluid, pours it where the player looks).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getContent() { return content; }

    /**
     * Fills the last air cell before the first non-air one within 5 blocks, stepping 0.05;
     * Minecraft ray-casts and can also waterlog blocks, evaporate water in the Nether and play
     * sounds.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        BlockPos free = null;
        for (double d = 0; d <= 5.0; d += 0.05) {
            Vec3 at = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (level.getBlockState(pos).isAir()) { free = pos; continue; }
            if (free == null || !level.setBlockAndUpdate(free, content.defaultFluidState().createLegacyBlock())) return InteractionResult.FAIL;
            return InteractionResult.SUCCESS.heldItemTransformedTo(player.getAbilities().instabuild ? player.getItemInHand(hand) : new ItemStack(Items.BUCKET));
        }
        return InteractionResult.PASS;
    }
}
