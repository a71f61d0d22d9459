// Stand-in for Minecraft's TextureManager.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    /** registerTexture(id, texture) */
    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
        host.Report.line("[texture] registered " + id + " (" + texture.describe() + ")");
    }

    /**
     * An unknown id gives null here, whereas Minecraft's TextureManager loads it.
     */
    public class_1044 get(class_2960 id) { return textures.get(id); }
}
