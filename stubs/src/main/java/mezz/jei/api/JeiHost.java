// Stand-in for JEI itself: finds @JeiPlugin classes, runs their registration in JEI's order and keeps what they register.
package mezz.jei.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper, IJeiRuntime, IRecipeManager {
    public record Slot(boolean output, int x, int y, List<Object> ingredients) {}

    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");
    private static final JeiHost JEI = new JeiHost();
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {};
    public static final List<IModPlugin> PLUGINS = new ArrayList<>();
    public static final Map<IRecipeType<?>, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    public static final Map<IRecipeType<?>, List<Object>> RECIPES = new LinkedHashMap<>();
    public static final Map<IRecipeType<?>, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();
    public static final Map<Item, List<Component>> INFO = new LinkedHashMap<>();
    private static boolean listening;
    private static boolean running;

    private JeiHost() {}

    /** Constructs the mod's @JeiPlugin classes, starts JEI, and from then on restarts it per world join and stops it on leaving. */
    public static void boot(Class<?> modClass) {
        // Only classes under the mod class's own package are checked for @JeiPlugin here, whereas
        // JEI finds annotated plugins across all loaded mods.
        for (String name : classNames(modClass)) {
            try {
                Class<?> cls = Class.forName(name, false, modClass.getClassLoader());
                if (cls.isAnnotationPresent(JeiPlugin.class)) PLUGINS.add((IModPlugin) cls.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                LOGGER.warn("Skipping class {}: {}", name, e.toString());
            }
        }
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> start());
            NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> stop());
        }
        start();
    }

    public static void start() {
        stop();
        each(p -> p.registerCategories(JEI));
        each(p -> p.registerRecipes(JEI));
        each(p -> p.registerRecipeCatalysts(JEI));
        running = true;
        each(p -> p.onRuntimeAvailable(JEI));
    }

    public static void stop() {
        if (!running) return;
        running = false;
        each(IModPlugin::onRuntimeUnavailable);
        CATEGORIES.clear();
        RECIPES.clear();
        CATALYSTS.clear();
        INFO.clear();
    }

    public static boolean running() { return running; }

    @SuppressWarnings("unchecked")
    public static <T> List<T> recipes(IRecipeType<T> type) {
        return (List<T>) RECIPES.getOrDefault(type, List.of());
    }

    /** The slots JEI lays out when it shows {@code recipe} in its category. */
    @SuppressWarnings("unchecked")
    public static <T> List<Slot> layout(IRecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) CATEGORIES.get(type);
        List<Slot> slots = new ArrayList<>();
        category.setRecipe(new IRecipeLayoutBuilder() {
            public IRecipeSlotBuilder addInputSlot(int x, int y) { return slot(false, x, y); }
            public IRecipeSlotBuilder addOutputSlot(int x, int y) { return slot(true, x, y); }
            private IRecipeSlotBuilder slot(boolean output, int x, int y) {
                Slot slot = new Slot(output, x, y, new ArrayList<>());
                slots.add(slot);
                return new IRecipeSlotBuilder() {
                    public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<I> ingredients) {
                        for (I i : ingredients) slot.ingredients().add(ingredientType.getIngredientClass().cast(i));
                        return this;
                    }
                    // Capacity, size and the capacity flag are ignored here, whereas JEI uses them
                    // to draw the fluid gauge.
                    public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) { return this; }
                };
            }
        }, recipe, NO_FOCUS);
        IPlaceable<?> nowhere = new IPlaceable<Object>() {
            public Object setPosition(int xPos, int yPos) { return this; }
        };
        // The arrow and plus sign are neither drawn nor placed in this stub, unlike JEI, which
        // adds them as widgets at the position set.
        category.createRecipeExtras(new IRecipeExtrasBuilder() {
            public IPlaceable<?> addRecipeArrow() { return nowhere; }
            public IPlaceable<?> addRecipePlusSign() { return nowhere; }
        }, recipe, NO_FOCUS);
        return slots;
    }

    private static void each(Consumer<IModPlugin> step) {
        for (IModPlugin plugin : PLUGINS) {
            try {
                step.accept(plugin);
            } catch (RuntimeException | LinkageError e) {
                LOGGER.error("Caught an error from mod plugin {}", plugin.getClass().getName(), e);
            }
        }
    }

    private static List<String> classNames(Class<?> modClass) {
        List<String> names = new ArrayList<>();
        String dir = modClass.getPackageName().replace('.', '/');
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root.resolve(dir))) {
                    files.forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().forEach(e -> names.add(e.getName()));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.warn("Cannot scan {} for JEI plugins: {}", modClass.getName(), e.toString());
        }
        return names.stream().filter(n -> n.startsWith(dir + "/") && n.endsWith(".class"))
                .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
    }

    @Override
    public IJeiHelpers getJeiHelpers() { return this; }

    @Override
    public IGuiHelper getGuiHelper() { return this; }

    /**
     * The drawable draws nothing in this stub, unlike JEI, whose drawable renders the item.
     */
    @Override
    public IDrawable createDrawableItemLike(ItemLike itemLike) { return new IDrawable() {}; }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            if (CATEGORIES.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
        }
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes) {
        if (!CATEGORIES.containsKey(recipeType)) throw new IllegalStateException("Unknown recipe type " + recipeType.getUid());
        RECIPES.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipes);
    }

    @Override
    public void addIngredientInfo(ItemLike ingredient, Component... descriptionComponents) {
        INFO.computeIfAbsent(ingredient.asItem(), i -> new ArrayList<>()).addAll(List.of(descriptionComponents));
    }

    @Override
    public void addCraftingStation(IRecipeType<?> recipeType, ItemLike... ingredients) {
        for (ItemLike item : ingredients) CATALYSTS.computeIfAbsent(recipeType, t -> new ArrayList<>()).add(new ItemStack(item));
    }

    @Override
    public IRecipeManager getRecipeManager() { return this; }
}
