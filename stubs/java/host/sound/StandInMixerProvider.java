// Stand-in for the machine's sound device: a javax.sound.sampled MixerProvider (registered in
// META-INF/services) offering one mixer, so AudioSystem.getClip() works where no audio device exists.
package host.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {StandInMixer.INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || StandInMixer.INFO.equals(info))
            return StandInMixer.INSTANCE;
        throw new IllegalArgumentException("mixer not provided by this provider: " + info);
    }
}
