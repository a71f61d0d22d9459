// Stand-in for Minecraft's RenderSystem: there is no GPU here.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
    private RenderSystem() {}

    public static Matrix4f getModelViewMatrix() { return new Matrix4f(); }
}
