// Stand-in for Minecraft's RegistryEntry.
package net.minecraft;

public interface class_6880<T> {
    /** value() */
    T comp_349();

    /** of(value): a direct entry */
    static <T> class_6880<T> method_40223(T value) { return () -> value; }
}
