// Stand-in for Minecraft's Util: opening a folder shows which one.
package net.minecraft;

import java.net.URI;

public final class class_156 {
    private class_156() {}

    private static final class_158 OS = new class_158();

    /** getOperatingSystem */
    public static class_158 method_668() { return OS; }

    /** Stand-in for Util.OperatingSystem. */
    public static class class_158 {
        /** open(uri) */
        public void method_673(URI uri) { host.Report.line("[folder] opened " + uri); }
    }
}
