// Stand-in for JOML's float quaternion (only what the rendering stand-ins use).
package org.joml;

public class Quaternionf {
    public float x, y, z, w = 1F;
    public Quaternionf rotationX(float a) { return set((float) Math.sin(a / 2), 0, 0, (float) Math.cos(a / 2)); }
    public Quaternionf rotationY(float a) { return set(0, (float) Math.sin(a / 2), 0, (float) Math.cos(a / 2)); }
    public Quaternionf rotationZ(float a) { return set(0, 0, (float) Math.sin(a / 2), (float) Math.cos(a / 2)); }

    private Quaternionf set(float x, float y, float z, float w) {
        this.x = x; this.y = y; this.z = z; this.w = w;
        return this;
    }
}
