// Stand-in for Minecraft's AbstractClientPlayerEntity: a player with a skin.
package net.minecraft;

import java.util.Locale;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, String name) { super(world, name); }

    /** getSkinTextures: each player's own skin id. */
    public class_8685 method_52814() {
        return new class_8685(class_2960.method_60655("minecraft", "skins/" + method_5820().toLowerCase(Locale.ROOT)));
    }
}
