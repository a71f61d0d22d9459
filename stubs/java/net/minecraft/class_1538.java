// Stand-in for Minecraft's LightningEntity: on its first tick it plays its thunder and impact
// through the world, then it lives a few ticks and is discarded.
package net.minecraft;

public class class_1538 extends class_1297 {
    private int ambientTick = 2;
    private int remainingActions = 1;
    private boolean cosmetic;

    public class_1538(class_1299<class_1538> type, class_1937 world) { super(type, world); }

    /** setCosmetic */
    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }
    public boolean isCosmetic() { return cosmetic; }

    @Override
    public void method_5773() {
        if (ambientTick == 2) {
            class_1937 world = method_37908();
            world.method_8486(method_23317(), method_23318(), method_23321(),
                    class_3414.method_47908(class_2960.method_60654("entity.lightning_bolt.thunder")),
                    class_3419.field_15252, 10000.0f, 0.8f, false);
            world.method_8486(method_23317(), method_23318(), method_23321(),
                    class_3414.method_47908(class_2960.method_60654("entity.lightning_bolt.impact")),
                    class_3419.field_15252, 2.0f, 0.6f, false);
        }
        ambientTick--;
        if (ambientTick < 0) {
            if (remainingActions == 0) method_31472();
            else { remainingActions--; ambientTick = 1; }
        }
    }
}
