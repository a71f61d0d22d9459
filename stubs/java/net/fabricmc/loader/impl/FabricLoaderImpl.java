// Stand-in for Fabric Loader's implementation: reads the mod's fabric.mod.json from the classpath.
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final JsonObject mod;

    private FabricLoaderImpl() {
        JsonObject json = new JsonObject();
        try (InputStream in = FabricLoaderImpl.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in != null) json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable fabric.mod.json", e);
        }
        mod = json;
    }

    @Override public Path getGameDir() { return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath(); }

    @Override public Path getConfigDir() { return getGameDir().resolve("config"); }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        // Only the mod in fabric.mod.json is known, so any other id gives empty; Fabric Loader
        // also has containers for the game and for itself.
        if (!mod.has("id") || !mod.get("id").getAsString().equals(id)) return Optional.empty();
        String version = mod.has("version") ? mod.get("version").getAsString() : "0";
        ModMetadata meta = new ModMetadata() {
            @Override public String getId() { return id; }
            @Override public Version getVersion() { return () -> version; }
        };
        return Optional.of(() -> meta);
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) return out;
        for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            try {
                Class<?> c = Class.forName(e.getAsString(), true, FabricLoaderImpl.class.getClassLoader());
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Could not create entrypoint " + e, ex);
            }
        }
        return out;
    }
}
