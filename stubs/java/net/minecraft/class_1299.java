// Stand-in for Minecraft's EntityType: an id and a factory.
package net.minecraft;

import java.util.Locale;
import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", class_1538::new);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", null);
    public static final class_1299<class_1642> field_6051 = new class_1299<>("zombie", class_1642::new);
    public static final class_1299<class_1430> field_6085 = new class_1299<>("cow", class_1430::new);
    public static final class_1299<class_1493> field_6055 = new class_1299<>("wolf", class_1493::new);

    private final String name;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String name, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** create(world, reason) */
    public T method_5883(class_1937 world, class_3730 reason) {
        // This skips Minecraft's check that gives null for a type the world has disabled.
        return factory == null ? null : factory.apply(this, world);
    }

    /** getId */
    public static class_2960 method_5890(class_1299<?> type) { return class_2960.method_60655("minecraft", type.name); }

    public String name() { return name; }

    /**
     * Minecraft translates names; here "lightning_bolt" becomes "Lightning bolt".
     */
    public String displayName() {
        String s = name.replace('_', ' ');
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }
}
