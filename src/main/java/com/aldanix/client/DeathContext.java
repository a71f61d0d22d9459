/*
 * Snapshots a dying entity with its level and position; DeathTracker builds one for each death it
 * passes to EffectManager.
 */
package com.aldanix.client;

import net.minecraft.class_1309;
import net.minecraft.class_1937;

/**
 * Describes a death event with all relevant context.
 */
public class DeathContext {
    public final class_1309 victim;
    public final class_1937 level;
    public final double x, y, z;

    public DeathContext(class_1309 victim) {
        this.victim = victim;
        this.level = victim.method_37908();
        // The coordinates are copied once here, so later movement of the entity does not change
        // them.
        this.x = victim.method_23317();
        this.y = victim.method_23318();
        this.z = victim.method_23321();
    }
}
