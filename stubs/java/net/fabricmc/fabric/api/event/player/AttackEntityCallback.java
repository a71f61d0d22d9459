// Stand-in for Fabric API's AttackEntityCallback: the first listener that does not pass decides.
package net.fabricmc.fabric.api.event.player;

import java.util.ArrayList;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

@FunctionalInterface
public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = new Event<>(l -> (player, world, hand, entity, hit) -> {
        for (AttackEntityCallback c : new ArrayList<>(l)) {
            class_1269 r = c.interact(player, world, hand, entity, hit);
            if (r != class_1269.field_5811) return r;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hit);
}
