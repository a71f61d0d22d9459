// Stand-in for Minecraft's RenderLayer: the entity layers, keyed by texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    /** getEntityCutoutNoCull */
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("cutout", texture); }

    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) { return new class_1921("translucent", texture); }
}
