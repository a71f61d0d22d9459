// Stand-in for Minecraft's SoundManager: shows each sound it plays.
package net.minecraft;

import java.util.Locale;

public class class_1144 {
    private int played;

    /** play(sound) */
    public void method_4873(class_1113 sound) {
        played++;
        String where = sound instanceof class_1109 p ? p.where() : "";
        host.Report.line(String.format(Locale.ROOT, "[sound] %s volume %.2f pitch %.2f %s",
                sound.method_4775(), sound.method_4781(), sound.method_4782(), where).trim());
    }

    /** How many sounds were played; a muted sound never reaches the count. */
    public int playedCount() { return played; }
}
