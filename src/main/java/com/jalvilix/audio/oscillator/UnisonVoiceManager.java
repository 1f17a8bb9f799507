/*
 * Routes oscillator settings and rendering across up to five unison voices, along one of two
 * paths: in poly mode every setter forwards to the VoiceBase row picked by mode, and in mono mode
 * to the NoteVoices mixers. Each setter first stores its value in a field, so setMode and
 * setMonoMode can replay every stored value onto the newly active set. initialize must run before
 * the voice-slot methods, because it creates the SourceSlot array that every voice and mixer
 * shares and then pushes zero defaults. Rendering always draws voice 0 and draws voices 1 and up
 * only while unison is enabled.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * Manages unison voice allocation, unison detuning/panning, and oscillator mode selection,
 * or the note voices when mono mode is active.
 */
public class UnisonVoiceManager {
    /**
     * Filter modes indexed by filterIndex; filterNames holds the label for the same index, so both
     * arrays must keep the same length and order.
     */
    private static final int[] modeSteps = {1, 3, 2};
    private static final String[] filterNames = {"LP", "BP", "HP"};
    /**
     * Turns a level value into a filter index: (value + 63) * 3 / 126 gives 0 at -63, 1.5
     * (truncated to 1) at 0, and 3 at 63, which setLevel clamps to 2.
     */
    private static final float modeScale = (float) modeSteps.length / 126.0F;
    private static final int modeCount = modeSteps.length;

    /**
     * One slot per signal source, shared by every voice and mixer; it stays null until initialize
     * runs, so the voice-slot methods depend on that call.
     */
    private SourceSlot[] voiceStates;
    private boolean unisonEnabled = false;
    private boolean hiResEnabled;
    private float unisonSpread = 0.0F;
    /**
     * Voices drawn per block while unison is on; setUnisonVoiceCount caps it at maxUnisonVoices.
     */
    private int unisonVoiceCount = 1;
    private final int maxUnisonVoices;
    /**
     * These and the mono, sustain, frequency, offset, retrigger and pan fields below keep the last
     * value each setter received, so a mode switch can push them to the new voices.
     */
    private int noteIndex;
    private int coarseOffset;
    private int levelParam;
    private float glide = 0.0F;
    private int filterIndex;

    private boolean monoMode = false;
    private boolean sustainActive = false;
    private float baseFrequency = 440.0F;
    private float offsetAmount = 0.0F;
    private boolean retrigger = false;
    private int pan;

    /**
     * Row of voiceTable in use, in the order the constructor fills the rows; the casts elsewhere
     * rely on 4 holding NoiseOscillator and 5 holding DualChannelFilter.
     */
    private int mode = 0;
    /**
     * Combines baseFrequency with the note, semitone, cents and fine values into pitch through
     * computeGain; in poly mode 5 the filters receive these values instead.
     */
    private PitchScale controller = new PitchScale();

    private VoiceBase[] activeVoices;
    private final VoiceBase[][] voiceTable;
    public NoteVoices[] mixers;
    /**
     * Last result of controller.computeGain, also read by getCoarseText to format the noise filter
     * cutoff.
     */
    public float pitch = 440.0F;

