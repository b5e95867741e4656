// Stand-in for Minecraft's saved data store: live instances plus their encoded form, optionally on disk as JSON.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path directory;
    private final Map<Identifier, SavedData> live = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();

    public DimensionDataStorage(Path directory) {
        this.directory = directory;
    }

    /**
     * Each entry is kept as a JSON file under a namespace folder, where the game writes NBT .dat
     * files.
     */
    private Path file(Identifier id) {
        return directory.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    public <T extends SavedData> T get(SavedDataType<T> type) {
        @SuppressWarnings("unchecked")
        T data = (T) live.get(type.id());
        if (data == null && directory != null && Files.exists(file(type.id()))) {
            try {
                JsonElement json = JsonParser.parseString(Files.readString(file(type.id())));
                data = type.codec().parse(JsonOps.INSTANCE, json).result().orElse(null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (data != null) set(type, data);
        }
        return data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        live.put(type.id(), data);
        types.put(type.id(), type);
    }

    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        if (directory == null) return;
        for (Map.Entry<Identifier, SavedData> e : live.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) types.get(e.getKey());
            JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, e.getValue()).result().orElseThrow();
            try {
                Files.createDirectories(file(e.getKey()).getParent());
                Files.writeString(file(e.getKey()), json.toString());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
