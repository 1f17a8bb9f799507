package com.jalvilix.audio.synth;

import android.os.Handler;
import android.os.HandlerThread;

import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;

/**
 * Receives parsed MIDI input and maps it onto voices, tracks, layers and harmony state of the
 * sequencer it extends. Note events pass only while isMidiActive() holds, and note events also
 * need bit 0 of voiceMode set.
 */
public class ModulationPanel extends StepSequencer implements MidiParserListener {
    
    HandlerThread meterThread;
    Handler meterHandler;
    
    public static boolean autoRefresh = true;
    static final int[] fourIndexes = {0, 1, 2, 3};
    
    public static int activeBank = 0;

    public static boolean autoReleaseEnabled = true;

    static boolean initDone = false;

    KeyboardState activeControl;
    
    PressableIconButton[] rowButtons;

    MultiControlPanel bank;
    
    ExtendedButtonPanel bindingExtras;
    
    public ChannelStripControls gridController;
    public StepPanelControls arpPanel;
    
    boolean dualMode;

    
    int colSpan = 4;
    boolean bypassFlag = false;
    boolean armed = false;

    public int bankIndex = 0;
    public int layoutMode = 0;
    boolean dirty = false;
    
    PressableIconButton[] pitchVoices;
    public boolean enabled2;

    int bankOffset = 0;
    Handler mainHandler = null;
    Handler handler2 = null;
    
    /**
     * Lights or clears the on-screen pad for one voice. Ids at or above defaultVoiceCount are
     * ignored. Any runtime error from the button arrays, such as an index past the end of
     * pitchVoices, is swallowed, so a missing or short button array never stops note handling.
     */
    void setVoiceGate(int id, boolean st) {
        if (id >= defaultVoiceCount) return;
        if (rowButtons != null) {
            try {
                // in layout mode 1 the row buttons show the upper twelve voices
                int idx = (layoutMode == 1) ? (id-12) : id;
                // Only indices 0 to 11 reach rowButtons. In layout mode 1, voice 15 maps to button
                // 3, and voices below 12 show nothing there.
                if (idx>=0 && idx<12) if (st) rowButtons[idx].press(); else rowButtons[idx].release();
            } catch (RuntimeException ignored) {}
        }
        if (pitchVoices != null) {
            try {
                if (st) pitchVoices[id].press();
                else pitchVoices[id].release();
            } catch (RuntimeException ignored) {}
        }
    }

    
    /**
     * The thread must be started before its looper is read; getLooper() waits until the thread has
     * prepared one. Every delayed message from scheduleNoteOff and scheduleDetunedNoteOff goes
     * through meterHandler, so this must run before any note arrives.
     */
    private void startNoteOffThread(int priority) {
        HandlerThread hn = new HandlerThread("trgNoteOffHandlerThreadMidiIn", priority);
        hn.start();
        this.meterThread = hn;
        this.meterHandler = new Handler(meterThread.getLooper(), new MessageHandler(this));
    }
    
    /**
     * Quitting the looper drops messages still waiting, so a pad lit by a note may stay lit.
     * meterHandler is kept, and later posts go to a looper that has quit.
     */
    public void stopNoteOffThread() {
        if (meterThread != null) {
            meterThread.quit();
            meterThread = null;
        }
    }



    /**
     * Unless soloEnabled is set, incoming velocity is ignored and every track note is played at
     * 127.
     */
    void routeNoteOn(int slot, byte key, byte vel) {
        triggerTrackNote(slot, key, soloEnabled ? vel : (byte)127, false);
    }

    void routeNoteRelease(int slot, byte key) {
        writeFlagValue(slot, key, false);
    }

    /**
     * Plays a pad from a note and schedules its release. When muteEnabled is set, bank parameter 0
     * gets the inverted velocity scaled to 0 to 100: velocity 127 gives 0, velocity 0 gives 100,
     * and velocity 64 gives (63 * 100 / 127) = 49.6, cut to 49 by the byte cast.
     */
    void scheduleNoteOff(int pad, int velocity) {
        if (defaultVoiceCount <= pad) return;
        if (muteEnabled) handleIndexedParam(pad, 0, (byte) ((127 - velocity) * 100.0f / 127f));
        setPartFlag(pad, false);
        // The pad is lit now and cleared later by the message posted below, whose what field is
        // the pad index.
        setVoiceGate(pad, true);
        // The delay is lastCycleTime as read at this moment, so a later change does not move notes
        // already scheduled.
        meterHandler.sendMessageDelayed(meterHandler.obtainMessage(pad), lastCycleTime);
    }

