package com.zenrarix.voidrelic.item;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/**
 * Ordered tiers of the Void Relic. Each tier widens the companion aura and may
 * grant further capabilities: flight, essence transmutation and consuming
 * mobs. The index doubles as the persisted data-component value.
 */
public enum RelicTier {
    //          idx  radius/v bonus hp/dmg  fly       flt  transmute consume  capacity colour
    DORMANT(0, 0, 0, 0.0, 0.0, 0.0F, false, false, false, 0, 0xFF554466),
    /**
     * DORMANT above has radius 0, so it has no aura, and capacity 0, so setTier to it clears all
     * stored energy.
     */
    STIRRING(1, 2, 1, 0.0, 0.0, 0.0F, false, false, false, 1_000_000, 0xFF7744AA),
    AWAKENED(2, 4, 2, 4.0, 4.0, 0.05F, true, true, false, 5_000_000, 0xFF9955DD),
    ASCENDANT(3, 8, 4, 10.0, 10.0, 0.10F, true, true, true, 20_000_000, 0xFFBB66FF),
    GODHOOD(4, 12, 6, 20.0, 20.0, 0.16F, true, true, true, 100_000_000, 0xFFE0AAFF);

    private final int index;
    /** Horizontal aura radius; 0 suppresses all relic aura effects. */
    private final int auraRadius;
    /** Vertical aura reach. */
    private final int auraVerticalRange;
    /** Bonus max health granted to the wearer (each tier). */
    private final double bonusHealth;
    /** Bonus attack damage granted to the wearer (each tier). */
    private final double bonusAttack;
    /** Flying speed; 0 when the tier has no flight. */
    private final float flyingSpeed;
    /** Whether the tier grants flight. */
    private final boolean flight;
    /** Whether the tier allows essence transmutation. */
    private final boolean transmutation;
    /** Mobs within aura range may be consumed into essence. */
    private final boolean consumesMobs;
    /** Maximum energy stored at this tier. */
    private final int energyCapacity;
    /**
     * Packed ARGB; every tier uses a full 0xFF alpha byte.
     */
    private final int colour;

    RelicTier(int index, int auraRadius, int auraVerticalRange, double bonusHealth, double bonusAttack,
            float flyingSpeed, boolean flight, boolean transmutation, boolean consumesMobs,
            int energyCapacity, int colour) {
        this.index = index;
        this.auraRadius = auraRadius;
        this.auraVerticalRange = auraVerticalRange;
        this.bonusHealth = bonusHealth;
        this.bonusAttack = bonusAttack;
        this.flyingSpeed = flyingSpeed;
        this.flight = flight;
        this.transmutation = transmutation;
        this.consumesMobs = consumesMobs;
        this.energyCapacity = energyCapacity;
        this.colour = colour;
    }

    /**
     * byIndex reads this array by position. Each constant's index must therefore equal its
     * declaration order (0 to 4 here), and new tiers must be appended, since the index is also the
     * persisted value.
     */
    private static final RelicTier[] BY_INDEX = values();

    /**
     * The tier for a stored index, clamped to the valid range so an
     * out-of-range index degrades to {@link #DORMANT} or {@link #GODHOOD}
     * rather than throwing.
     */
    public static RelicTier byIndex(int index) {
        // For example, -3 gives DORMANT and 9 gives GODHOOD.
        if (index < 0)
            return DORMANT;
        return index >= BY_INDEX.length ? BY_INDEX[BY_INDEX.length - 1] : BY_INDEX[index];
    }

    public int index() {
        return index;
    }

    public int auraRadius() {
        return auraRadius;
    }

    public int auraVerticalRange() {
        return auraVerticalRange;
    }

    public double bonusHealth() {
        return bonusHealth;
    }

    public double bonusAttack() {
        return bonusAttack;
    }

    public float flyingSpeed() {
        return flyingSpeed;
    }

    public boolean hasFlight() {
        return flight;
    }

    public boolean hasTransmutation() {
        return transmutation;
    }

    public boolean consumesMobs() {
        return consumesMobs;
    }

    public int energyCapacity() {
        return energyCapacity;
    }

    public int colour() {
        return colour;
    }

    /** Whether the relic has woken (any tier from {@link #STIRRING} up). */
    public boolean isAwakened() {
        // True for STIRRING, AWAKENED, ASCENDANT and GODHOOD.
        return index >= STIRRING.index;
    }

    /** Whether this tier emits an aura at all. */
    public boolean hasAura() {
        return auraRadius > 0;
    }

    public RelicTier next() {
        // At the top tier, this returns the same tier.
        return byIndex(index + 1);
    }

    public boolean isMax() {
        // Based on array length, so a tier appended later becomes the new maximum without changes
        // here.
        return index >= BY_INDEX.length - 1;
    }

    /** Translation key for this tier's display name, e.g. {@code tier.voidrelic.awakened}. */
    public String translationKey() {
        // The key is built from the constant's name, so renaming a constant changes its
        // translation key.
        return "tier.voidrelic." + name().toLowerCase(Locale.ROOT);
    }

    /** Typed chat colour, for composing via {@code Component.translatable(...).withStyle(...)}. */
    public ChatFormatting chatColour() {
        // With no default branch, this switch must cover every constant; a new tier will not
        // compile until it gets a case here.
        return switch (this) {
            case DORMANT -> ChatFormatting.DARK_GRAY;
            case STIRRING -> ChatFormatting.DARK_PURPLE;
            case AWAKENED -> ChatFormatting.LIGHT_PURPLE;
            case ASCENDANT -> ChatFormatting.AQUA;
            case GODHOOD -> ChatFormatting.GOLD;
        };
    }
}
