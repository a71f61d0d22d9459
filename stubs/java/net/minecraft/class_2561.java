// Stand-in for Minecraft's Text: literal and translatable chat components.
package net.minecraft;

public interface class_2561 {
    /** literal(String) */
    static class_5250 method_43470(String text) { return new class_5250(new class_8828(text)); }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(new class_2588(key, args)); }

    /** getContent() */
    class_7417 method_10851();

    String getString();
}