    /**
     * Same as scheduleNoteOff, but the pad is written with the transposed key through
     * writeDualFlag instead of setPartFlag.
     */
    void scheduleDetunedNoteOff(int pad, byte key, int velocity) {
        if (defaultVoiceCount <= pad) return;
        if (muteEnabled) handleIndexedParam(pad, 0, (byte) ((127 - velocity) * 100.0f / 127f));
        writeDualFlag(pad, key, false, false);
        setVoiceGate(pad, true);
        meterHandler.sendMessageDelayed(meterHandler.obtainMessage(pad), lastCycleTime);
    }

    protected void pressLayerA(int pad) {
        if (defaultVoiceCount <= pad) return;
        onValueChanged(pad);
    }

    protected void releaseLayerA(int pad) {
        if (defaultVoiceCount <= pad) return;
        onSelectionChanged(pad);
    }

    void pressLayerB(int pad) {
        if (defaultVoiceCount <= pad) return;
        toggleBankOption(pad, -1);
        initLayerA(pad);
    }

    void releaseLayerB(int pad) {
        if (defaultVoiceCount <= pad) return;
        toggleBankMute(pad, -1);
        initLayerA(pad);
    }

    /**
     * Layer C is bounded by trackCount, not defaultVoiceCount as layers A and B are.
     */
    void pressLayerC(int pad) {
        if (trackCount <= pad) return;
        toggleVoiceOption(pad, -1);
        initLayerB(pad);
    }

    void releaseLayerC(int pad) {
        if (trackCount <= pad) return;
        toggleVoiceMute(pad, -1);
        initLayerB(pad);
    }

    /**
     * initDone is static, so this switches MIDI input for every instance at once.
     */
    public static void setMidiInputActive(boolean initDone0) {
        if (initDone0 != ModulationPanel.initDone) {
            ModulationPanel.initDone = initDone0;
        }
    }

    /**
     * Both the static switch and the sequence state must allow input; once endOfSequence is set,
     * note on and note off are dropped.
     */
    boolean isMidiActive() {
        return initDone && !endOfSequence;
    }

    public void clearHandlers() {
        this.mainHandler = null;
        this.handler2 = null;
    }

    public void setInputHandler(Handler h) {
        this.handler2 = h;
    }

    public void setOutputHandler(Handler h) {
        this.mainHandler = h;
    }

    /**
     * Adds recordCounter as a transpose and clamps to the MIDI range 0 to 127. With recordCounter
     * 5, 125 gives 127 rather than 130; with recordCounter -3, 1 gives 0.
     */
    static int clampTranspose(int note) {
        int shifted = recordCounter + note;
        if (shifted > 127) return 127;
        return shifted < 0 ? 0 : shifted;
    }

