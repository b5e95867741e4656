// Stand-in for Minecraft's item.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final int MAX_BAR_WIDTH = 13;

    private final List<Consumer<DataComponentMap.Builder>> componentSetters;
    private volatile @Nullable DataComponentMap components;
    private final @Nullable Item craftingRemainingItem;
    private final String descriptionId;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.componentSetters = List.copyOf(properties.components);
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.descriptionId = properties.descriptionId();
        this.fireResistant = properties.fireResistant;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public static int getId(Item item) { return item == null ? 0 : BuiltInRegistries.ITEM.getId(item); }

    public static Item byId(int id) { return BuiltInRegistries.ITEM.byId(id); }

    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public DataComponentMap components() {
        DataComponentMap built = components;
        if (built == null) {
            DataComponentMap.Builder builder = DataComponentMap.builder()
                    .set(DataComponents.MAX_STACK_SIZE, 64).set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                    .set(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT).set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
            componentSetters.forEach(setter -> setter.accept(builder));
            components = built = builder.build();
        }
        return built;
    }

    public int getDefaultMaxStackSize() { return components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public String getDescriptionId() { return descriptionId; }

    public Component getName() { return Component.translatable(descriptionId); }

    /**
     * Ignores the stack, so an item_name component changes nothing here; Minecraft reads the name
     * from the stack's components.
     */
    public Component getName(ItemStack stack) { return getName(); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @Override public Item asItem() { return this; }

    public @Nullable ItemStackTemplate getCraftingRemainder() { return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem); }

    public boolean isFireResistant() { return fireResistant; }

    /**
     * Handles only equippable swaps; Minecraft's use also starts eating or drinking for items with
     * a consumable component.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null || !equippable.swappable()) return InteractionResult.PASS;
        ItemStack worn = player.getItemBySlot(equippable.slot());
        if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
        player.setItemSlot(equippable.slot(), stack.split(1));
        if (stack.isEmpty()) player.setItemInHand(hand, worn.copy());
        else if (!worn.isEmpty() && !player.getInventory().add(worn.copy())) player.drop(worn.copy(), false);
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {}

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }

    /**
     * Always 0 here; Minecraft takes the duration from the stack's consumable component when it
     * has one.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        return Math.clamp(Math.round(MAX_BAR_WIDTH - stack.getDamageValue() * (float) MAX_BAR_WIDTH / stack.getMaxDamage()), 0, MAX_BAR_WIDTH);
    }

    public int getBarColor(ItemStack stack) {
        float left = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        int red = Math.round(255 * Math.min(1.0F, 2.0F * (1.0F - left)));
        int green = Math.round(255 * Math.min(1.0F, 2.0F * left));
        return red << 16 | green << 8;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getResourceKey(this).map(ResourceKey::identifier).orElse(null);
        return id != null ? id.toString() : descriptionId;
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        /**
         * Gives the built-in registries, also for EMPTY; Minecraft's EMPTY context gives null.
         */
        default HolderLookup.@Nullable Provider registries() { return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY); }

        default float tickRate() { return 20.0F; }

        /**
         * Ignores the level and always returns EMPTY; Minecraft returns a context backed by the
         * level's registries and tick rate when the level is not null.
         */
        static TooltipContext of(@Nullable Level level) { return EMPTY; }
    }

    public static class Properties {
        private final List<Consumer<DataComponentMap.Builder>> components = new ArrayList<>();
        private @Nullable ResourceKey<Item> id;
        private @Nullable Item craftingRemainingItem;
        private boolean blockDescription;
        private boolean fireResistant;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public @Nullable ResourceKey<Item> id() { return id; }

        String descriptionId() {
            // A missing id gives item.unregistered here; Minecraft requires the id and throws when
            // it is not set.
            if (id == null) return "item.unregistered";
            Identifier loc = id.identifier();
            return (blockDescription ? "block." : "item.") + loc.getNamespace() + "." + loc.getPath().replace('/', '.');
        }

        public <T> Properties component(DataComponentType<T> type, T value) { components.add(b -> b.set(type, value)); return this; }

        public Properties stacksTo(int max) { components.add(b -> b.set(DataComponents.MAX_STACK_SIZE, max)); return this; }

        public Properties durability(int max) {
            components.add(b -> b.set(DataComponents.MAX_DAMAGE, max).set(DataComponents.MAX_STACK_SIZE, 1).set(DataComponents.DAMAGE, 0));
            return this;
        }

        public Properties fireResistant() { fireResistant = true; return this; }

        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }

        public Properties useBlockDescriptionPrefix() { blockDescription = true; return this; }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        private Properties weapon(ToolMaterial material, Tool tool, float attackDamage) {
            durability(material.durability()).component(DataComponents.TOOL, tool);
            return attributes(ItemAttributeModifiers.EMPTY.withModifierAdded(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlot.MAINHAND));
        }

        /**
         * Attack speed never reaches this method; Minecraft also gives tools an attack speed
         * modifier plus enchantable and repairable components.
         */
        private Properties tool(ToolMaterial material, String mineable, float attackDamage) {
            TagKey<Block> blocks = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + mineable));
            return weapon(material, new Tool(List.of(Tool.Rule.deniesDrops(material.incorrectBlocksForDrops()),
                    Tool.Rule.minesAndDrops(blocks, material.speed())), 1.0F, 1), attackDamage);
        }

        /**
         * attackSpeed is ignored and the sword has no mining rules; Minecraft adds an attack speed
         * modifier and cobweb and sword-efficient rules.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return weapon(material, new Tool(List.of(), 1.0F, 2), attackDamage);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, "pickaxe", attackDamage); }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, "axe", attackDamage); }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, "shovel", attackDamage); }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, "hoe", attackDamage); }

        /**
         * Sets only durability and equippable; Minecraft also adds armor, toughness and knockback
         * resistance modifiers plus enchantable and repairable components.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(type.getDurability(material.durability())).component(DataComponents.EQUIPPABLE,
                    new Equippable(type.getSlot(), material.equipSound(), Optional.of(material.assetId()), true));
        }
    }

    public static final Codec<Holder<Item>> CODEC = BuiltInRegistries.ITEM.holderByNameCodec();
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<Item>> STREAM_CODEC = StreamCodec.of(
            (buf, item) -> FriendlyByteBuf.writeVarInt(buf, getId(item.value())),
            buf -> BuiltInRegistries.ITEM.wrapAsHolder(byId(FriendlyByteBuf.readVarInt(buf))));

    static {
        try {
            Class.forName("net.minecraft.world.item.Items", true, Item.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
