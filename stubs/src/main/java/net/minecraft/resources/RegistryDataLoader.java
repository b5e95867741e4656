// Stand-in for Minecraft's loading of the data-driven registries: structures from data/*/worldgen/structure/*.json, each read by its type's codec.
package net.minecraft.resources;

import com.mojang.serialization.JsonOps;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    @SuppressWarnings("unchecked")
    public static RegistryAccess load(RegistryAccess builtIn) {
        // Only structures are read from data files and every other key goes to builtIn; the game
        // loads each data-driven registry this way.
        Registry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        SimpleJsonResourceReloadListener.scanDirectory("worldgen/structure").forEach((id, json) -> {
            Map<String, Object> fields = (Map<String, Object>) JsonOps.INSTANCE.toJava(json);
            Structure structure = BuiltInRegistries.STRUCTURE_TYPE.byNameCodec().fieldOf("type").decodeFrom(fields)
                    .<Structure>flatMap(type -> type.codec().decodeFrom(fields).map(Structure.class::cast))
                    .mapError(e -> "Structure " + id + ": " + e).getOrThrow();
            structures.register(ResourceKey.create(Registries.STRUCTURE, id), structure);
        });
        return new RegistryAccess() {
            @Override public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                return Registries.STRUCTURE.equals(key) ? Optional.of((Registry<E>) (Registry<?>) structures) : builtIn.lookup(key);
            }
        };
    }
}
