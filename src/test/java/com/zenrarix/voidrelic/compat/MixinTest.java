/*
 * Checks two behaviour patches on freshly created ravagers in the shared test level. A mob that
 * has been killed ignores further damage while a living one takes it. The mob tooltip adds the
 * mob's name only when the slot supplier yields an item.
 */
package com.zenrarix.voidrelic.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.zenrarix.voidrelic.VoidRelicHost;
import jeresources.jei.mob.MobTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The mod's mixins, applied by the stand-in loader's java agent as NeoForge applies them. */
class MixinTest {
    /**
     * The host's single server level, shared by both tests; each test creates its own mobs, so
     * nothing else carries over between them.
     */
    static final ServerLevel LEVEL = VoidRelicHost.level();

    static Mob ravager() {
        return EntityType.RAVAGER.create(LEVEL, EntitySpawnReason.EVENT);
    }

    @Test
    void j63DeadMobTakesNoFurtherDamage() {
        // The living mob is the control: the same 4-point genericKill hit that the dead one
        // refuses takes its health from max to max minus 4.
        Mob dead = ravager(), alive = ravager();
        dead.kill(LEVEL);
        // Health is set back to 10 after the kill, so the assertion below would catch any part of
        // the 4-point hit getting through.
        dead.setHealth(10.0F);
        assertFalse(dead.hurtServer(LEVEL, dead.damageSources().genericKill(), 4.0F));
        assertEquals(10.0F, dead.getHealth());
        assertTrue(alive.hurtServer(LEVEL, alive.damageSources().genericKill(), 4.0F));
        assertEquals(alive.getMaxHealth() - 4.0F, alive.getHealth());
    }

    @Test
    void jerEmptyMobSlotGetsNoTooltip() {
        Mob mob = ravager();
        MobTooltip tooltip = new MobTooltip(mob);
        List<Component> lines = new ArrayList<>();
        // An empty slot supplier adds nothing; the list is then reused, so after the second call
        // it must hold exactly the mob's name.
        tooltip.onRichTooltip(Optional::empty, lines::add);
        assertEquals(List.of(), lines);
        tooltip.onRichTooltip(() -> Optional.of(new ItemStack(Items.ARROW)), lines::add);
        assertEquals(List.of(mob.getName().getString()), lines.stream().map(Component::getString).toList());
    }
}
