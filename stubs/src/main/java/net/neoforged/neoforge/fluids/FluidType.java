// Stand-in for NeoForge's fluid type (physical properties shared by a fluid's source and flowing forms).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;
    private final String descriptionId;
    private final boolean canSwim, canDrown, canPushEntity, canExtinguish, supportsBoating, canConvertToSource;
    private final int lightLevel, density, viscosity, temperature;
    private final double motionScale, fallDistanceModifier;

    public FluidType(Properties p) {
        this.descriptionId = p.descriptionId;
        this.canSwim = p.canSwim;
        this.canDrown = p.canDrown;
        this.canPushEntity = p.canPushEntity;
        this.canExtinguish = p.canExtinguish;
        this.supportsBoating = p.supportsBoating;
        this.canConvertToSource = p.canConvertToSource;
        this.lightLevel = p.lightLevel;
        this.density = p.density;
        this.viscosity = p.viscosity;
        this.temperature = p.temperature;
        this.motionScale = p.motionScale;
        this.fallDistanceModifier = p.fallDistanceModifier;
    }

    /**
     * Returns null when no id was set; NeoForge instead derives a default from the type's registry
     * name.
     */
    public String getDescriptionId() { return descriptionId; }

    public Component getDescription() { return Component.translatable(descriptionId); }

    /**
     * These checks take no arguments and just return the stored property; NeoForge's take the
     * entity or other context and may be overridden per case.
     */
    public boolean canSwim() { return canSwim; }

    public boolean canDrownIn() { return canDrown; }

    public boolean canPushEntity() { return canPushEntity; }

    public boolean canExtinguish() { return canExtinguish; }

    public boolean supportsBoating() { return supportsBoating; }

    public boolean canConvertToSource() { return canConvertToSource; }

    public int getLightLevel() { return lightLevel; }

    public int getDensity() { return density; }

    public int getViscosity() { return viscosity; }

    public int getTemperature() { return temperature; }

    public double motionScale() { return motionScale; }

    public double getFallDistanceModifier() { return fallDistanceModifier; }

    public static final class Properties {
        private String descriptionId;
        private boolean canSwim = true, canDrown, canPushEntity = true, canExtinguish, supportsBoating, canConvertToSource;
        private int lightLevel, density = 1000, viscosity = 1000, temperature = 300;
        private double motionScale = 0.014, fallDistanceModifier = 0.5;

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }

        public Properties canSwim(boolean v) { canSwim = v; return this; }

        public Properties canDrown(boolean v) { canDrown = v; return this; }

        public Properties canPushEntity(boolean v) { canPushEntity = v; return this; }

        public Properties canExtinguish(boolean v) { canExtinguish = v; return this; }

        public Properties supportsBoating(boolean v) { supportsBoating = v; return this; }

        public Properties canConvertToSource(boolean v) { canConvertToSource = v; return this; }

        public Properties lightLevel(int v) { lightLevel = v; return this; }

        public Properties density(int v) { density = v; return this; }

        public Properties viscosity(int v) { viscosity = v; return this; }

        public Properties temperature(int v) { temperature = v; return this; }

        public Properties motionScale(double v) { motionScale = v; return this; }

        public Properties fallDistanceModifier(float v) { fallDistanceModifier = v; return this; }
    }
}
