// Stand-in for Minecraft's PositionedSoundInstance.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final class_3419 category;
    private final float volume, pitch;
    private final double x, y, z;
    private final boolean relative;

    /**
     * Unlike the game's constructors, this one takes no random source, repeat flag or attenuation
     * type.
     */
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch,
                      double x, double y, double z, boolean relative) {
        this.sound = sound; this.category = category; this.volume = volume; this.pitch = pitch;
        this.x = x; this.y = y; this.z = z; this.relative = relative;
    }

    /** master(entry, pitch): a UI sound */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4757(sound.comp_349(), pitch, 0.25f);
    }

    /** master(sound, pitch, volume): a UI sound */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch, 0, 0, 0, true);
    }

    @Override public class_2960 method_4775() { return sound.method_14833(); }
    @Override public float method_4781() { return volume; }
    @Override public float method_4782() { return pitch; }

    public String where() { return relative ? "(ui)" : "at " + host.Report.pos(x, y, z); }
}
