// Stand-in for FML's list of loaded mods.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    /**
     * Gives registration order, not the dependency-sorted order FML returns.
     */
    public List<ModContainer> getSortedMods() { return List.copyOf(mods); }

    public List<ModContainer> getMods() { return List.copyOf(mods); }

    public int size() { return mods.size(); }

    public void addMod(String modId, String version) {
        add(new ModContainer(modId, version, net.neoforged.bus.api.BusBuilder.builder()
                .markerType(net.neoforged.fml.event.IModBusEvent.class).build()));
    }

    public void removeMod(String modId) { mods.removeIf(m -> m.getModId().equals(modId)); }

    void add(ModContainer container) {
        if (!isLoaded(container.getModId())) mods.add(container);
    }
}
