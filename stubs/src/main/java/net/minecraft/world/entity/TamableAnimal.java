// Stand-in for Minecraft's tamable animal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft tracks tameness in a flag separate from the owner.
     */
    public boolean isTame() { return owner != null; }
    public void tame(Player player) { owner = player.getUUID(); }
    public UUID getOwnerReference() { return owner; }
}
