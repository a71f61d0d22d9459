// Stand-in for Minecraft's LivingEntity: health and the death status.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0f;
    private boolean dead;

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0f, health); }
    /** isDead */
    public boolean method_29504() { return dead || health <= 0f; }
    /** isClimbing */
    public boolean method_6101() { return false; }
    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> effect) { return false; }

    /** handleStatus: 3 is the death status the server sends for a dying entity. */
    @Override
    public void method_5711(byte status) {
        if (status == 3) { dead = true; method_6033(0f); }
        else super.method_5711(status);
    }
}
