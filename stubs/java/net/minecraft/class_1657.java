// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final String name;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    @Override protected float eyeHeight() { return 1.62f; }
    @Override public String method_5820() { return name; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }

    /** sendMessage(text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {}

    /** getAttackCooldownProgress */
    public float method_7261(float baseTime) { return 1.0f; }
}
