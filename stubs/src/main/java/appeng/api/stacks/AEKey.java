// Stand-in for AE2's key of a stored thing.
package appeng.api.stacks;

public abstract class AEKey {
}
