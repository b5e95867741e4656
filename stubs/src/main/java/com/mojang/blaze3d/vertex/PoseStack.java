// Stand-in for Mojang's pose stack (keeps push/pop depth, no matrix maths).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new Pose()); }
    /**
     * Pushes a fresh Pose, whereas Minecraft's pushPose copies the current top pose.
     */
    public void pushPose() { stack.push(new Pose()); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public boolean isEmpty() { return stack.size() == 1; }
    public Pose last() { return stack.peek(); }
    public void translate(double x, double y, double z) {}
    public void translate(float x, float y, float z) {}
    public void scale(float x, float y, float z) {}
    public void mulPose(Quaternionf rotation) {}
    public static final class Pose {}
}
