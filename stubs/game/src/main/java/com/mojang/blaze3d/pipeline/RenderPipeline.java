// Stand-in for Mojang's RenderPipeline: only its name, since the stand-in game draws no pixels.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
