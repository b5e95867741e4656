// Stand-in for Mojang's render pipeline descriptor.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {}
