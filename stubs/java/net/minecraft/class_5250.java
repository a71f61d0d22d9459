// Stand-in for Minecraft's MutableText.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final class_7417 content;

    public class_5250(class_7417 content) { this.content = content; }

    @Override public class_7417 method_10851() { return content; }
    /**
     * Only the content is returned; this text has no siblings or style, unlike the game's.
     */
    @Override public String getString() { return content.asString(); }
    @Override public String toString() { return getString(); }
}
