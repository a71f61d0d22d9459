package com.aldanix.texture;

import com.aldanix.render.SpriteTextures;
import com.aldanix.util.AldaNix;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads crit textures from <code>config/aldanix/crit/</code> and can install the
 * bundled vanilla one on demand.
 */
public final class CritTextureManager {
    /**
     * Both collections are rebuilt together by load(); a file whose size can't be read is listed
     * but has no dimensions entry.
     */
    private final Path dir;
    private final List<String> files = new ArrayList<>();
    private final Map<String, int[]> dimensions = new HashMap<>();

    public CritTextureManager() {
        this.dir = FabricLoader.getInstance().getConfigDir().resolve("aldanix").resolve("crit");
    }

    public Path directory() { return dir; }

    public List<String> list() { return Collections.unmodifiableList(files); }

    public void load() {
        // Cleared first so files deleted from disk drop out. If the scan fails, both stay empty.
        files.clear();
        dimensions.clear();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> s = Files.list(dir)) {
                // Sorted so the list order stays the same across rescans. The suffix check ignores
                // case, so ".PNG" files are picked up too.
                s.filter(p -> p.toString().toLowerCase().endsWith(".png")).sorted().forEach(p -> {
                    String name = p.getFileName().toString();
                    files.add(name);
                    readDimensions(name, p);
                });
            }
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to scan crit textures", e);
        }
    }

    /** Pixel dimensions of a loaded crit texture, or null if unknown. */
    public int[] dimensions(String fileName) { return fileName == null ? null : dimensions.get(fileName); }

    /** width / height of a crit texture (1f if unknown). */
    public float aspect(String fileName) {
        int[] d = dimensions(fileName);
        // The zero-height guard keeps the result finite. For example, a 64x32 texture gives 2.0,
        // and a missing entry gives 1.
        return (d != null && d[1] != 0) ? (float) d[0] / d[1] : 1f;
    }

    /** Registered texture id for one crit file ("crit:"-prefixed so a name can never collide with a user texture). */
    public Object textureId(String fileName) {
        if (fileName == null || fileName.isEmpty()) return null;
        // The "crit:" key keeps this separate from same-named files in the textures folder.
        return SpriteTextures.idFor("crit:" + fileName, "crit/" + fileName, dir.resolve(fileName));
    }

    /** Copies an external png into the crit texture folder. Returns the resulting filename, or null. */
    public String importPng(Path source) {
        try {
            Files.createDirectories(dir);
            // Only the source's file name is kept, so an existing crit file with that name is
            // replaced.
            Path dest = dir.resolve(source.getFileName());
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
            // The file may be overwritten with new content; drop the cached sprite.
            SpriteTextures.invalidate("crit:" + dest.getFileName());
            load();
            return dest.getFileName().toString();
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to import crit texture {}", source, e);
            return null;
        }
    }

    /** Copies the bundled vanilla crit texture into the folder once. Returns its filename, or null. */
    public String installBundledVanilla() {
        String name = "vanilla_crit.png";
        try {
            Files.createDirectories(dir);
            Path dest = dir.resolve(name);
            // An existing file is never overwritten, so edits to the installed copy survive later
            // calls.
            if (!Files.exists(dest)) {
                try (InputStream in =
                        CritTextureManager.class.getResourceAsStream("/assets/aldanix/crit/" + name)) {
                    if (in == null) {
                        AldaNix.LOGGER.warn("[AldaNix] bundled vanilla crit texture not found on the classpath");
                        return null;
                    }
                    Files.copy(in, dest);
                }
            }
            // The file may have just been (re)written; drop any stale cached sprite.
            SpriteTextures.invalidate("crit:" + name);
            load();
            return name;
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] failed to install bundled vanilla crit texture", e);
            return null;
        }
    }

    /** Reloads a single crit texture from disk, dropping its cached sprite first. */
    public void reload(String fileName) {
        // Only the named sprite is dropped, but the whole folder is rescanned.
        if (fileName != null && !fileName.isEmpty()) SpriteTextures.invalidate("crit:" + fileName);
        load();
    }

    private void readDimensions(String name, Path png) {
        try {
            BufferedImage img = ImageIO.read(png.toFile());
            // A null result means no reader matched, and then no entry is stored.
            if (img != null) dimensions.put(name, new int[] {img.getWidth(), img.getHeight()});
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] Could not read dimensions of crit texture {}", name, t);
        }
    }
}
