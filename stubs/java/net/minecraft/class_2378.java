// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    void register(class_2960 id, T value) { byId.put(id, value); ids.put(value, id); }

    /** get(id): null when nothing is registered under it */
    public T method_10223(class_2960 id) { return byId.get(id); }

    /** getId(value) */
    public class_2960 method_10221(T value) { return ids.get(value); }
}
