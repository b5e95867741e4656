// Stand-in for FML's loading environment (which side is running).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    static Dist dist = Dist.DEDICATED_SERVER;

    public static Dist getDist() { return dist; }

    public static void setDist(Dist d) { dist = d; }
}