    /**
     * The transposed value and the table lookup use the argument named vel, while the pad velocity
     * comes from extra; ch and note choose the targets.
     */
    @Override
    public void onNoteOn(MidiPort src, int ch, int note, int vel, int extra) {
        // A pending handler wins over all routing: the first note after setOutputHandler is sent
        // to it with what = vel, arg1 = ch and arg2 = note, and nothing else happens for that
        // note.
        if (!isMidiActive()) return;
        // a waiting handler takes the next note once and is then cleared
        if (mainHandler != null) {
            Handler h = mainHandler;
            // clearHandlers also drops the handler set by setInputHandler, so both must be set
            // again for another capture.
            clearHandlers();
            h.sendMessage(h.obtainMessage(vel, ch, note));
            return;
        }
        // The capture above happens even when bit 0 of voiceMode is clear; only the routing below
        // depends on it.
        if ((voiceMode & 1) != 1) return;

        // The transpose is skipped at zero, which gives the same value as clampTranspose would for
        // input already in 0 to 127.
        int nn = recordCounter != 0 ? clampTranspose(vel) : vel;
        // A note may reach several tracks and several voices; each matching one is triggered, not
        // only the first.
        for (int t=0; t<trackCount; t++) {
            if (!matchesTrack(t, ch, note)) continue;
            routeNoteOn(t, (byte) nn, (byte) extra);
        }
        for (int a=0; a<defaultVoiceCount; a++) {
            if (!matchesVoice(a, ch, note)) continue;
            scheduleDetunedNoteOff(a, (byte) nn, extra);
        }
        // Notes that do not match the control mapping still restart the repeat timer before
        // returning.
        if (!matchesNote(ch, note)) {
            startRepeatTimer();
            return;
        }
        // Table index ranges: 0 to 23 play pads, 24 to 47 press layer A, 48 to 71 press layer B,
        // 72 to 83 press layer C, 84 resets the harmony, 85 to 108 release layer B, 109 to 120
        // release layer C, and 121 restores the harmony. Anything else does nothing.
        switch (ChannelDefaults.noteTable.toIndex(nn)) {
            case 0:
                scheduleNoteOff(0, extra);
                break;
            case 1:
                scheduleNoteOff(1, extra);
                break;
            case 2:
                scheduleNoteOff(2, extra);
                break;
            case 3:
                scheduleNoteOff(3, extra);
                break;
            case 4:
                scheduleNoteOff(4, extra);
                break;
            case 5:
                scheduleNoteOff(5, extra);
                break;
            case 6:
                scheduleNoteOff(6, extra);
                break;
            case 7:
                scheduleNoteOff(7, extra);
                break;
            case 8:
                scheduleNoteOff(8, extra);
                break;
            case 9:
                scheduleNoteOff(9, extra);
                break;
            case 10:
                scheduleNoteOff(10, extra);
                break;
            case 11:
                scheduleNoteOff(11, extra);
                break;
            case 12:
                scheduleNoteOff(12, extra);
                break;
            case 13:
                scheduleNoteOff(13, extra);
                break;
            case 14:
                scheduleNoteOff(14, extra);
                break;
            case 15:
                scheduleNoteOff(15, extra);
                break;
            case 16:
                scheduleNoteOff(16, extra);
                break;
            case 17:
                scheduleNoteOff(17, extra);
                break;
            case 18:
                scheduleNoteOff(18, extra);
                break;
            case 19:
                scheduleNoteOff(19, extra);
                break;
            case 20:
                scheduleNoteOff(20, extra);
                break;
            case 21:
                scheduleNoteOff(21, extra);
                break;
            case 22:
                scheduleNoteOff(22, extra);
                break;
            case 23:
                scheduleNoteOff(23, extra);
                break;
            case 24:
                pressLayerA(0);
                break;
            case 25:
                pressLayerA(1);
                break;
            case 26:
                pressLayerA(2);
                break;
            case 27:
                pressLayerA(3);
                break;
            case 28:
                pressLayerA(4);
                break;
            case 29:
                pressLayerA(5);
                break;
            case 30:
                pressLayerA(6);
                break;
            case 31:
                pressLayerA(7);
                break;
            case 32:
                pressLayerA(8);
                break;
            case 33:
                pressLayerA(9);
                break;
            case 34:
                pressLayerA(10);
                break;
            case 35:
                pressLayerA(11);
                break;
            case 36:
                pressLayerA(12);
                break;
            case 37:
                pressLayerA(13);
                break;
            case 38:
                pressLayerA(14);
                break;
            case 39:
                pressLayerA(15);
                break;
            case 40:
                pressLayerA(16);
                break;
            case 41:
                pressLayerA(17);
                break;
            case 42:
                pressLayerA(18);
                break;
            case 43:
                pressLayerA(19);
                break;
            case 44:
                pressLayerA(20);
                break;
            case 45:
                pressLayerA(21);
                break;
            case 46:
                pressLayerA(22);
                break;
            case 47:
                pressLayerA(23);
                break;
            case 48:
                pressLayerB(0);
                break;
            case 49:
                pressLayerB(1);
                break;
            case 50:
                pressLayerB(2);
                break;
            case 51:
                pressLayerB(3);
                break;
            case 52:
                pressLayerB(4);
                break;
            case 53:
                pressLayerB(5);
                break;
            case 54:
                pressLayerB(6);
                break;
            case 55:
                pressLayerB(7);
                break;
            case 56:
                pressLayerB(8);
                break;
            case 57:
                pressLayerB(9);
                break;
            case 58:
                pressLayerB(10);
                break;
            case 59:
                pressLayerB(11);
                break;
            case 60:
                pressLayerB(12);
                break;
            case 61:
                pressLayerB(13);
                break;
            case 62:
                pressLayerB(14);
                break;
            case 63:
                pressLayerB(15);
                break;
            case 64:
                pressLayerB(16);
                break;
            case 65:
                pressLayerB(17);
                break;
            case 66:
                pressLayerB(18);
                break;
            case 67:
                pressLayerB(19);
                break;
            case 68:
                pressLayerB(20);
                break;
            case 69:
                pressLayerB(21);
                break;
            case 70:
                pressLayerB(22);
                break;
            case 71:
                pressLayerB(23);
                break;
            case 72:
                pressLayerC(0);
                break;
            case 73:
                pressLayerC(1);
                break;
            case 74:
                pressLayerC(2);
                break;
            case 75:
                pressLayerC(3);
                break;
            case 76:
                pressLayerC(4);
                break;
            case 77:
                pressLayerC(5);
                break;
            case 78:
                pressLayerC(6);
                break;
            case 79:
                pressLayerC(7);
                break;
            case 80:
                pressLayerC(8);
                break;
            case 81:
                pressLayerC(9);
                break;
            case 82:
                pressLayerC(10);
                break;
            case 83:
                pressLayerC(11);
                break;
            case 84:
                // The view refresh and reload follow the reset so the screen and engine show the
                // new harmony state.
                currentHarmony.resetHarmony();
                refreshHarmonyView();
                reloadAll();
                break;
            case 85:
                releaseLayerB(0);
                break;
            case 86:
                releaseLayerB(1);
                break;
            case 87:
                releaseLayerB(2);
                break;
            case 88:
                releaseLayerB(3);
                break;
            case 89:
                releaseLayerB(4);
                break;
            case 90:
                releaseLayerB(5);
                break;
            case 91:
                releaseLayerB(6);
                break;
            case 92:
                releaseLayerB(7);
                break;
            case 93:
                releaseLayerB(8);
                break;
            case 94:
                releaseLayerB(9);
                break;
            case 95:
                releaseLayerB(10);
                break;
            case 96:
                releaseLayerB(11);
                break;
            case 97:
                releaseLayerB(12);
                break;
            case 98:
                releaseLayerB(13);
                break;
            case 99:
                releaseLayerB(14);
                break;
            case 100:
                releaseLayerB(15);
                break;
            case 101:
                releaseLayerB(16);
                break;
            case 102:
                releaseLayerB(17);
                break;
            case 103:
                releaseLayerB(18);
                break;
            case 104:
                releaseLayerB(19);
                break;
            case 105:
                releaseLayerB(20);
                break;
            case 106:
                releaseLayerB(21);
                break;
            case 107:
                releaseLayerB(22);
                break;
            case 108:
                releaseLayerB(23);
                break;
            case 109:
                releaseLayerC(0);
                break;
            case 110:
                releaseLayerC(1);
                break;
            case 111:
                releaseLayerC(2);
                break;
            case 112:
                releaseLayerC(3);
                break;
            case 113:
                releaseLayerC(4);
                break;
            case 114:
                releaseLayerC(5);
                break;
            case 115:
                releaseLayerC(6);
                break;
            case 116:
                releaseLayerC(7);
                break;
            case 117:
                releaseLayerC(8);
                break;
            case 118:
                releaseLayerC(9);
                break;
            case 119:
                releaseLayerC(10);
                break;
            case 120:
                releaseLayerC(11);
                break;
            case 121:
                currentHarmony.restoreHarmony();
                refreshHarmonyView();
                reloadAll();
                break;
            default:
                break;
        }
        // Reached on every routed note, whether or not the table index matched a case.
        startRepeatTimer();
    }

