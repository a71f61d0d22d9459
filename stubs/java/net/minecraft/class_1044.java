// Stand-in for Minecraft's AbstractTexture.
package net.minecraft;

public abstract class class_1044 {
    /** A short description for the texture manager's report. */
    public abstract String describe();
}
