// Stand-in for Minecraft's TameableEntity.
package net.minecraft;

public abstract class class_1321 extends class_1429 {
    private boolean tamed;

    protected class_1321(class_1299<?> type, class_1937 world) { super(type, world); }

    /** isTamed */
    public boolean method_6181() { return tamed; }
    public void method_6173(boolean tamed) { this.tamed = tamed; }
}
