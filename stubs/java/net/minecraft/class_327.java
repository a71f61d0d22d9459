// Stand-in for Minecraft's TextRenderer: 6 px per glyph.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    /** getWidth */
    public int method_1727(String text) { return host.Report.plain(text).length() * 6; }
}
