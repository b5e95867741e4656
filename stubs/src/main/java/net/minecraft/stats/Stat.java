// Stand-in for Minecraft's statistic.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() { return type; }

    public T getValue() { return value; }

    /**
     * The game's names swap colons for dots here.
     */
    public String getName() { return type.getName() + ":" + type.getRegistry().getKey(value); }

    @Override public String toString() { return getName(); }
}
