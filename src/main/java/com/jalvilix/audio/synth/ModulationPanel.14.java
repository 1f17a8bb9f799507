package com.jalvilix.audio.synth;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.midi.core.AbstractMidiListener;
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiListenerList;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

// Handles incoming MIDI messages (clock, transport and controller messages) and the
// tempo measurement driven by MIDI clock pulses and taps.
public class ModulationPanel extends StepSequencer implements MidiParserListener {
    static public boolean enabled = false;
    static public boolean automationEnabled = true;

    ButtonGridState clockSource;
    boolean       dirty  = false;
    boolean       bankSelected  = false;
    boolean       bankPending	= false;
    int           beatDivisor  = 1;
    int  		  lastSlot     = -1;
    private long          firstPulseTime;  // in nanoseconds
    private TickListener cancelTask	= new TempoTimerListener(this);
    Ticker        sessionPatch;
    int           baseNote  = 48;
    private int   lastIndex = -1;
    private long          lastPollTime;    // in nanoseconds

    MidiEventListener midiListener;
    boolean syncActive;
    public boolean gridVisible;
    public boolean enabled2;
    public int currentBank;

    @Override
    public void onPitchBend(MidiPort port, int channel, int upper, int lower) {
        if (isMidiActive() && (stepMode  & 0x01) == 0x01) {
            for (int pg = 0; pg < trackCount; pg++) {
                if (matchesTrackChannel(pg, channel, upper)) {
                    // The lower value is clamped to -100..100 before being narrowed to a byte.
                    writeVoiceValue(pg, 41, (byte)ChannelDefaults.clamp((int)lower, -100, 100), false, -1);
                    // Outputs are refreshed only when the changed track is the one currently
                    // shown.
                    if (pg == currentTrack) refreshPageOutputs();
                }
            }
            startRepeatTimer();
        }
    }
    @Override
    public void onChannelPressure(MidiPort port, int channel, int thisChannel, int parameter) { }
    @Override
    public void onProgramChange(MidiPort port, int channel, int thisChannel, int parameter) {
        if (isMidiActive() && (latchMode & 0x01) == 0x01) {
            if (matchesChannel(channel, thisChannel)) {
                // Program numbers of maxSteps or higher are ignored.
                if (parameter<maxSteps) selectPattern(parameter, true);
            }
            startRepeatTimer();
        }
    }
    public void addMidiReceiver(AbstractMidiListener midiReceiver) {
        // Triggering is switched off while the receiver set is being changed.
        triggerEnabled = false;
        // A single receiver is stored directly. A second distinct receiver turns the field into a
        // MidiListenerList, and adding the same single receiver again is ignored.
        if (midiListener == null) {
            midiListener=midiReceiver;
        } else if (midiListener instanceof AbstractMidiListener && midiReceiver!=midiListener) {
            MidiListenerList vector=new MidiListenerList();
            vector.add((AbstractMidiListener)midiListener);
            vector.add(midiReceiver);
            midiListener=vector;
        } else if (midiListener instanceof MidiListenerList) {
            ((MidiListenerList)midiListener).add(midiReceiver);
        }
        triggerEnabled = (midiReceiver!=null);
        if (isMidiActive()) {
            resetClockState();
            startRecordingThread();
        }
    }
    public void removeMidiReceiver(AbstractMidiListener midiReceiver) {
        triggerEnabled = false;
        if (midiListener instanceof AbstractMidiListener  && midiReceiver == midiListener) {
            midiListener = null;
        } else if (midiListener instanceof MidiListenerList ) {
            MidiListenerList vector = (MidiListenerList)midiListener ;
            vector.remove(midiReceiver);
            // When only one receiver remains, it is unwrapped from the list and stored directly
            // again.
            if (vector.size() == 1) {
                midiListener = vector.get(0);
                vector.clear();
            }
        }
        // This tests the argument rather than the remaining receivers.
        triggerEnabled = (midiReceiver!=null);
        if (isMidiActive()) {
            resetClockState();
        }
    }
    @Override
    protected void resetMixerDefaults() {
        super.resetMixerDefaults();
        updateSeekBars();
    }
    // Restarts the 4.5 s timeout of the tap tempo measurement
    void startTempoTimer() {
        if (sessionPatch!=null) {
            sessionPatch.reset();
        } else {
            // The ticker is created lazily on the first tap and reused afterwards. Each later tap
            // only resets it.
            sessionPatch = new Ticker(4500, 1, cancelTask);
        }
    }
    // Tap tempo: recomputes the average tempo since the first tap on every fourth tap
    void measureTempo() {
        startTempoTimer();
        // lastSlot of -1 means no tap is in progress, so this tap only records the start time.
        if (lastSlot==-1) {
            firstPulseTime	= System.nanoTime();
            lastSlot 		= 0;
        } else {
            lastSlot++;
            // The tempo is recomputed only after every fourth interval, which smooths out jitter
            // between single taps.
            if (lastSlot%4==0) {
                // Average tap interval in ms over lastSlot intervals since the first tap. For
                // example, four intervals over 2000 ms give 500 ms per tap, which is 120 bpm.
                double _bpm    = 60000.0/((System.nanoTime()-firstPulseTime)*1e-6/(double)(lastSlot));
                // Adding 0.5 before truncating rounds to the nearest tenth. For example, 119.96
                // becomes 120.0.
                float bpmf   = (int)(((float)(_bpm*10.0f))+0.5f)/10.0f; // Round to one decimal place
                if (volumeValue!=0 || pitchValue!=0) {
                    resetMixerDefaults();
                }
                setPitch(bpmf);
                refreshValues();
                markDirty();
            }
        }
    }
    /**
     * The clock window returns to its initial size of 48 pulses, and -1 makes the next clock pulse
     * start a new measurement.
     */
    private void resetClockState() {
        baseNote = 48;
        lastIndex = -1;
        currentHarmony.beginUpdate();
        sendAutomation();
        currentHarmony.endUpdate();
        onRelease();
    }
    public void resetClockCounter() {
        baseNote = 48;
        lastIndex = -1;
    }

