// Stand-in for Minecraft's ClientPlayerEntity: the local player; chat messages to it are shown.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_638 world, String name) { super(world, name); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        host.Report.line((overlay ? "[actionbar] " : "[chat] ") + host.Report.plain(message.getString()));
    }
}
