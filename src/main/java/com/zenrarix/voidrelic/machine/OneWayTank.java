/*
 * Wraps a MachineTank so a pipe can move fluid one way only, chosen when it is built through input
 * or output. Reads pass through unchanged. Validity, insert and extract consult the intake flag,
 * and the closed direction answers false or 0 without calling the tank.
 */
package com.zenrarix.voidrelic.machine;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A machine tank as pipes see it: either fill-only or drain-only. The tank itself is untouched;
 * only the closed direction answers 0.
 */
public final class OneWayTank implements ResourceHandler<FluidResource> {

    private final MachineTank tank;
    private final boolean intake;

    /**
     * Private, so the direction is picked only through input or output.
     */
    private OneWayTank(MachineTank tank, boolean intake) {
        this.tank = tank;
        this.intake = intake;
    }

    /** Pipes may insert, never extract. */
    public static ResourceHandler<FluidResource> input(MachineTank tank) {
        return new OneWayTank(tank, true);
    }

    /** Pipes may extract, never insert. */
    public static ResourceHandler<FluidResource> output(MachineTank tank) {
        return new OneWayTank(tank, false);
    }

    @Override
    public int size() {
        return tank.size();
    }

    @Override
    public FluidResource getResource(int index) {
        return tank.getResource(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return tank.getAmountAsLong(index);
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return tank.getCapacityAsLong(index, resource);
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        // An output wrapper reports every fluid as invalid, so pipes do not try to fill it.
        return intake && tank.isValid(index, resource);
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        return intake ? tank.insert(index, resource, amount, transaction) : 0;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        // An input wrapper returns 0 on extract before the tank is reached.
        return intake ? 0 : tank.extract(index, resource, amount, transaction);
    }
}
