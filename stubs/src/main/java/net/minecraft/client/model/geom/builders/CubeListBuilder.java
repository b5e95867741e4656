// Stand-in for Minecraft's cube list builder (counts boxes; geometry is not kept).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    int boxes;
    public static CubeListBuilder create() { return new CubeListBuilder(); }
    public CubeListBuilder texOffs(int u, int v) { return this; }
    public CubeListBuilder mirror() { return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { boxes++; return this; }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        boxes++;
        return this;
    }
}
