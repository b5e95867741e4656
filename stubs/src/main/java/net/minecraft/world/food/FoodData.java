// Stand-in for Minecraft's player hunger state.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.clamp(foodLevel + food, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food * saturationModifier * 2.0F, 0.0F, foodLevel);
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { this.foodLevel = level; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { this.saturationLevel = saturation; }
    public boolean needsFood() { return foodLevel < 20; }
    /**
     * Exhaustion only accumulates; unlike Minecraft, nothing here converts it into lost saturation
     * or food.
     */
    public void addExhaustion(float exhaustion) { this.exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public float getExhaustionLevel() { return exhaustionLevel; }
}
