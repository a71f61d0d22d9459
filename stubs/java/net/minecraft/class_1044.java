// Stand-in for Minecraft's AbstractTexture.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    /** A short description for the texture manager's report. */
    public abstract String describe();

    @Override public void close() {}
}
