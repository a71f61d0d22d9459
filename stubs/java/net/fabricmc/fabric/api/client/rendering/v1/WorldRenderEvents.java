// Stand-in for Fabric API's WorldRenderEvents.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(l -> context -> {
        for (AfterEntities a : new ArrayList<>(l)) a.afterEntities(context);
    });

    @FunctionalInterface
    public interface AfterEntities { void afterEntities(WorldRenderContext context); }
}
