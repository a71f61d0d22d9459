// Stand-in for Minecraft's RenderTickCounter: frames are drawn on tick boundaries here.
package net.minecraft;

public class class_9779 {
    /** getTickDelta(ignoreFreeze) */
    public float method_60637(boolean ignoreFreeze) { return 0f; }
}
