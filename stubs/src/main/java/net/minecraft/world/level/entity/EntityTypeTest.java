// Stand-in for Minecraft's entity type filter.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> clazz) {
        return new EntityTypeTest<>() {
            public T tryCast(B entity) {
                return clazz.isInstance(entity) ? clazz.cast(entity) : null;
            }

            public Class<? extends B> getBaseClass() {
                return clazz;
            }
        };
    }

    T tryCast(B entity);

    Class<? extends B> getBaseClass();
}
