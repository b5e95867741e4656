package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.VoidRelic;

import net.neoforged.fml.ModList;

/**
 * Hands the published value table to JEI.
 *
 * The JEI plugin is reached by reflection, so this class never names JEI
 * types and loads whether or not JEI is installed.
 */
public final class ValueTableSync {

    private ValueTableSync() {
    }

    /**
     * Tells the JEI plugin that a value table was published. Does nothing
     * when JEI is absent.
     */
    static void published() {
        if (!ModList.get().isLoaded("jei")) {
            return;
        }

        try {
            // onValueTable must be public, static and take no arguments, because it is invoked
            // with a null target and no arguments.
            Class.forName("com.zenrarix.voidrelic.compat.jei.VoidRelicJeiPlugin")
                .getMethod("onValueTable").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing class or method is treated as "no plugin" and logged only at debug. Other
            // reflective failures, including an exception thrown by onValueTable, are logged as
            // errors.
            VoidRelic.LOGGER.debug("JEI is installed but this build has no plugin for it");
        } catch (ReflectiveOperationException e) {
            VoidRelic.LOGGER.error("Failed to hand the value table to JEI", e);
        }
    }
}
