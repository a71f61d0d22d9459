package com.aldanix.texture;

import com.aldanix.render.SpriteTextures;
import com.aldanix.util.AldaNix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Imports external PNG files into <code>config/aldanix/textures/</code>, the user-
 * editable pool of sprite textures AldaNix can reference.
 */
public final class TextureImportManager {
    private final Path dir;
    private final List<String> imported = new ArrayList<>();

    public TextureImportManager() {
        this.dir = FabricLoader.getInstance().getConfigDir().resolve("aldanix").resolve("textures");
    }

    public Path directory() { return dir; }

    public List<String> list() { return Collections.unmodifiableList(imported); }

    public void load() {
        imported.clear();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> s = Files.list(dir)) {
                // Unlike crit textures, this list is unsorted, so its order follows Files.list.
                s.filter(p -> p.toString().toLowerCase().endsWith(".png"))
                        .forEach(p -> imported.add(p.getFileName().toString()));
            }
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to scan imported textures", e);
        }
    }

    /**
     * Returns the registered texture id for an imported texture file. Pass just the
     * filename (e.g. "myskin.png").
     */
    public Object textureId(String fileName) {
        // The bare file name is the key here, while crit textures use a "crit:" prefix.
        return SpriteTextures.idFor(fileName, dir.resolve(fileName));
    }

    /** Copies an external png into the import folder. Returns true on success. */
    public boolean importPng(Path source) {
        try {
            Files.createDirectories(dir);
            // A file with the same name is replaced. The list is then rebuilt so it shows the new
            // file.
            Files.copy(source, dir.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            // The file may be new or overwritten; drop its cached sprite (or cached miss).
            SpriteTextures.invalidate(source.getFileName().toString());
            load();
            return true;
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to import texture {}", source, e);
            return false;
        }
    }
}
