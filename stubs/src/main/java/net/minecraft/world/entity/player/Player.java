// Stand-in for Minecraft's player: inventory, abilities, food, cooldowns, menus, received messages.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import top.theillusivec4.curios.api.CuriosApi;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public final List<ChatMessage> messages = new ArrayList<>();
    public final List<Stat<?>> awardedStats = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public String getScoreboardName() { return name; }
    public String getPlainTextName() { return name; }

    @Override
    public Component getName() { return Component.literal(name); }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isSpectator() { return false; }

    public boolean mayFly() {
        return abilities.mayfly || getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0;
    }

    public void onUpdateAbilities() {
    }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        cooldowns.tick();
        inventory.tick();
        CuriosApi.tickCurios(this);
        if (abilities.flying && !mayFly()) {
            abilities.flying = false;
            onUpdateAbilities();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void aiStep() {
        if (level() instanceof ServerLevel && isAlive()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) {
                item.playerTouch(this);
            }
        }
    }

    @Override
    protected void tickDeath() {
        // Only counts ticks, unlike Minecraft's LivingEntity, which removes the dead entity once
        // deathTime reaches 20.
        deathTime++;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || (abilities.invulnerable && !source.bypassesInvulnerability());
    }

    @Override
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        super.die(source);
        // Drops everything regardless of the keepInventory game rule, which Minecraft checks
        // before dropping.
        inventory.dropAll();
    }

    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel server) || target.isRemoved()) return;
        ItemStack weapon = getMainHandItem();
        // Plain attribute damage: unlike Minecraft there is no attack-cooldown scaling, critical
        // hit, sweep, knockback or enchantment bonus.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        if (target.hurtServer(server, damageSources().playerAttack(this), damage) && target instanceof LivingEntity living
                && !weapon.isEmpty()) {
            weapon.getItem().hurtEnemy(weapon, living, this);
        }
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        // throwRandomly and retainOwnership are ignored, unlike Minecraft, which scatters a random
        // throw and records the thrower.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        stack.setCount(0);
        if (level() instanceof ServerLevel) level().addFreshEntity(item);
        return item;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void awardStat(Stat<?> stat) {
        awardedStats.add(stat);
    }

    public void awardStat(Stat<?> stat, int amount) {
        // Adds one list entry per point rather than raising a counter by amount as Minecraft's
        // stats do.
        for (int i = 0; i < amount; i++) awardStat(stat);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(new ChatMessage(message, actionBar));
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        messages.add(new ChatMessage(message, actionBar));
    }

    public record ChatMessage(Component message, boolean actionBar) {
        public String text() {
            return message.getString();
        }
    }
}
