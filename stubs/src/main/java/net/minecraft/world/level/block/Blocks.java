// Stand-in for Minecraft's vanilla block list (only the blocks the mod names, plus the chest vaults place).
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().noLootTable().replaceable());
    /**
     * Grass, rooted dirt, dirt path and farmland are plain Block here rather than Minecraft's own
     * subclasses, so their special behaviour, such as spreading or trampling, does not exist.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50F, 1200F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Block::new, stone(MapColor.COLOR_BLACK, 50F, 1200F).lightLevel(s -> 10));
    public static final Block BLACKSTONE = register("blackstone", Block::new, stone(MapColor.COLOR_BLACK, 1.5F, 6F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, stone(MapColor.COLOR_BLACK, 2F, 6F));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, stone(MapColor.COLOR_BLACK, 1.5F, 6F));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", Block::new, stone(MapColor.COLOR_BLACK, 1.5F, 6F));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block::new, stone(MapColor.DEEPSLATE, 3.5F, 6F).sound(SoundType.DEEPSLATE));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", Block::new, stone(MapColor.DEEPSLATE, 3.5F, 6F).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new, stone(MapColor.DEEPSLATE, 3.5F, 6F).sound(SoundType.DEEPSLATE));
    /**
     * The end portal frame, both portals and the chain are plain Block too, lacking the eye,
     * teleport and axis states and behaviour Minecraft gives them.
     */
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Block::new, Properties.of().mapColor(MapColor.COLOR_GREEN).strength(-1F, 3600000F).noLootTable());
    public static final Block END_PORTAL = register("end_portal", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).noCollision().strength(-1F, 3600000F).noLootTable().pushReaction(PushReaction.BLOCK));
    public static final Block NETHER_PORTAL = register("nether_portal", Block::new, Properties.of().noCollision().strength(-1F).noLootTable().lightLevel(s -> 11).pushReaction(PushReaction.BLOCK));
    public static final Block IRON_CHAIN = register("iron_chain", Block::new, Properties.of().requiresCorrectToolForDrops().strength(5F, 6F).noOcclusion());
    public static final Block LADDER = register("ladder", LadderBlock::new, Properties.of().forceSolidOff().strength(0.4F).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, Properties.of().mapColor(MapColor.METAL).forceSolidOn().requiresCorrectToolForDrops().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 10).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava());

    private Blocks() {
    }

    private static Properties stone(MapColor color, float destroy, float resist) {
        return Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(destroy, resist);
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
