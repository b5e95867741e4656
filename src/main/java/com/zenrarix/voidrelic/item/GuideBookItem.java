/*
 * Opens the in-game guide from the server side when the item is used: the client half just reports
 * success, a missing guideme mod sends the player a translated message and fails, and otherwise
 * the static open(Player) method of a compat class is called by reflection.
 */
package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.VoidRelic;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * Opens the in-game guide when GuideME is loaded. The actual hand-off is
 * reflective so the item class itself loads on every install.
 */
public class GuideBookItem extends Item {

    public GuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!ModList.get().isLoaded("guideme")) {
            player.sendSystemMessage(Component.translatable("item.voidrelic.guide_book.no_guideme"));
            return InteractionResult.FAIL;
        }
        try {
            // Named by string so the compat class loads only here; an exception thrown inside open
            // arrives as InvocationTargetException and is logged too.
            Class.forName("com.zenrarix.voidrelic.compat.guideme.VoidRelicGuide")
                    .getMethod("open", Player.class)
                    .invoke(null, player);
        } catch (ReflectiveOperationException failed) {
            VoidRelic.LOGGER.error("Could not open the in-game guide", failed);
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }
}
