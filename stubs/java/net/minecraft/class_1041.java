// Stand-in for Minecraft's Window: there is no native window on these machines.
package net.minecraft;

public class class_1041 {
    /** getScaledWidth */
    public int method_4486() { return 480; }
    /** getScaledHeight */
    public int method_4502() { return 270; }
}
