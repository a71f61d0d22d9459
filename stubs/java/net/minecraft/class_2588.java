// Stand-in for Minecraft's TranslatableTextContent. Without the game's language files the plain
// form is the key followed by its arguments.
package net.minecraft;

public final class class_2588 implements class_7417 {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) { this.key = key; this.args = args; }

    /** getKey() */
    public String method_11022() { return key; }
    /** getArgs() */
    public Object[] method_11023() { return args; }

    @Override public String asString() {
        StringBuilder b = new StringBuilder(key);
        for (Object a : args) b.append(' ').append(a instanceof class_2561 t ? t.getString() : String.valueOf(a));
        return b.toString();
    }
}
