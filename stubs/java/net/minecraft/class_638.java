// Stand-in for Minecraft's ClientWorld: the entities the client sees; particles go to the
// particle engine and sounds to the sound manager, as in the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public class_638(class_310 client) { this.client = client; }

    /** getEntities */
    public Iterable<class_1297> method_18112() { return new ArrayList<>(entities.values()); }

    /** getPlayers */
    public List<class_742> method_18456() {
        List<class_742> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_742 p) out.add(p);
        return out;
    }

    public class_1297 getEntityById(int id) { return entities.get(id); }

    /** addEntity */
    public void method_53875(class_1297 entity) {
        entity.setWorld(this);
        entities.put(entity.method_5628(), entity);
        String extra = entity instanceof class_1538 bolt && bolt.isCosmetic() ? " (cosmetic)" : "";
        host.Report.line("[entity] added " + class_1299.method_5890(entity.method_5864()) + " #" + entity.method_5628()
                + " at " + host.Report.pos(entity.method_23317(), entity.method_23318(), entity.method_23321()) + extra);
    }

    /** removeEntity: the entity unloads from the client. */
    public void removeEntity(int id) {
        class_1297 e = entities.get(id);
        if (e == null) return;
        ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
        entities.remove(id);
    }

    /** tickEntities: ticks every entity and drops the discarded ones. */
    public void tickEntities() {
        for (class_1297 e : new ArrayList<>(entities.values())) {
            e.method_5773();
            if (e.method_31481()) removeEntity(e.method_5628());
        }
    }

    /** setLightningTicksLeft: the sky flash. */
    public void method_8509(int ticks) { host.Report.line("[sky] lightning flash for " + ticks + " ticks"); }

    /**
     * Goes straight to the particle manager, skipping the distance and particle-setting checks the
     * game's world renderer makes first.
     */
    @Override
    public void method_8406(class_2394 options, double x, double y, double z, double vx, double vy, double vz) {
        client.field_1713.method_3056(options, x, y, z, vx, vy, vz);
    }

    /**
     * useDistance is ignored and the sound plays at once, while the game delays a sound heard from
     * more than 10 blocks away by its distance.
     */
    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category,
                            float volume, float pitch, boolean useDistance) {
        client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, x, y, z, false));
    }
}
