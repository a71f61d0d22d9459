// Stand-in for Minecraft's MinecraftClient: the one client, its world, player, open screen and the
// managers the mod reaches through it.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** currentScreen */
    public class_437 field_1755;
    /** gameRenderer */
    public final class_757 field_1773 = new class_757(this);
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** keyboard */
    public final class_309 field_1774 = new class_309();
    /** particleManager */
    public final class_702 field_1713 = new class_702();

    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_1041 window = new class_1041();
    private final class_9779 tickCounter = new class_9779();
    private final class_4599 buffers = new class_4599();
    private final class_5599 models = new class_5599();
    private class_642 server;

    /** getInstance */
    public static class_310 method_1551() { return INSTANCE; }

    /** setScreen: closes the open screen and opens and initialises the new one. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
            host.Report.line("[screen] opened " + host.Report.plain(screen.method_25440().getString()));
        } else {
            host.Report.line("[screen] closed");
        }
    }

    public class_1144 method_1483() { return soundManager; }
    public class_1060 method_1531() { return textureManager; }
    public class_1041 method_22683() { return window; }
    public class_9779 method_61966() { return tickCounter; }
    public class_4599 method_22940() { return buffers; }
    public class_5599 method_31974() { return models; }

    /** getCurrentServerEntry */
    public class_642 method_1558() { return server; }
    public void setServer(class_642 server) { this.server = server; }
}
