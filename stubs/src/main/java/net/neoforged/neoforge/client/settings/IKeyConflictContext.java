// Stand-in for NeoForge's key conflict context.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
    boolean conflicts(IKeyConflictContext other);
}
