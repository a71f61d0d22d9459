/*
 * Tests two import managers on real PNG files: each test writes blank images of chosen sizes into
 * a temp downloads folder, imports or installs them, then checks names, sizes and texture ids.
 * Registration is checked by exact lines in host.Report, so before every test the setup clears
 * SpriteTextures and the report and points fabric.gameDir at a fresh temp game directory.
 */
package com.aldanix.texture;

import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.render.SpriteTextures;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 23: PNGs imported into config/aldanix/textures and config/aldanix/crit. */
class TextureImportTest {
    @TempDir Path game;
    @TempDir Path downloads;

    @BeforeEach
    void pointConfigAtTempDir() {
        // The property is JVM-wide, so each test must overwrite it with its own temp directory.
        System.setProperty("fabric.gameDir", game.toString());
        // Cleared so that textures and report lines from an earlier test cannot satisfy
        // registered().
        SpriteTextures.clear();
        host.Report.reset();
    }

    private Path png(String name, int w, int h) throws Exception {
        Path p = downloads.resolve(name);
        // Pixels stay at zero (transparent); only the width and height matter to these tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", p.toFile());
        return p;
    }

    private static boolean registered(String line) {
        // This is a whole-line match, so the id, its lower-cased path and the WxH size must appear
        // exactly as the manager formats them.
        return host.Report.lines().contains("[texture] registered " + line);
    }

    @Test
    void importedTextureIsCopiedListedAndRegistered() throws Exception {
        TextureImportManager textures = new TextureImportManager();
        textures.load();
        assertTrue(textures.importPng(png("Spark.png", 4, 2)));
        assertEquals(List.of("Spark.png"), textures.list());
        assertNotNull(textures.textureId("Spark.png"));
        // The listed name keeps its case but the registered path is lower-cased: Spark.png becomes
        // imported/spark.png, 4 wide and 2 high.
        assertTrue(registered("aldanix:imported/spark.png (4x2)"));
        assertFalse(textures.importPng(downloads.resolve("missing.png")));
    }

    /** A preset may name custom:x.png before the file is imported; the import must make it drawable. */
    @Test
    void importAfterAMissedLookupStillRegistersTheTexture() throws Exception {
        TextureImportManager textures = new TextureImportManager();
        textures.load();
        // This null result must not be remembered, or the lookup after the import would stay null.
        assertNull(textures.textureId("late.png"));
        textures.importPng(png("late.png", 2, 2));
        assertNotNull(textures.textureId("late.png"), "the failed lookup from before the import was kept");
    }

    @Test
    void critImportListsSortedPngsWithDimensions() throws Exception {
        CritTextureManager crit = new CritTextureManager();
        crit.load();
        // importPng returns the stored file name here, and null for a missing source (checked at
        // the end).
        assertEquals("b.png", crit.importPng(png("b.png", 16, 8)));
        Files.writeString(crit.directory().resolve("A.PNG"), "not an image");
        Files.writeString(crit.directory().resolve("readme.txt"), "x");
        // A second load() picks up files written straight into the directory: readme.txt is
        // skipped, while A.PNG counts despite its upper-case extension and unreadable content.
        crit.load();
        assertEquals(List.of("A.PNG", "b.png"), crit.list());
        assertArrayEquals(new int[] {16, 8}, crit.dimensions("b.png"));
        // 16 wide over 8 high gives 2.
        assertEquals(2f, crit.aspect("b.png"));
        assertEquals(1f, crit.aspect("A.PNG"), "an unreadable file has no size");

        assertNotNull(crit.textureId("b.png"));
        assertTrue(registered("aldanix:crit/b.png (16x8)"));
        assertNull(crit.importPng(downloads.resolve("missing.png")));
    }

    @Test
    void bundledVanillaCritIsInstalledOnceAndEditsSurvive() throws Exception {
        CritTextureManager crit = new CritTextureManager();
        crit.load();
        assertEquals("vanilla_crit.png", crit.installBundledVanilla());
        assertEquals(List.of("vanilla_crit.png"), crit.list());
        assertArrayEquals(new int[] {8, 8}, crit.dimensions("vanilla_crit.png"));
        assertNotNull(crit.textureId("vanilla_crit.png"));

        // An edited copy survives a second install; installs, re-imports and reloads show the new file.
        Path installed = crit.directory().resolve("vanilla_crit.png");
        // Overwrites the installed copy with a 32x32 image, so the next install must leave that
        // copy alone.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", installed.toFile());
        crit.installBundledVanilla();
        assertArrayEquals(new int[] {32, 32}, crit.dimensions("vanilla_crit.png"), "the user's copy was overwritten");
        // Called for the registration line it reports; the returned id is not needed.
        crit.textureId("vanilla_crit.png");
        assertTrue(registered("aldanix:crit/vanilla_crit.png (32x32)"));

        crit.importPng(png("vanilla_crit.png", 4, 4));
        crit.textureId("vanilla_crit.png");
        assertTrue(registered("aldanix:crit/vanilla_crit.png (4x4)"), "re-import kept the old sprite");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", installed.toFile());
        // The file changed on disk without an import, so reload(name) must re-read it.
        crit.reload("vanilla_crit.png");
        crit.textureId("vanilla_crit.png");
        assertTrue(registered("aldanix:crit/vanilla_crit.png (2x2)"), "reload kept the old sprite");
        assertArrayEquals(new int[] {2, 2}, crit.dimensions("vanilla_crit.png"));
    }
}
