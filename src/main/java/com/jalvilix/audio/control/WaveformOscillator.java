/*
 * Wraps seven wave generators into one control source. attach() gives all of them the same source
 * list and the same routing array, and render() first folds level-routed sources into amount, then
 * lets the selected generator fill the buffer. Routing code 0 sends a source to pitch inside the
 * generators, 1 sends it to level in mixSources(), and -1 to neither. Switching waveform carries
 * the phase, base rate, inversion and sync setting over to the new generator.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.curve.Curves;

public class WaveformOscillator extends SignalSource {
    /**
     * Names follow the order of generators; nextWaveform() cycles through the same seven indices.
     */
    protected static final String[] waveNames = {"Triangle", "Saw", "Pulse", "Random", "Random Smooth", "Triple Peak", "Sine"};
    
    public int shape;
    public boolean isPulse;
    private SignalSource[] sources;
    private int[] sourceModes;
    protected final WaveGenerator[] generators = new WaveGenerator[]{
        new WavetableGenerator(Curves.createTriangle().build()),
        new WavetableGenerator(Curves.createSaw().build()),
        new WavetableGenerator(Curves.createPulse().build()),
        new NoiseGenerator(false),
        new NoiseGenerator(true),
        new WavetableGenerator(Curves.createTriplePeak().build()),
        new WavetableGenerator(Curves.createSine().build())
    };
    public int waveIndex = 0;
    private WaveGenerator current;

    public WaveformOscillator() {
        current = generators[waveIndex];
    }
    /**
     * Holds the base rate passed to setRate(), which setWaveform() applies to the new generator.
     */
    public float gain = 1.0f;

    @Override
    public void start() {
        // Restarts at phase 0 on the next fill() and releases a synced generator that was waiting.
        current.setPhase(0.0f);
    }

    public void stop() {
        // Like start(), but the phase is also set immediately.
        current.setPhaseNow(0.0f);
    }

    public void setPhase(float phase) {
        current.setPhase(phase);
    }

    public float getPhase() {
        return current.phase;
    }

    public void attach(AudioStreamer streamer, SignalSource[] sources) {
        int i;
        int[] modes = null;
        if (sources != null) {
            int numSources = sources.length;
            // Every slot starts at -1, unrouted; the same array goes to every generator, so
            // setSource() reaches all of them.
            modes = new int[numSources];
            for (i = 0; i < numSources; i++) {
                modes[i] = -1;
            }
            this.sourceModes = modes;
        }
        this.sources = sources;
        // The buffer is marked stereo, so readers rescale its samples as x*0.5+0.5.
        super.init(streamer, true);
        for (WaveGenerator g : this.generators) {
            g.attach(streamer, sources, modes);
        }
    }

    public void setSource(int slot, int mode) {
        // Needs attach() with a non-null source list, since sourceModes is created only there.
        this.sourceModes[slot] = mode;
    }

    public void clearSource(int slot) {
        this.sourceModes[slot] = -1;
    }

    @Override
    public void render(int count) {
        if (this.sources != null) {
            mixSources(0, this.sources, this.sourceModes);
        }
        this.current.fill(this.buffer, count);
    }

    public void setRate(float value) {
        this.gain = value;
        this.current.setBaseFreq(value);
    }

    public void setWaveform(int index) {
        // The phase is read before switching and handed to the new generator as its pending phase.
        float phase = this.current.phase;
        this.waveIndex = index;
        this.current = this.generators[index];
        this.current.setBaseFreqAndPhase(this.gain, phase);
        this.current.reversed = this.inverted;
        // Reapplies the shape so the new generator gets the sync flag.
        setShape(this.shape);
    }

    public int nextWaveform() {
        int next = this.waveIndex + 1;
        return next > 6 ? 0 : next;
    }

    public int getWaveformCount() {
        return waveNames.length;
    }

    @Override
    public void setInverted(boolean inverted) {
        this.current.reversed = this.inverted = inverted;
    }

    public void setShape(int shapeValue) {
        this.shape = shapeValue;
        // Shape 2 turns on sync: after each cycle the generator holds its output until start() or
        // setPhase().
        this.current.synced = this.isPulse = shapeValue == 2;
    }

    protected final void mixSources(int startIndex, SignalSource[] sources, int[] modes) {
        // Starts from the set level and adds each source routed with code 1, using its first
        // buffer slot times its level.
        float base = this.levelValue;
        int count = sources.length;
        for (int i = 0; i < count; i++) {
            float amt = sources[i].levelValue;
            if (amt != 0.0f) {
                switch (modes[i]) {
                    case 1:
                        if (sources[i].stereo) {
                            base += ((0.5f * sources[i].buffer[startIndex]) + 0.5f) * amt;
                        } else {
                            base += sources[i].buffer[startIndex] * amt;
                        }
                        // The sum is clamped to 0..1 after each source; level 0.5 plus a stereo
                        // source at 0, mapped to 0.5, with level 1 reaches 1.0.
                        if (base > 1.0f) {
                            base = 1.0f;
                            break;
                        }
                        if (base < 0.0f) {
                            base = 0.0f;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (base != this.amount) {
            this.amount = base;
        }
    }
}
