// Stand-in for a sound device's Clip line: keeps the clip's data, prints what it was given on start()
// ("[audio] clip ..."), then "plays" for the clip's duration on a daemon thread and fires LineEvents.
package host.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

final class StandInClip implements Clip {
    private final DataLine.Info info;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The gain is only shown in the line printed at start and changes nothing else, unlike a real
     * Clip, where it sets the output volume.
     */
    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {};

    // Guarded by this.
    private AudioFormat format;
    private byte[] data;
    private int frames;
    private boolean open;
    private boolean running;
    private int position;       // frame position while not running
    private long startNanos;    // when the current run began
    private int startPosition;  // position the current run began at
    private long runFrames;     // frames the current run lasts
    private int generation;     // bumped to cancel a run

    StandInClip(DataLine.Info info) {
        this.info = info;
    }

    // --- opening and closing

    @Override
    public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
        AudioFormat f = stream.getFormat();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = stream.read(chunk)) != -1)
            out.write(chunk, 0, n);
        byte[] bytes = out.toByteArray();
        open(f, bytes, 0, bytes.length);
    }

    @Override
    public void open(AudioFormat f, byte[] bytes, int offset, int length) throws LineUnavailableException {
        if (!StandInMixer.isPcm(f.getEncoding()))
            throw new IllegalArgumentException("unsupported format: " + f);
        int frameSize = frameSize(f);
        if (length % frameSize != 0)
            throw new IllegalArgumentException("data length " + length + " is not a whole number of " + frameSize + "-byte frames");
        synchronized (this) {
            if (open)
                throw new IllegalStateException("clip is already open");
            format = f;
            data = java.util.Arrays.copyOfRange(bytes, offset, offset + length);
            frames = length / frameSize;
            position = 0;
            open = true;
        }
        fire(LineEvent.Type.OPEN, 0);
    }

    @Override
    public void open() throws LineUnavailableException {
        throw new IllegalArgumentException("a Clip is opened with its data: open(AudioInputStream) or open(format, data, offset, length)");
    }

    @Override
    public void close() {
        stop();
        synchronized (this) {
            if (!open)
                return;
            open = false;
            data = null;
        }
        fire(LineEvent.Type.CLOSE, getLongFramePosition());
    }

    @Override public synchronized boolean isOpen() { return open; }

    // --- playing

    @Override public void start() { run(1); }

    @Override
    public void loop(int count) {
        run(count == LOOP_CONTINUOUSLY ? -1 : count + 1L);
    }

    /** Runs {@code times} passes over the clip from the current position (-1 = until stopped). */
    private void run(long times) {
        final int myGeneration;
        final long millis;
        final String line;
        synchronized (this) {
            if (!open || running)
                return;
            if (position >= frames)
                position = 0; // a finished clip starts over, like the real device
            running = true;
            myGeneration = ++generation;
            startPosition = position;
            runFrames = times < 0 ? Long.MAX_VALUE : (frames - position) + (times - 1) * (long) frames;
            startNanos = System.nanoTime();
            millis = times < 0 ? Long.MAX_VALUE : (long) Math.ceil(runFrames * 1000.0 / frameRate(format));
            line = String.format(Locale.ROOT, "[audio] clip %s %.2f Hz %dch, %d frames (%.2fs), gain %.2f dB",
                    format.getEncoding(), format.getSampleRate(), format.getChannels(), frames,
                    frames / frameRate(format), gain.getValue());
        }
        System.out.println(line);
        fire(LineEvent.Type.START, startPosition);
        Thread t = new Thread(() -> play(myGeneration, millis), "stand-in clip");
        t.setDaemon(true);
        t.start();
    }

    private void play(int myGeneration, long millis) {
        long deadline = millis == Long.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + millis;
        long endPosition;
        synchronized (this) {
            try {
                while (generation == myGeneration && running) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0)
                        break;
                    wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (generation != myGeneration || !running)
                return; // stopped by stop()/close(), which fired STOP
            running = false;
            position = frames;
            endPosition = frames;
        }
        fire(LineEvent.Type.STOP, endPosition);
    }

    @Override
    public void stop() {
        long at;
        synchronized (this) {
            if (!running)
                return;
            position = currentPosition();
            running = false;
            generation++;
            notifyAll();
            at = position;
        }
        fire(LineEvent.Type.STOP, at);
    }

    /** Frame position of a running clip, from the time elapsed. */
    private int currentPosition() {
        double elapsed = (System.nanoTime() - startNanos) / 1e9 * frameRate(format);
        long played = (long) Math.min(runFrames, elapsed);
        long at = startPosition + played;
        if (frames == 0)
            return 0;
        return at <= frames ? (int) at : (int) (at % frames); // past the end only when looping
    }

    @Override public synchronized boolean isRunning() { return running; }
    @Override public synchronized boolean isActive() { return running; }
    @Override public void drain() {
        while (isRunning()) {
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }
    @Override public void flush() {}

    // --- positions and lengths

    @Override public synchronized AudioFormat getFormat() {
        return format != null ? format : new AudioFormat(44100f, 16, 2, true, false);
    }
    @Override public synchronized int getFrameLength() { return open ? frames : AudioSystem.NOT_SPECIFIED; }
    @Override public synchronized long getMicrosecondLength() {
        return open ? (long) (frames * 1_000_000.0 / frameRate(format)) : AudioSystem.NOT_SPECIFIED;
    }
    @Override public synchronized int getFramePosition() { return running ? currentPosition() : position; }
    @Override public long getLongFramePosition() { return getFramePosition(); }
    @Override public synchronized long getMicrosecondPosition() {
        return format == null ? 0 : (long) (getFramePosition() * 1_000_000.0 / frameRate(format));
    }
    @Override public synchronized void setFramePosition(int frame) {
        if (!running)
            position = Math.max(0, Math.min(frames, frame));
    }
    @Override public synchronized void setMicrosecondPosition(long microseconds) {
        if (format != null)
            setFramePosition((int) (microseconds / 1_000_000.0 * frameRate(format)));
    }
    /**
     * Loop points are ignored, so loop() always repeats the whole clip; a real Clip loops between
     * the points set here and rejects points outside the clip.
     */
    @Override public void setLoopPoints(int start, int end) {}
    @Override public synchronized int getBufferSize() { return data == null ? 0 : data.length; }
    @Override public int available() { return 0; }
    @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    // --- controls and listeners

    @Override public Line.Info getLineInfo() { return info; }
    @Override public Control[] getControls() { return new Control[] {gain}; }
    @Override public boolean isControlSupported(Control.Type type) { return FloatControl.Type.MASTER_GAIN.equals(type); }
    @Override public Control getControl(Control.Type type) {
        if (FloatControl.Type.MASTER_GAIN.equals(type))
            return gain;
        throw new IllegalArgumentException("unsupported control type: " + type);
    }
    @Override public void addLineListener(LineListener listener) { if (listener != null) listeners.add(listener); }
    @Override public void removeLineListener(LineListener listener) { listeners.remove(listener); }

    private void fire(LineEvent.Type type, long framePosition) {
        LineEvent event = new LineEvent(this, type, framePosition);
        for (LineListener l : listeners) {
            try {
                l.update(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static int frameSize(AudioFormat f) {
        if (f.getFrameSize() > 0)
            return f.getFrameSize();
        return Math.max(1, (f.getSampleSizeInBits() + 7) / 8 * Math.max(1, f.getChannels()));
    }

    private static float frameRate(AudioFormat f) {
        float r = f.getFrameRate() > 0 ? f.getFrameRate() : f.getSampleRate();
        return r > 0 ? r : 44100f;
    }
}