    @Override
    public void onNoteOff(MidiPort src, int ch, int note, int vel, int extra) {
        if (!isMidiActive()) return;
        if ((voiceMode & 1) != 1) return;

        // Must transpose exactly as onNoteOn does, or a note off would look up a different table
        // index than its note on.
        int nn = recordCounter != 0 ? clampTranspose(vel) : vel;
        for (int t=0; t<trackCount; t++) {
            if (!matchesTrack(t, ch, note)) continue;
            routeNoteRelease(t, (byte) nn);
        }
        for (int a=0; a<defaultVoiceCount; a++) {
            if (!matchesVoice(a, ch, note)) continue;
            // Only the pad display is cleared here; releasing the sound itself is left to the
            // delayed message from scheduleDetunedNoteOff.
            setVoiceGate(a, false);
        }
        if (matchesNote(ch, note)) {
            // Only indices 0 to 47 have a release action here; layer B and C presses are undone by
            // their own note-on indices 85 to 120, not by note off.
            switch (ChannelDefaults.noteTable.toIndex(nn)) {
                case 0:
                    setVoiceGate(0, false);
                    break;
                case 1:
                    setVoiceGate(1, false);
                    break;
                case 2:
                    setVoiceGate(2, false);
                    break;
                case 3:
                    setVoiceGate(3, false);
                    break;
                case 4:
                    setVoiceGate(4, false);
                    break;
                case 5:
                    setVoiceGate(5, false);
                    break;
                case 6:
                    setVoiceGate(6, false);
                    break;
                case 7:
                    setVoiceGate(7, false);
                    break;
                case 8:
                    setVoiceGate(8, false);
                    break;
                case 9:
                    setVoiceGate(9, false);
                    break;
                case 10:
                    setVoiceGate(10, false);
                    break;
                case 11:
                    setVoiceGate(11, false);
                    break;
                case 12:
                    setVoiceGate(12, false);
                    break;
                case 13:
                    setVoiceGate(13, false);
                    break;
                case 14:
                    setVoiceGate(14, false);
                    break;
                case 15:
                    setVoiceGate(15, false);
                    break;
                case 16:
                    setVoiceGate(16, false);
                    break;
                case 17:
                    setVoiceGate(17, false);
                    break;
                case 18:
                    setVoiceGate(18, false);
                    break;
                case 19:
                    setVoiceGate(19, false);
                    break;
                case 20:
                    setVoiceGate(20, false);
                    break;
                case 21:
                    setVoiceGate(21, false);
                    break;
                case 22:
                    setVoiceGate(22, false);
                    break;
                case 23:
                    setVoiceGate(23, false);
                    break;
                case 24:
                    releaseLayerA(0);
                    break;
                case 25:
                    releaseLayerA(1);
                    break;
                case 26:
                    releaseLayerA(2);
                    break;
                case 27:
                    releaseLayerA(3);
                    break;
                case 28:
                    releaseLayerA(4);
                    break;
                case 29:
                    releaseLayerA(5);
                    break;
                case 30:
                    releaseLayerA(6);
                    break;
                case 31:
                    releaseLayerA(7);
                    break;
                case 32:
                    releaseLayerA(8);
                    break;
                case 33:
                    releaseLayerA(9);
                    break;
                case 34:
                    releaseLayerA(10);
                    break;
                case 35:
                    releaseLayerA(11);
                    break;
                case 36:
                    releaseLayerA(12);
                    break;
                case 37:
                    releaseLayerA(13);
                    break;
                case 38:
                    releaseLayerA(14);
                    break;
                case 39:
                    releaseLayerA(15);
                    break;
                case 40:
                    releaseLayerA(16);
                    break;
                case 41:
                    releaseLayerA(17);
                    break;
                case 42:
                    releaseLayerA(18);
                    break;
                case 43:
                    releaseLayerA(19);
                    break;
                case 44:
                    releaseLayerA(20);
                    break;
                case 45:
                    releaseLayerA(21);
                    break;
                case 46:
                    releaseLayerA(22);
                    break;
                case 47:
                    releaseLayerA(23);
                    break;
                default:
                    break;
            }
        }
        startRepeatTimer();
    }

