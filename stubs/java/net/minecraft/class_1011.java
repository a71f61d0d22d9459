// Stand-in for Minecraft's NativeImage: a decoded PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    /** read(stream): PNG only */
    public static class_1011 method_4309(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < 8 || (data[0] & 0xFF) != 0x89 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G')
            throw new IOException("Bad PNG Signature");
        BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(data));
        if (img == null) throw new IOException("Could not load image");
        return new class_1011(img);
    }

    /** getWidth */
    public int method_4307() { return image.getWidth(); }
    /** getHeight */
    public int method_4323() { return image.getHeight(); }

    /**
     * Frees nothing, unlike Minecraft's NativeImage, which releases its native pixel memory on
     * close.
     */
    @Override public void close() {}
}
