// Stand-in for Minecraft's arrow: flies with gravity, hits blocks and living entities.
package net.minecraft.world.entity.projectile.arrow;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;
    protected boolean inGround;
    protected int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        if (owner instanceof net.minecraft.world.entity.player.Player) pickup = Pickup.ALLOWED;
    }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    public boolean isInGround() { return inGround; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            // Stays in the ground even if the block is removed, unlike Minecraft, where the arrow
            // starts falling again.
            if (++inGroundTime >= 1200) discard();
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 at = from.add(motion.scale(i / (double) steps));
            HitResult hit = hitAt(at, motion);
            if (hit != null) {
                setPos(at);
                if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
                    if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
                    else if (hit instanceof BlockHitResult blockHit) onHitBlock(blockHit);
                }
                return;
            }
        }
        setPos(from.add(motion));
        Vec3 slowed = motion.scale(0.99);
        setDeltaMovement(slowed.x, slowed.y - getGravity(), slowed.z);
    }

    private HitResult hitAt(Vec3 at, Vec3 motion) {
        BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
        BlockState state = level().getBlockState(pos);
        // Any non-air block without fluid counts as a full cube, unlike Minecraft, which tests the
        // block's collision shape.
        if (!state.isAir() && state.getFluidState().isEmpty()) {
            return new BlockHitResult(at, Direction.getApproximateNearest(-motion.x, -motion.y, -motion.z), pos, false);
        }
        Entity owner = getOwner();
        List<LivingEntity> struck = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().move(at.subtract(position())).inflate(0.3),
                e -> e != owner && e.isAlive() && e.isPickable());
        return struck.isEmpty() ? null : new EntityHitResult(struck.getFirst(), at);
    }

    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        int damage = (int) Math.ceil(Math.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        Entity owner = getOwner();
        if (level() instanceof ServerLevel server
                && target.hurtServer(server, damageSources().arrow(this, owner == null ? this : owner), damage)) {
            if (target instanceof LivingEntity living) living.setArrowCount(living.getArrowCount() + 1);
        }
        // Discarded even when the hit deals no damage, unlike Minecraft, which bounces the arrow
        // off.
        discard();
    }

    protected void onHitBlock(BlockHitResult hit) {
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
