// Stand-in for NeoForge's transfer resource (an immutable, countless kind of thing: item, fluid).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