    @Override
    public void onSystemRealtime(MidiPort port, int channel, int midiByte) {
        if (isMidiActive() && MidiFilter.matchesDefaultChannel(channel)) {
            switch (midiByte) {
                case 0xfb: // continue
                    if ((patternMode & 0x01) == 0x01) startPlayback(false);
                    startRepeatTimer();
                    break;
                case 0xfc: // stop
                    if ((patternMode & 0x01) == 0x01) {
                        // A stop while running halts playback. A stop while already halted clears
                        // the loop instead.
                        if (running) {
                            onAttached(false);
                            pushDisplayState();
                        } else {
                            setLoop(false);
                        }
                    }
                    startRepeatTimer();
                    break;
                case 0xfa: // start
                    if ((patternMode & 0x01) == 0x01) {
                        // Start plays from the beginning, which differs from continue. When
                        // recording, the start time is updated before playback begins.
                        setLoop(false);
                        if (recordingEnabled) updateStartTime();
                        startPlayback(false);
                        if (recordingEnabled) refreshTransport();
                    }
                    startRepeatTimer();
                    break;
                case 0xf8:
                    if ((trackMode & 0x01) == 0x01 && !tempoLocked) {
                        // Online-sync to MIDI clock pulse
                        if (lastIndex == -1) {
                            lastPollTime = System.nanoTime();
                            lastIndex = 1;
                        } else if (lastIndex == baseNote) {
                            // Average pulse interval in ms over the last baseNote pulses. MIDI
                            // clock runs at 24 pulses per quarter note, so bpm = 60000 / (24 *
                            // interval) = 2500 / interval.
                            double _ives =  (System.nanoTime() - lastPollTime)*1e-6 / (double) baseNote;
                            lastPollTime    = System.nanoTime();
                            double _bpm = 2500.0 / _ives;
                            float bpmf = (int)(((float)(_bpm*10.0f))+0.5f)/10.0f; // Round to one decimal place;
                            lastIndex   = 1;
                            // The measurement window grows with tempo so that each window spans
                            // roughly the same time. For example, 120.0 bpm gives 48 pulses (two
                            // beats) and 60.0 bpm gives 24 pulses.
                            baseNote = (int) (0.4f * bpmf);
                            if (volumeValue!=0 || pitchValue!=0) {  // revert to defaults
                                resetMixerDefaults();
                            }
                            setPitch(bpmf);
                            refreshValues();
                        } else {
                            lastIndex++;
                        }
                    }
            }
        }
    }
    @Override
    public void onRpn(MidiPort port, int channel, int thisChannel, int parameterNumberLsb, int parameterValue) {
    }
    @Override
    public void onNrpn(MidiPort port, int channel, int thisChannel, int parameterNumberLsb, int parameterValue) {
        if (isMidiActive() && (stepMode  & 0x01) == 0x01) {
            if (matchesChannel(channel, thisChannel)) {
                switch (parameterNumberLsb) {
                    case 0x8A: // NRPN 138: tempo
                        // The raw NRPN value carries ten times the tempo. It is clamped to
                        // 200..9990, so the result is 20.0 to 999.0 bpm.
                        setGlobalLevel((float)ChannelDefaults.clamp((int)parameterValue, 200, 9990)/10.0f, false); // Scale MIDI value by 10 in advance to yield 20.0... 999.0 bpm
                        refreshValues();
                        break;
                }
            }
            startRepeatTimer();
        }
    }

}