    /**
     * Accepts only 1, 2, 3 and 5 voices, the counts refreshPositions has layouts for; any other
     * count throws.
     */
    public UnisonVoiceManager(boolean hiRes, int maxVoices) {
        switch (maxVoices) {
            case 1:
            case 2:
            case 3:
            case 5:
                if (maxVoices > 5) {
                    throw new RuntimeException("ERROR: maxUnisonVoices cannot be higher than 5");
                }
                this.maxUnisonVoices = maxVoices;
                hiResEnabled = hiRes;
                // Six rows, one per oscillator mode, each with maxVoices instances, so every
                // unison voice owns an oscillator in every mode and a mode switch only repoints
                // activeVoices.
                VoiceBase[][] voices = new VoiceBase[][]{
                        new VoiceBase[maxVoices],
                        new VoiceBase[maxVoices],
                        new VoiceBase[maxVoices],
                        new VoiceBase[maxVoices],
                        new VoiceBase[maxVoices],
                        new VoiceBase[maxVoices]
                };
                NoteVoices[] nv = new NoteVoices[maxVoices];
                for (int i = 0; i < maxVoices; ++i) {
                    voices[0][i] = new SmoothOscillator();
                    voices[1][i] = new RampOscillator();
                    voices[2][i] = new ClippedOscillator();
                    voices[3][i] = new PulseOscillator();
                    voices[4][i] = new NoiseOscillator(hiRes);
                    voices[5][i] = new DualChannelFilter(hiRes);
                    nv[i] = new NoteVoices();
                }
                this.voiceTable = voices;
                activeVoices = voiceTable[mode];
                mixers = nv;
                return;
            default:
                throw new RuntimeException("ERROR: maxUnisonVoices must be one of the following: 1, 2, 3, 5");
        }
    }

    /**
     * In mono mode passes the value to each mixer's processBlock; in poly mode the value is unused
     * and each active voice only gets its needsUpdate flag set.
     */
    public final void resetVoices(int value) {
        if (monoMode) {
            for (NoteVoices mixer : mixers) {
                mixer.processBlock(value);
            }
        } else {
            for (VoiceBase v : activeVoices) {
                v.markUpdate();
            }
        }
    }

    /**
     * Builds one SourceSlot per source and hands the same array to all oscillators in all six rows
     * and to every mixer, so slot changes made later through setVoiceNote or holdVoice reach all
     * of them at once.
     */
    public void initialize(AudioStreamer streamer, ArrayQueue queue, SignalSource[] sources, WaveformOscillator waveform) {
        int voiceCount = sources.length;
        SourceSlot[] vs = new SourceSlot[voiceCount];

        for (int i = 0; i < voiceCount; ++i) {
            vs[i] = new SourceSlot();
        }

        voiceStates = vs;

        for (VoiceBase[] voices : voiceTable) {
            for (VoiceBase voice : voices) {
                voice.attach(streamer, sources, vs, waveform);
            }
        }

        for (NoteVoices mixer : mixers) {
            mixer.init(streamer, queue, sources, vs, waveform);
        }

        // Each of these setters also recomputes pitch, so after initialize the active voices
        // already carry a frequency.
        setNote(0);
        setCoarse(0);
        setLevel(0);
        setGlide(0.0F);
    }

    /**
     * After a slot change, only noise (4) and dual-channel filter (5) voices in poly mode get
     * updateStates; other modes and mono mode need no call here.
     */
    void refreshVoiceMode() {
        if (!monoMode) {
            if (mode == 5) {
                for (VoiceBase v : activeVoices) {
                    ((DualChannelFilter) v).updateStates();
                }
            } else if (mode == 4) {
                for (VoiceBase v : activeVoices) {
                    ((NoiseOscillator) v).updateStates();
                }
            }
        }
    }

    /**
     * Points this voice's slot at a source index; releaseVoice stores -1 instead.
     */
    public void setVoiceNote(int voiceIndex, int slot) {
        voiceStates[voiceIndex].sourceIndex = slot;
        refreshVoiceMode();
    }

    public void releaseVoice(int voiceIndex) {
        voiceStates[voiceIndex].sourceIndex = -1;
        refreshVoiceMode();
    }

    /**
     * The bipolar flag set here makes that source add to the pan depth in
     * VoiceBase.computeIncrement.
     */
    public void holdVoice(int voiceIndex) {
        voiceStates[voiceIndex].bipolar = true;
        refreshVoiceMode();
    }

    public void unholdVoice(int voiceIndex) {
        voiceStates[voiceIndex].bipolar = false;
        refreshVoiceMode();
    }

