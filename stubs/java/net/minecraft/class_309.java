// Stand-in for Minecraft's Keyboard: the clipboard.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    /** setClipboard */
    public void method_1455(String text) {
        clipboard = text == null ? "" : text;
        host.Report.line("[clipboard] set (" + clipboard.length() + " chars)");
    }

    /** getClipboard */
    public String method_1460() { return clipboard; }
}
