// Stand-in for Minecraft's PlainTextContent (literal text).
package net.minecraft;

public record class_8828(String text) implements class_7417 {
    @Override public String asString() { return text; }
}
