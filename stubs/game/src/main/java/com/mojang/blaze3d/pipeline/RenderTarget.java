// Stand-in for Mojang's RenderTarget: the main frame's size.
package com.mojang.blaze3d.pipeline;

public record RenderTarget(int width, int height) {}
