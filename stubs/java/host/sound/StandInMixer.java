// Stand-in for the machine's sound device: a javax.sound.sampled Mixer that hands out StandInClip lines.
package host.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;

public final class StandInMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Stand-in mixer", "host", "No audio device: reports clips on System.out", "1.0") {};
    static final StandInMixer INSTANCE = new StandInMixer();

    private static final int NS = AudioSystem.NOT_SPECIFIED;
    /** Clips of any PCM format. */
    static final DataLine.Info CLIP_INFO = new DataLine.Info(Clip.class, new AudioFormat[] {
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, true),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, false),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, true),
            new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, NS, NS, NS, NS, NS, false),
            new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, NS, NS, NS, NS, NS, true),
    }, NS, NS);

    private StandInMixer() {}

    @Override public Mixer.Info getMixerInfo() { return INFO; }
    @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[] {CLIP_INFO}; }
    @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    @Override public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? new Line.Info[] {CLIP_INFO} : new Line.Info[0];
    }
    @Override public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }

    @Override
    public boolean isLineSupported(Line.Info info) {
        // A Clip (or a more general line class), in PCM formats only.
        if (info == null || !info.getLineClass().isAssignableFrom(StandInClip.class))
            return false;
        if (info instanceof DataLine.Info data)
            for (AudioFormat f : data.getFormats())
                if (f != null && !isPcm(f.getEncoding()))
                    return false;
        return true;
    }

    static boolean isPcm(AudioFormat.Encoding e) {
        return AudioFormat.Encoding.PCM_SIGNED.equals(e) || AudioFormat.Encoding.PCM_UNSIGNED.equals(e)
                || AudioFormat.Encoding.PCM_FLOAT.equals(e);
    }

    @Override
    public Line getLine(Line.Info info) throws LineUnavailableException {
        if (!isLineSupported(info))
            throw new IllegalArgumentException("line not supported: " + info);
        return new StandInClip(CLIP_INFO);
    }

    @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? NS : 0; }
    /**
     * Always empty, even while clips from getLine are open, unlike Mixer.getSourceLines, which
     * lists the source lines currently open on the mixer.
     */
    @Override public Line[] getSourceLines() { return new Line[0]; }
    @Override public Line[] getTargetLines() { return new Line[0]; }
    @Override public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization not supported");
    }
    @Override public void unsynchronize(Line[] lines) {}
    @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    // The mixer itself is always open.
    @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    @Override public void open() {}
    @Override public void close() {}
    @Override public boolean isOpen() { return true; }
    @Override public Control[] getControls() { return new Control[0]; }
    @Override public boolean isControlSupported(Control.Type control) { return false; }
    @Override public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("unsupported control: " + control);
    }
    /**
     * Listeners are not kept, so none of them ever receives an event from this mixer.
     */
    @Override public void addLineListener(LineListener listener) {}
    @Override public void removeLineListener(LineListener listener) {}
}