    @Override
    public void onPolyPressure(MidiPort src, int ch, int note, int nn, int val) {
    }

    /**
     * Writes a voice parameter and refreshes only the views that show it. Most refreshes are
     * limited to the current track; the knob, channel slot and band refreshes run for any slot.
     */
    protected void handleNoteParam(int slot, int sel, byte value) {
        writeVoiceValue(slot, sel, (byte) value, false, -1);
        switch (sel) {
            case 1:
            case 2:
                if (slot == currentTrack) refreshPitchControls();
                refreshKnobs(slot);
                break;
            case 3:
                if (slot == currentTrack) {
                    refreshPitch();
                    refreshEnvelopeView();
                    refreshSidePanelLevel();
                }
                updateChannelSlot(slot);
                break;
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                refreshBand(false, 1);
                break;
            case 60:
                if (slot == currentTrack) {
                    refreshPageDecays();
                    updateControls(false);
                }
                break;
            case 61:
                if (slot == currentTrack) {
                    refreshPageLevels();
                    updateControls(false);
                }
                break;
            default:
                if (slot == currentTrack) {
                    updateControls(false);
                }
                break;
        }
    }

    /**
     * Level counterpart of handleNoteParam; controls are refreshed with true here rather than
     * false.
     */
    protected void handleGroupParam(int slot, int sel, byte value) {
        writeVoiceLevel(slot, sel, (byte) value, -1);
        switch (sel) {
            case 0:
                if (slot == currentTrack) {
                    refreshPitch();
                    refreshEnvelopeView();
                    refreshSidePanelLevel();
                }
                updateChannelSlot(slot);
                break;
            case 51:
            case 52:
            case 53:
            case 65:
                updateStripColor(slot);
            // fall through
            case 54:
            case 55:
                refreshBand(true, 1);
                break;
            default:
                if (slot == currentTrack) {
                    updateControls(true);
                }
                break;
        }
    }

