// Stand-in for Minecraft's holder set.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return direct(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    static <T> HolderSet<T> empty() { return new Direct<>(List.of()); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public int size() { return contents.size(); }
        /**
         * Besides equal holders, this stub also matches any holder with the same value instance,
         * whereas Minecraft's direct set checks only whether the holder itself is in its contents.
         */
        @Override public boolean contains(Holder<T> holder) { return contents.stream().anyMatch(h -> h.equals(holder) || h.value() == holder.value()); }
        @Override public java.util.Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
