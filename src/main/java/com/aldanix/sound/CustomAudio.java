package com.aldanix.sound;

import com.aldanix.util.AldaNix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

import net.minecraft.class_4228;

/**
 * Plays user-provided hit sounds dropped into {@code config/aldanix/hitsounds} as {@code .ogg}. Minecraft's
 * {@code class_4228} reads and decodes the OGG Vorbis; we hand the decoded PCM to the JDK's
 * {@link javax.sound.sampled} for playback, which lets us apply a pitch (resample) and a volume (gain) and
 * run several sounds at once. Decoded clips are cached so repeated hits don't re-read/re-decode the file.
 */
public final class CustomAudio {
    private CustomAudio() {}

    /**
     * pcm is always 16-bit signed little-endian, and channels is at least 1.
     */
    private record Decoded(byte[] pcm, float sampleRate, int channels) {} // 16-bit signed little-endian

    private static final Map<String, Decoded> CACHE = new HashMap<>();
    private static final int MAX_CONCURRENT = 8; // bound so spam-hitting can't pile up sounds
    /**
     * Read and written only while holding the CustomAudio.class lock.
     */
    private static int active = 0;

    /** Plays {@code file} (an .ogg under the hit-sounds folder) at the given volume (0..1) and pitch (0.25..4). */
    public static void play(Path file, double volume, double pitch) {
        try {
            Decoded d = decode(file);
            if (d == null)
                return;
            synchronized (CustomAudio.class) {
                if (active >= MAX_CONCURRENT)
                    return;
            }
            // Pitch is applied by scaling the sample rate. For example, 44100 Hz at pitch 2 plays
            // as 88200 Hz: twice as fast and an octave up.
            float pitchF = (float) Math.max(0.25, Math.min(4.0, pitch));
            AudioFormat fmt = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, d.sampleRate * pitchF, 16, d.channels, d.channels * 2, d.sampleRate * pitchF, false);
            // Frame size is channels × 2 bytes, so stereo is 4 bytes per frame. Frame count is the
            // byte length divided by that, guarded against division by zero.
            AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(d.pcm), fmt, d.pcm.length / Math.max(1, fmt.getFrameSize()));
            Clip clip = AudioSystem.getClip();
            clip.open(ais);
            setGain(clip, volume);
            // Counted only once the clip has opened, so an earlier failure never holds a slot.
            synchronized (CustomAudio.class) { active++; }
            clip.addLineListener(e -> {
                // STOP closes the clip and releases its slot. The count is floored at 0.
                if (e.getType() == LineEvent.Type.STOP) {
                    clip.close();
                    synchronized (CustomAudio.class) { active = Math.max(0, active - 1); }
                }
            });
            clip.start();
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] couldn't play custom hit sound {}", file.getFileName(), t);
        }
    }

    /**
     * Cached by path string. A failed decode is stored as null, and containsKey tells that apart
     * from a file not yet seen.
     */
    private static synchronized Decoded decode(Path file) {
        String key = file.toString();
        if (CACHE.containsKey(key))
            return CACHE.get(key);
        try (InputStream raw = new BufferedInputStream(Files.newInputStream(file)); class_4228 ogg = new class_4228(raw)) {
            AudioFormat src = ogg.method_19719();
            ByteBuffer buf = ogg.method_59757();
            byte[] pcm = toPcm16(buf, src);
            Decoded d = new Decoded(pcm, src.getSampleRate(), Math.max(1, src.getChannels()));
            CACHE.put(key, d);
            return d;
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] couldn't decode custom hit sound {}", file.getFileName(), t);
            CACHE.put(key, null); // don't retry a broken file every hit
            return null;
        }
    }

    /** Converts the decoded buffer (16-bit shorts, or 32-bit floats in -1..1) to 16-bit signed LE bytes. */
    private static byte[] toPcm16(ByteBuffer buf, AudioFormat src) {
        buf.order(src.isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Any 32-bit sample size is treated as float, even if the encoding says integer.
        boolean isFloat = src.getEncoding() == AudioFormat.Encoding.PCM_FLOAT || src.getSampleSizeInBits() == 32;
        if (!isFloat && src.getSampleSizeInBits() == 16) {
            byte[] out = new byte[buf.remaining()];
            buf.get(out);
            if (src.isBigEndian())
                swap16(out); // we play little-endian
            return out;
        }
        // assume float32; clamp then write 16-bit LE
        int floats = buf.remaining() / 4;
        byte[] out = new byte[floats * 2];
        for (int i = 0; i < floats; i++) {
            float f = buf.getFloat();
            // For example, 0.5 becomes round(16383.5) = 16384. Clamping keeps out-of-range floats
            // within ±32767.
            int s = Math.round(Math.max(-1f, Math.min(1f, f)) * Short.MAX_VALUE);
            // Low byte first, for little-endian output.
            out[i * 2] = (byte) (s & 0xff);
            out[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
        }
        return out;
    }

    private static void swap16(byte[] bytes) {
        // An odd trailing byte is left in place.
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            byte t = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = t;
        }
    }

    private static void setGain(Clip clip, double volume) {
        try {
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl g = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                // Volume 0 is floored to 0.0001, which gives -80 dB. Volume 0.5 gives about -6.02
                // dB. The result is then clamped to the control's range.
                double v = Math.max(0.0001, Math.min(1.0, volume));
                float db = (float) (20.0 * Math.log10(v));
                g.setValue(Math.max(g.getMinimum(), Math.min(g.getMaximum(), db)));
            }
        } catch (Throwable ignored) {
            // volume control unsupported — play at full volume
        }
    }

    /** Re-decodes everything next time (e.g. after a sound file is replaced). */
    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