    /**
     * Returns false if any mixer render in mono mode returned false; the poly path always returns
     * true. outputL and modInputs are indexed by unison voice, so with unison on they need
     * unisonVoiceCount entries; outputR and modInputs may be null.
     */
    public boolean processAudio(float[][][] outputL, float[][][] outputR, float panLeft, float panRight,
                                float[][][] modInputs, float modAmount, float modDepth, int frameCount) {
        boolean ok = true;

        if (monoMode) {
            if (!mixers[0].renderOutput(outputL[0], modInputs != null ? modInputs[0][0] : null,
                    modAmount, modDepth, frameCount)) {
                ok = false;
            }

            if (unisonEnabled) {
                for (int i = 1; i < unisonVoiceCount; ++i) {
                    if (!mixers[i].renderOutput(outputL[i], modInputs != null ? modInputs[i][0] : null,
                            modAmount, modDepth, frameCount)) {
                        ok = false;
                    }
                }
            }
        } else {
            // Voice 0 is drawn even with unison off, so a single voice still sounds.
            activeVoices[0].render(outputL[0][0], outputR != null ? outputR[0][0] : null,
                    panLeft, panRight,
                    modInputs != null ? modInputs[0][0] : null,
                    modAmount, modDepth, frameCount);

            if (unisonEnabled) {
                for (int i = 1; i < unisonVoiceCount; ++i) {
                    activeVoices[i].render(outputL[i][0], outputR != null ? outputR[i][0] : null,
                            panLeft, panRight,
                            modInputs != null ? modInputs[i][0] : null,
                            modAmount, modDepth, frameCount);
                }
            }
        }

        return ok;
    }

    /**
     * Draws the poly voices into one buffer row each with no modulation, pan 0 and 1, level depth
     * 0 and rate 1; it uses activeVoices even in mono mode.
     */
    public void processBlock(float[][] buffer, int frameCount) {
        activeVoices[0].render(buffer[0], null, 0.0F, 1.0F, null, 0.0F, 1.0F, frameCount);

        if (unisonEnabled) {
            for (int i = 1; i < unisonVoiceCount; ++i) {
                activeVoices[i].render(buffer[i], null, 0.0F, 1.0F, null, 0.0F, 1.0F, frameCount);
            }
        }
    }

    /**
     * Sustain switches every poly voice to the fixed-pitch step in VoiceBase.computeIncrement.
     */
    public void setSustainActive(boolean sustain) {
        sustainActive = sustain;
        if (!monoMode) {
            for (VoiceBase v : activeVoices) {
                v.setFixedPitch(sustain);
            }

            // setLevel picks the noise filter only while sustain is off, so in hi-res noise mode
            // the stored coarse and level values are re-applied to move between filter choice and
            // pitch control.
            if (mode == 4 && hiResEnabled) {
                setCoarse(coarseOffset);
                setLevel(levelParam);
            }
        }
    }

