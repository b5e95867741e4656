// Stand-in for AE2's grid node flags.
package appeng.api.networking;

public enum GridFlags { REQUIRE_CHANNEL }
