// Stand-in for Minecraft's OGG Vorbis audio stream (net.minecraft.class_4228): only the members the mod calls.
// The decoding is real: Ogg pages and Vorbis packets go through the served JOrbis (com.jcraft, which comes
// with vorbisspi). vorbisspi's own AudioSystem converter is not used: it drops every page that was already
// buffered while reading the headers, so a short file (a whole hit sound fits there) decodes to no samples.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

public class class_4228 implements Closeable {
    private static final int CHUNK = 4096;
    private static final int MAX_SEARCH = 64 * 1024; // bytes to look through for the first Ogg page

    private final InputStream in;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final Comment comment = new Comment();
    private final DspState dsp = new DspState();
    private final Block block = new Block(dsp);
    private final AudioFormat format;
    private final int serial;
    private long bytesRead;
    private boolean lastPageIn; // the stream's end-of-stream page has been handed to the stream state
    private boolean done;
    private long granule = -1;  // granule position of the last page taken in (total samples at the end)
    private long framesOut;

    /** Opens an OGG Vorbis stream and reads its three headers; throws IOException when {@code in} is not one. */
    public class_4228(InputStream in) throws IOException {
        this.in = in;
        sync.init();
        info.init();
        comment.init();
        if (!nextPage(true))
            throw new IOException("not an OGG stream");
        serial = page.serialno();
        stream.init(serial);
        takePage();
        for (int headers = 0; headers < 3; ) {
            int r = stream.packetout(packet);
            if (r == 0) {
                if (lastPageIn || !nextPage(false))
                    throw new IOException("OGG stream ended inside the Vorbis headers");
                if (page.serialno() == serial)
                    takePage();
                continue;
            }
            if (r < 0 || info.synthesis_headerin(comment, packet) < 0)
                throw new IOException(headers == 0 ? "not an OGG Vorbis stream" : "bad Vorbis header " + (headers + 1));
            headers++;
        }
        dsp.synthesis_init(info);
        block.init(dsp);
        int channels = Math.max(1, info.channels);
        format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, info.rate, 16, channels, channels * 2, info.rate, false);
    }

    /** The decoded PCM format: 16-bit signed little-endian, the stream's rate and channels. */
    public AudioFormat method_19719() {
        return format;
    }

    /** Reads and returns all (remaining) decoded PCM, in {@link #method_19719()}'s byte order. */
    public ByteBuffer method_59757() throws IOException {
        int channels = format.getChannels();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        float[][][] pcm = new float[1][][];
        int[] index = new int[channels];
        while (!done) {
            int r = stream.packetout(packet);
            if (r == 0) {
                if (lastPageIn || !nextPage(false))
                    done = true;
                else if (page.serialno() == serial)
                    takePage();
                continue;
            }
            if (r < 0)
                continue; // a hole in the data: go on with the next packet
            if (block.synthesis(packet) == 0)
                dsp.synthesis_blockin(block);
            int samples;
            while ((samples = dsp.synthesis_pcmout(pcm, index)) > 0) {
                for (int i = 0; i < samples; i++) {
                    for (int c = 0; c < channels; c++) {
                        float[] ch = pcm[0][Math.min(c, pcm[0].length - 1)];
                        int s = Math.round(ch[index[Math.min(c, index.length - 1)] + i] * 32767f);
                        s = Math.max(-32768, Math.min(32767, s));
                        out.write(s & 0xff);
                        out.write((s >> 8) & 0xff);
                    }
                }
                framesOut += samples;
                dsp.synthesis_read(samples);
            }
        }
        byte[] bytes = out.toByteArray();
        int len = bytes.length;
        // The last page's granule position is the stream's length in samples: the encoder pads the
        // final block, and those padding samples are cut off here.
        if (done && granule >= 0 && granule < framesOut)
            len -= (int) Math.min(len, (framesOut - granule) * format.getFrameSize());
        ByteBuffer buf = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        buf.put(bytes, 0, len).flip();
        return buf;
    }

    /** Finds the next Ogg page, reading more input as needed; false at the end of the input. */
    private boolean nextPage(boolean first) throws IOException {
        while (true) {
            int r = sync.pageout(page);
            if (r == 1)
                return true;
            if (r < 0)
                continue; // skipped bytes that were not a page
            if (first && bytesRead >= MAX_SEARCH)
                return false;
            int at = sync.buffer(CHUNK);
            int n = in.read(sync.data, at, CHUNK);
            if (n < 0)
                return false;
            sync.wrote(n);
            bytesRead += n;
        }
    }

    private void takePage() {
        stream.pagein(page);
        if (page.granulepos() >= 0)
            granule = page.granulepos();
        if (page.eos() != 0)
            lastPageIn = true;
    }

    @Override
    public void close() throws IOException {
        try {
            block.clear();
            dsp.clear();
            stream.clear();
            info.clear();
            sync.clear();
        } finally {
            in.close();
        }
    }
}
