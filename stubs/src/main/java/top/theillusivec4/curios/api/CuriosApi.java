// Stand-in for Curios' API entry point: per-entity curio inventories with the slots data/*/curios/entities/*.json give each entity type.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String MODID = "curios";
    private static final Map<Identifier, Set<String>> ENTITY_SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        for (JsonElement json : SimpleJsonResourceReloadListener.scanDirectory("curios/entities").values()) {
            JsonObject file = json.getAsJsonObject();
            for (JsonElement entity : file.getAsJsonArray("entities")) {
                Set<String> slots = ENTITY_SLOTS.computeIfAbsent(Identifier.parse(entity.getAsString()), id -> new LinkedHashSet<>());
                file.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            }
        }
    }

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Set<String> slots = ENTITY_SLOTS.get(entity.getType().getKey().identifier());
        if (slots == null) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            ICuriosItemHandler handler = new ICuriosItemHandler(e);
            // Each slot type gets exactly one slot here, whereas Curios takes the slot count from
            // each slot type's size setting.
            slots.forEach(slot -> handler.addSlots(slot, 1));
            return handler;
        }));
    }

    public static void tickCurios(LivingEntity entity) {
        ICuriosItemHandler handler = INVENTORIES.get(entity);
        if (handler != null) handler.tick();
    }
}