    protected void handlePartParam(int slot, int group, int sel, byte value) {
        // The group index is looked up through levelBanks of the current harmony, so slot and
        // group must be in range for that harmony.
        writeVoicePartValue(slot, currentHarmony.levelBanks[slot].slots[group], sel, (byte) value, false, -1);
        refreshGroupValues(1);
    }

    protected void handlePartParamSecondary(int slot, int group, int sel, byte value) {
        writeVoicePartLevel(slot, currentHarmony.levelBanks[slot].slots[group], sel, (byte) value, -1);
        refreshRowValues(1);
    }

    protected void handleLayerParam(int slot, int sel, byte value) {
        setVoicePartLevel(slot, currentHarmony.levelBanks[slot].slots[sel], (byte) value, -1);
        refreshRowValues(1);
        refreshGroupValues(1);
        updateStripMeter(slot);
    }

    protected void handleToggleA(int slot, byte value) {
        setVoiceFlag(slot, value == 1, -1);
    }

    protected void handleToggleB(int slot, byte value) {
        setVoiceOption(slot, value == 1, -1);
        initLayerB(slot);
    }

    protected void handleToggleC(int slot, byte value) {
        setVoiceMute(slot, value == 1, -1);
        initLayerB(slot);
    }

    /**
     * Bank counterpart of the voice handlers, keyed on currentBank instead of currentTrack.
     */
    protected void handleIndexedParam(int layer, int sel, byte value) {
        writeBankValue(layer, sel, (byte) value, false, -1);
        switch (sel) {
            case 2:
                if (layer == currentBank) updateSliders();
                refreshKnobs(layer);
                break;
            case 9:
                if (layer == currentBank) {
                    updateGateState();
                    pushVolume();
                    refreshVolumeView();
                    refreshPanel(true);
                }
                updateChannelSlot(layer);
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                refreshBand(false, 0);
                break;
            case 27:
                if (layer == currentBank) updateSliders();
                refreshKnobs(layer);
                break;
            default:
                if (layer == currentBank) refreshPanel(false);
                break;
        }
    }

    protected void handleIndexedToggle(int layer, int sel, byte value) {
        writeBankByte(layer, sel, (byte) value, -1);
        switch (sel) {
            case 1:
                if (layer == currentBank) {
                    updateGateState();
                    pushVolume();
                    refreshVolumeView();
                    refreshPanel(true);
                }
                updateChannelSlot(layer);
                break;
            case 2:
            case 3:
            case 4:
            case 13:
                updateStripColor(layer);
                refreshBand(true, 0);
                break;
            // Selectors 5 and 6 only refresh the band, without recoloring the strip.
            case 5:
                refreshBand(true, 0);
                break;
            case 6:
                refreshBand(true, 0);
                break;
            default:
                if (layer == currentBank) refreshPanel(true);
                break;
        }
    }

    protected void handleIndexedPartParam(int layer, int group, int k, byte value) {
        writeBankPartValue(layer, currentHarmony.bankChannels[layer].slots[group], k, (byte) value, false, -1);
        refreshGroupValues(0);
    }

    protected void handleIndexedPartToggle(int layer, int group, int k, byte value) {
        writeBankPartLevel(layer, currentHarmony.bankChannels[layer].slots[group], k, (byte) value, -1);
        refreshRowValues(0);
    }

    protected void handleIndexedLayer(int layer, int group, byte value) {
        setBankPartLevel(layer, currentHarmony.bankChannels[layer].slots[group], (byte) value, -1);
        refreshRowValues(0);
        refreshGroupValues(0);
        updateStripMeter(layer);
    }

