// Stand-in for Minecraft's ParticleTypes: the vanilla particles, registered by id.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2400 field_11205 = simple("crit");
    public static final class_2400 field_11208 = simple("enchanted_hit");
    public static final class_2400 field_11227 = simple("sweep_attack");
    public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<>());

    static {
        // Only these and the four fields are registered, so any other vanilla particle id looks up
        // as null.
        for (String id : new String[] {"damage_indicator", "flame", "soul_fire_flame", "lava", "smoke",
                "large_smoke", "cloud", "electric_spark", "end_rod", "portal", "firework", "explosion", "glow",
                "heart", "totem_of_undying", "sonic_boom", "flash", "poof", "witch", "happy_villager"}) {
            simple(id);
        }
    }

    private static class_2400 simple(String id) { return register(id, new class_2400()); }

    private static <T extends class_2396<?>> T register(String id, T type) {
        class_7923.field_41180.register(class_2960.method_60654(id), type);
        return type;
    }

    static void bootstrap() {}
}
