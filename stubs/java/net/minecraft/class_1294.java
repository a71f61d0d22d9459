// Stand-in for Minecraft's StatusEffects.
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    /** BLINDNESS */
    public static final class_6880<class_1291> field_5919 = class_6880.method_40223(new class_1291());
}