    /**
     * gridController is read once into a local so the null check and the call use the same object.
     */
    protected void handleEnvelopeParam(int selector, byte value) {
        writeBankLevel(selector, (byte) value, false, -1);
        ChannelStripControls controls = gridController;
        if (selector == currentBank && controls != null) {
            controls.setValue((int) value);
        }
    }

    protected void handleFilterParam(int selector, byte value) {
        setBankLevelByte(selector, (byte) value, -1);
        if (selector == currentBank) updateSwitchMode();
    }

    protected void handleFilterToggle(int selector, byte value) {
        setBankFilterFlag(selector, value == 1, -1);
        if (selector == currentBank) updateSwitchMode();
    }

    protected void handleLfoToggle(int selector, byte value) {
        setBankLfoFlag(selector, value == 1, -1);
        if (selector == currentBank) refreshPanel(true);
    }

    /**
     * Any value other than 1 counts as off, here and in the other toggle handlers.
     */
    protected void handleLfoParam(int selector, byte value) {
        setBankOption(selector, value == 1, -1);
        initLayerA(selector);
    }

    protected void handleLfoRateParam(int selector, byte value) {
        setBankMute(selector, value == 1, -1);
        initLayerA(selector);
    }

    protected void handleMixParam(int selector, byte value) {
        writeGlobalValue(selector, (byte) value, false, -1);
        sendStepValue();
        updateEditorDisplay();
    }

    protected void handleGlobalParamA(byte motion) {
        setGlobalByte(motion, -1);
        refreshMixer();
        refreshAllViews();
    }

    protected void handleGlobalParamB(byte value) {
        setGlobalByteB(value, -1);
        refreshAllViews();
    }

    protected void handleGlobalParamC(byte value) {
        setGlobalByteC(value, -1);
        refreshAllViews();
    }

    protected void handleGlobalToggle(byte state) {
        setGlobalBool(state == 1, -1);
    }

    protected void handleBankParam(int track, int sel, byte level) {
        writeChannelGeneric(currentHarmony.mixChannels[track], sel, (byte) level, false, -1);
        refreshModRowsFromEngine();
    }

    protected void handleBankLayerParam(int track, int sel, byte d) {
        writeChannelSimple(currentHarmony.mixChannels[track], sel, (byte) d, -1);
        refreshModRows();
    }

    protected void handleBankToggle(int track, byte level) {
        setChannelLevel(currentHarmony.mixChannels[track], (byte) level, -1);
        refreshModRows();
    }

    protected void handleSlotParam(int slotId, int sel, byte value) {
        writeChannelGeneric(currentHarmony.paramChannels[slotId], sel, (byte) value, false, -1);
        refreshChannelStates();
    }

    protected void handleSlotLayerParam(int slotId, int sel, byte value) {
        writeChannelSimple(currentHarmony.paramChannels[slotId], sel, (byte) value, -1);
        refreshChannelLevels();
    }

    protected void handleSlotToggle(int slotId, byte value) {
        setChannelLevel(currentHarmony.paramChannels[slotId], (byte) value, -1);
        refreshChannelLevels();
    }

    protected void handleOscParam(int slotId, byte value) {
        writeControllerValue(slotId, (byte) value, false, -1);
        switch (slotId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                refreshBand(false, 2);
                break;
            default:
                refreshLfoPanel();
                break;
        }
    }

    /**
     * Controller selectors 2 to 4 set to 1 also clear controller 0 when sustain is held in the
     * current harmony, so the two cannot be on together.
     */
    protected void handleModParam(int slotId, byte level) {
        writeControllerByte(slotId, (byte) level, -1);
        switch (slotId) {
            case 2:
            case 3:
            case 4:
                // Only the exact value 1 triggers this; other nonzero levels leave controller 0 as
                // it is.
                if (level == 1) {
                    if (currentHarmony.layer.sustainHeld.valueAt(0) == 1) writeControllerByte(0, (byte) 0, -1);
                }
                refreshLfoToggles();
                refreshBand(true, 2);
                break;
            case 5:
            case 6:
                refreshBand(true, 2);
                break;
            case 7:
                refreshLfoToggles();
                refreshBand(true, 2);
                break;
            default:
                refreshLfoToggles();
                break;
        }
    }

}
