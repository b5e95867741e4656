// Stand-in for NeoForge's index modifier (direct, non-transactional write of one handler index).
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

@FunctionalInterface
public interface IndexModifier<T extends Resource> {
    void set(int index, T resource, int amount);
}