    /**
     * In poly filter mode the note also goes to each DualChannelFilter as coarse tune; re-applying
     * the base frequency lets pitch follow the controller's new mode.
     */
    public void setNote(int note) {
        noteIndex = note;
        controller.setMode(note);

        if (mode == 5 && !monoMode) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setCoarseTune(note);
            }
        }

        setBaseFrequency(baseFrequency);
    }

    /**
     * Picks the label source in the same branch order the setters use, so the text matches
     * whatever the coarse control currently drives.
     */
    public String getCoarseText() {
        if (monoMode) {
            return controller.formatValue();
        } else if (mode == 5) {
            return ((DualChannelFilter) activeVoices[0]).leftParams.formatValue();
        } else if (mode == 4 && hiResEnabled && !sustainActive && controller.mode == 2) {
            NoiseOscillator nv = (NoiseOscillator) activeVoices[0];
            return nv.filter.formatCutoff(pitch);
        } else {
            return controller.formatValue();
        }
    }

    /**
     * In poly filter mode the offset only reaches the left-channel coarse tune and pitch is left
     * alone.
     */
    public void setCoarse(int offset) {
        coarseOffset = offset;

        if (mode == 5 && !monoMode) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setLeftCoarseTune(offset);
            }
        } else {
            controller.setSemitones(offset);
            setBaseFrequency(baseFrequency);
        }
    }

    /**
     * In hi-res noise mode with sustain off, shows the filter label chosen by setLevel instead of
     * cents.
     */
    public String getFineText() {
        if (monoMode) {
            return controller.formatCents();
        } else if (mode == 5) {
            return ((DualChannelFilter) activeVoices[0]).rightParams.formatValue();
        } else if (mode == 4 && hiResEnabled && !sustainActive) {
            return filterNames[filterIndex];
        } else {
            return controller.formatCents();
        }
    }

    /**
     * In poly filter mode the amount goes to each filter's fine tune instead of the controller.
     */
    public void setGlide(float amount) {
        glide = amount;

        if (mode == 5 && !monoMode) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setFineTune(amount);
            }
        } else {
            controller.setFineValue(amount);
            setBaseFrequency(baseFrequency);
        }
    }

    /**
     * The value takes one of three roles: cents in mono mode and most modes, right-channel coarse
     * tune in poly filter mode, and filter choice in hi-res noise mode with sustain off.
     */
    public void setLevel(int value) {
        levelParam = value;

        if (monoMode) {
            // 0.007936508 is about 1/126, so 63 gives 0.5 and -63 gives -0.5.
            float cents = (float) value * 0.007936508F;
            controller.setCents(cents);
            setBaseFrequency(baseFrequency);
        } else if (mode == 5) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setRightCoarseTune(value);
            }
        } else if (mode == 4 && hiResEnabled && !sustainActive) {
            // Value 30 gives 93 * 3 / 126 = 2.21, truncated to 2, which selects modeSteps[2] = 2
            // and the label HP; the clamp only acts where the product reaches 3.
            int sel = (int) ((float) (value + 63) * modeScale);
            if (sel >= modeCount) {
                sel = modeCount - 1;
            }
            filterIndex = sel;

            for (VoiceBase v : activeVoices) {
                ((NoiseOscillator) v).filter.setMode(modeSteps[sel]);
            }
        } else {
            float cents = (float) value * 0.007936508F;
            controller.setCents(cents);
            setBaseFrequency(baseFrequency);
        }
    }

    /**
     * Mode 5 gets the raw frequency, since the setters send its tuning to the filters directly;
     * all other paths get the controller's pitch, which mixers receive through setVolume.
     */
    public void setBaseFrequency(float freq) {
        baseFrequency = freq;
        pitch = controller.computeGain(freq);

        if (monoMode) {
            for (NoteVoices mixer : mixers) {
                mixer.setVolume(pitch);
            }
        } else if (mode == 5) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setFrequency(freq);
            }
        } else {
            for (VoiceBase v : activeVoices) {
                v.setFrequency(pitch);
            }
        }
    }

    /**
     * Returns the frequency field of the first mixer's active voice or of the first poly voice.
     */
    public float getCurrentLevel() {
        return monoMode ? mixers[0].activeVoice.frequency : activeVoices[0].frequency;
    }

    public void setOffset(float amount) {
        offsetAmount = amount;

        if (monoMode) {
            for (NoteVoices mixer : mixers) {
                mixer.setPitch(amount);
            }
        } else {
            for (VoiceBase v : activeVoices) {
                v.setLevel(amount);
            }
        }
    }

    public void setRetrigger(boolean retrig) {
        retrigger = retrig;

        if (monoMode) {
            for (NoteVoices mixer : mixers) {
                mixer.setMuted(retrig);
            }
        } else {
            for (VoiceBase v : activeVoices) {
                v.setLinked(retrig);
            }
        }
    }

    /**
     * Only a real change recomputes positions and flags voices, so repeating the same value does
     * nothing.
     */
    public void setUnisonEnabled(boolean enabled) {
        boolean prev = unisonEnabled;
        unisonEnabled = enabled;
        if (enabled != prev) {
            refreshPositions(true);

            if (!monoMode) {
                for (VoiceBase v : activeVoices) {
                    v.markUpdate();
                }
            }
        }
    }

    public void setUnisonSpread(float spread) {
        unisonSpread = spread;
        refreshPositions(true);
    }

    /**
     * Counts above maxUnisonVoices are cut down; a count such as 4 passes and matches no layout in
     * refreshPositions, which then leaves the tunings as they were.
     */
    public void setUnisonVoiceCount(int count) {
        if (count > maxUnisonVoices) {
            count = maxUnisonVoices;
        }

        int prev = unisonVoiceCount;
        unisonVoiceCount = count;
        if (count != prev) {
            refreshPositions(true);

            if (unisonEnabled && !monoMode) {
                for (VoiceBase v : activeVoices) {
                    v.markUpdate();
                }
            }
        }
    }

    // Spreads the unison voices over detune amounts and phase offsets.
    void refreshPositions(boolean updateFreq) {
        // Coarse is spread times a per-voice factor and fine a cycle fraction that
        // VoiceBase.setTuning turns into a start phase; with spread 1 and three voices in mode 0
        // the detunes are 0, -0.8 and 0.8 with phases 0, 0.3333 and 0.6667.
        if (unisonEnabled) {
            if (monoMode) {
                switch (unisonVoiceCount) {
                    case 1:
                        mixers[0].setBalance(0.0F, 0.0F);
                        break;
                    case 2:
                        mixers[0].setBalance(-0.6F * unisonSpread, 0.0F);
                        mixers[1].setBalance(0.6F * unisonSpread, 0.5F);
                        break;
                    case 3:
                        mixers[0].setBalance(0.0F, 0.0F);
                        mixers[1].setBalance(-0.8F * unisonSpread, 0.3333F);
                        mixers[2].setBalance(0.8F * unisonSpread, 0.6667F);
                        break;
                    case 5:
                        mixers[0].setBalance(0.0F, 0.0F);
                        mixers[1].setBalance(0.5F * unisonSpread, 0.5F);
                        mixers[2].setBalance(-1.0F * unisonSpread, 0.3333F);
                        mixers[3].setBalance(-0.5F * unisonSpread, 0.1667F);
                        mixers[4].setBalance(1.0F * unisonSpread, 0.6667F);
                }
            } else {
                switch (unisonVoiceCount) {
                    case 1:
                        activeVoices[0].setTuning(0.0F, 0.0F);
                        break;
                    case 2:
                        activeVoices[0].setTuning(-0.6F * unisonSpread, 0.0F);
                        activeVoices[1].setTuning(0.6F * unisonSpread, 0.5F);
                        break;
                    case 3:
                        // Clipped, pulse and filter modes give both outer voices phase 0.5 instead
                        // of thirds.
                        switch (mode) {
                            case 2:
                            case 3:
                            case 5:
                                activeVoices[0].setTuning(0.0F, 0.0F);
                                activeVoices[1].setTuning(-0.8F * unisonSpread, 0.5F);
                                activeVoices[2].setTuning(0.8F * unisonSpread, 0.5F);
                                break;
                            default:
                                activeVoices[0].setTuning(0.0F, 0.0F);
                                activeVoices[1].setTuning(-0.8F * unisonSpread, 0.3333F);
                                activeVoices[2].setTuning(0.8F * unisonSpread, 0.6667F);
                        }
                        break;
                    case 5:
                        // Five voices: quarter and three-quarter phases in modes 2, 3 and 5,
                        // sixths and thirds elsewhere.
                        switch (mode) {
                            case 2:
                            case 3:
                            case 5:
                                activeVoices[0].setTuning(0.0F, 0.0F);
                                activeVoices[1].setTuning(0.5F * unisonSpread, 0.25F);
                                activeVoices[2].setTuning(-1.0F * unisonSpread, 0.75F);
                                activeVoices[3].setTuning(-0.5F * unisonSpread, 0.25F);
                                activeVoices[4].setTuning(1.0F * unisonSpread, 0.75F);
                                break;
                            default:
                                activeVoices[0].setTuning(0.0F, 0.0F);
                                activeVoices[1].setTuning(0.5F * unisonSpread, 0.5F);
                                activeVoices[2].setTuning(-1.0F * unisonSpread, 0.3333F);
                                activeVoices[3].setTuning(-0.5F * unisonSpread, 0.1667F);
                                activeVoices[4].setTuning(1.0F * unisonSpread, 0.6667F);
                        }
                }
            }
        } else {
            // With unison off every entry returns to zero detune and phase, not only the first
            // unisonVoiceCount.
            if (monoMode) {
                for (NoteVoices mixer : mixers) {
                    mixer.setBalance(0.0F, 0.0F);
                }
            } else {
                for (VoiceBase v : activeVoices) {
                    v.setTuning(0.0F, 0.0F);
                }
            }
        }

        // setMode and setMonoMode pass false because they call setBaseFrequency themselves right
        // after.
        if (updateFreq) {
            setBaseFrequency(baseFrequency);
        }
    }

    public void setPan(int panValue) {
        pan = panValue;

        if (monoMode) {
            for (NoteVoices mixer : mixers) {
                mixer.setChannel(panValue);
            }
        } else {
            for (VoiceBase v : activeVoices) {
                v.setStage(panValue);
            }
        }
    }

    /**
     * True only in mono mode while the first mixer reports releasing.
     */
    public boolean isMonoReady() {
        return monoMode && mixers[0].isReleasing();
    }

    /**
     * Only when the first mixer is sustaining; mixers past unisonVoiceCount, or past 0 with unison
     * off, keep their loop.
     */
    public void advanceMono() {
        if (monoMode) {
            if (mixers[0].isSustaining()) {
                mixers[0].clearLoop();

                if (unisonEnabled) {
                    for (int i = 1; i < unisonVoiceCount; ++i) {
                        mixers[i].clearLoop();
                    }
                }
            }
        }
    }

    /**
     * Replays every stored setting so the newly chosen path, mixers or voices, gets the same
     * state; coarse, level and glide come after sustain because setLevel branches on
     * sustainActive.
     */
    public void setMonoMode(boolean mono) {
        monoMode = mono;
        refreshVoiceMode();
        refreshPositions(false);
        setBaseFrequency(baseFrequency);
        setOffset(offsetAmount);
        setSustainActive(sustainActive);
        setRetrigger(retrigger);
        setPan(pan);

        setCoarse(coarseOffset);
        setLevel(levelParam);

        setGlide(glide);
    }

    /**
     * newMode must lie in 0..5, since it indexes voiceTable directly; the note goes to the filters
     * here because setNote is not part of the replay below.
     */
    public void setMode(int newMode) {
        mode = newMode;
        activeVoices = voiceTable[newMode];

        if (mode == 5 && !monoMode) {
            for (VoiceBase v : activeVoices) {
                ((DualChannelFilter) v).setCoarseTune(noteIndex);
            }
        }

        refreshVoiceMode();
        refreshPositions(false);
        setBaseFrequency(baseFrequency);
        setOffset(offsetAmount);
        setSustainActive(sustainActive);
        setRetrigger(retrigger);
        setPan(pan);

        setCoarse(coarseOffset);
        setLevel(levelParam);

        setGlide(glide);
    }

    /**
     * Cycles through the six modes, so 5 wraps to 0.
     */
    public int getNextMode() {
        int next = mode + 1;
        return next > 5 ? 0 : next;
    }

    public int getVoiceState() {
        return monoMode ? mixers[0].getActiveCount() : activeVoices[0].nextStage();
    }

    public int getControllerValue() {
        return controller.nextMode();
    }
}
