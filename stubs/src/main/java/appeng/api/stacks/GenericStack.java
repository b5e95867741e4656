// Stand-in for AE2's key with an amount.
package appeng.api.stacks;

public record GenericStack(AEKey what, long amount) {}
