// Stand-in for Curios' API entry point: per-entity curio inventories.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String MODID = "curios";
    public static final Map<String, Integer> PLAYER_SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        PLAYER_SLOTS.put("charm", 1);
        PLAYER_SLOTS.put("necklace", 1);
    }

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.ofNullable(INVENTORIES.get(entity));
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            ICuriosItemHandler handler = new ICuriosItemHandler(e);
            PLAYER_SLOTS.forEach(handler::addSlots);
            return handler;
        }));
    }

    public static void tickCurios(LivingEntity entity) {
        ICuriosItemHandler handler = INVENTORIES.get(entity);
        if (handler != null) handler.tick();
    }
}
