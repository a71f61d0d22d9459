// Stand-in for Fabric API's ClientReceiveMessageEvents.
package net.fabricmc.fabric.api.client.message.v1;

import java.util.ArrayList;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<Game> GAME = new Event<>(l -> (message, overlay) -> {
        for (Game g : new ArrayList<>(l)) g.onReceiveGameMessage(message, overlay);
    });

    @FunctionalInterface
    public interface Game { void onReceiveGameMessage(class_2561 message, boolean overlay); }
}
