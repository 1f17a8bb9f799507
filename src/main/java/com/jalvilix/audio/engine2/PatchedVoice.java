/*
 * A sample-playing voice that mirrors its settings between the grid's two byte arrays and a
 * VoiceSource part, and writes them out to the shared sequencer panel. updateAfterEdit pushes
 * defaultData and extraData into the part and refreshData pulls them back, with slot 15 kept in
 * the local pitchBend field instead. Sample changes go through SampleCache: resetVoices installs
 * input on the part and re-applies all data, and finishVoices reads the active sample back.
 * queueSample stages a buffer that resumeSource commits or suspendSource undoes. emitNotes turns
 * one grid cell into parameter events and note triggers on a QueueEntry, then hands the same step
 * to both layers.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine.ModulatorLink;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.session.AudioSession;

public class PatchedVoice extends LayeredVoice
    implements ModulatorLink {
    public SampleInfo sampleInfo;

    public SampleBuffer input;
    /**
     * When above zero and randomize is set, emitNotes may randomly flip whether a later step
     * triggers; levels 0 and 1 and reset clear it.
     */
    public int modWheel = 0;
    public boolean portamento = true;
    /**
     * Holds parameter 15 here instead of in the part; findNote reads it to set the event's param
     * and data1.
     */
    public byte pitchBend = 0;
    protected boolean noteActive = false;
    /**
     * Slide state of the last triggered note, carried from step to step by emitNotes.
     */
    boolean alternate = false;
    /**
     * Source staged by queueSample; null when nothing is pending.
     */
    private SampleInfo pendingSource;
    /**
     * True between resetVoices and finishVoices; only in this window does connect re-apply a new
     * sample right away.
     */
    private boolean ready = false;

    @Override
    public void start() {
        super.start();
        noteActive = true;
    }

    @Override
    public void stop() {
        super.stop();
        // The flag makes the rate re-apply happen once per start, even if stop is called again.
        if (noteActive) {
            noteActive = false;

            VoiceSource voice = (VoiceSource) part;

            voice.applyRate();
        }
    }

    @Override
    public void setVolume(float value) {
        super.setVolume(value);

        VoiceSource voice = (VoiceSource) part;

        voice.setLevel(value);
        voice.applyRate();
    }

    public void updateEngine() {
        ((VoiceSource) part).refreshRenderers();
    }

    @Override
    public void applyIndexed(int level,
                             boolean viewWrapEnabled, boolean viewWrap, int[] viewOffsetY) {
        super.applyIndexed(level, viewWrapEnabled, viewWrap, viewOffsetY);

        // Levels 0 and 1 also clear modWheel and restore portamento, the same as reset does.
        if (level == 0 || level == 1) {
            modWheel = 0;
            portamento = true;
        }
    }

    /**
     * This overload also writes the whole state to the panel after the level is applied; the int[]
     * cast selects the other overload.
     */
    public void applyIndexed(int level,
                             boolean viewWrapEnabled, boolean viewWrap, int selectionState) {
        applyIndexed(level, viewWrapEnabled, viewWrap, (int[]) null);
        sendAll(selectionState);
    }

    @Override
    public void reset() {
        super.reset();
        modWheel = 0;
        portamento = true;
    }

    /**
     * Pushes edits into the part: each of the depth defaultData slots goes to onByteCommand except
     * slot 15, which sets pitchBend, then each extraData slot becomes a static parameter; both
     * arrays must already be allocated.
     */
    @Override
    public void updateAfterEdit() {
        for (int i = 0; i < depth; i++) {
            if (i == 15) {
                pitchBend = defaultData[i];
            } else {
                part.onByteCommand(i, defaultData[i]);
            }
        }

        for (int i = 0; i < length; i++) {
            part.setStaticParameter(i, extraData[i]);
        }
    }

    /**
     * The reverse of updateAfterEdit: reads the part's current values back into whichever arrays
     * exist, so the stored data matches what is playing.
     */
    @Override
    public void refreshData() {
        if (defaultData != null) {
            for (int i = 0; i < depth; i++) {
                if (i == 15) {
                    defaultData[i] = pitchBend;
                } else {
                    defaultData[i] = part.getParameter(i);
                }
            }
        }

        if (extraData != null) {
            for (int i = 0; i < length; i++) {
                extraData[i] = part.getStaticParameter(i);
            }
        }
    }

    public PatchedVoice(int rows, int columns, AudioSource defaultPart,
                        ModulationBuffers[] modBuffers) {
        super(rows, columns, 33, 14, defaultPart, modBuffers);
    }

    /**
     * Sets every slot from 0 through 32 explicitly, so depth must be at least 33; slot 9 is the
     * only negative default.
     */
    @Override
    public void allocateData() {
        defaultData = new byte[depth];

        // setting default values

        defaultData[0] = 10;
        defaultData[4] = 100;
        defaultData[3] = 0;

        defaultData[1] = 85;
        defaultData[31] = 0;
        defaultData[27] = 85;

        defaultData[5] = 0;

        defaultData[32] = 0;
        defaultData[2] = 0;
        defaultData[6] = 0;
        defaultData[7] = 0;

        defaultData[8] = 0;
        defaultData[16] = 50;
        defaultData[9] = -1;
        defaultData[10] = 0;

        defaultData[11] = 50;
        defaultData[12] = 25;

        defaultData[13] = 0;
        defaultData[14] = 60;
        defaultData[15] = 0;

        defaultData[17] = 0;
        defaultData[18] = 0;
        defaultData[19] = 0;
        defaultData[20] = 50;
        defaultData[21] = 0;
        defaultData[22] = 0;

        defaultData[23] = 100;
        defaultData[24] = 0;
        defaultData[25] = 0;
        defaultData[26] = 0;
        defaultData[28] = 0;
        defaultData[29] = 30;
        defaultData[30] = 50;
    }

    /**
     * Adds factor to every slot, and each small-range slot wraps back to its low value once it
     * passes its top. Example: slot 7 at 6 with factor 2 gives 8, which is above 7, so it becomes
     * 0; slot 9 at 2 with factor 1 gives 3 and wraps to -1.
     */
    public void shiftParams(int factor) {
        if (defaultData == null) {
            allocateData();
        }

        for (int i = 0; i < depth; i++) {
            // The byte cast wraps sums past 127 to negative values, which the default case then
            // clamps to 0.
            byte value = (byte) (defaultData[i] + factor);

            switch (i) {
                case 6:
                case 8:
                case 13:
                    defaultData[i] = (value > 1) ? 0 : value;
                    break;
                case 7:
                case 28:
                    defaultData[i] = (value > 7) ? 0 : value;
                    break;
                case 9:
                    defaultData[i] = (value > 2) ? -1 : value;
                    break;
                case 10:
                    defaultData[i] = (value > 8) ? 0 : value;
                    break;
                case 15:
                    defaultData[i] = (value > 7) ? 0 : value;
                    break;
                default:
                    // For a plain slot that would pass 100, the step goes the other way: 95 with
                    // factor 10 gives 105, so the result is 95 - 10 = 85.
                    if (value > 100) {
                        value = (byte) (defaultData[i] - factor);
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    defaultData[i] = value;
                    break;
            }
        }
    }

    /**
     * Restores defaults but keeps slots 0, 9 and 15 and extra slot 7. refreshData runs first, so
     * those values come from the live part; extraData must already exist, because refreshData does
     * not create it.
     */
    public void resetKeepingSome() {
        refreshData();

        byte tmp = defaultData[0];
        byte tmpShift = defaultData[9];
        byte tmpPic = defaultData[15];
        byte tmpSampleOrder = extraData[7];

        allocateData();

        // Slots 1 and 27 get 100 here instead of allocateData's 85.
        defaultData[1] = 100;
        defaultData[27] = 100;

        defaultData[0] = tmp;
        defaultData[9] = tmpShift;
        defaultData[15] = tmpPic;

        allocateExtra();

        extraData[7] = tmpSampleOrder;
    }

    public void resetToDefault() {
        allocateData();

        defaultData[1] = 100;
        defaultData[27] = 100;
        defaultData[0] = 0;

        allocateExtra();
    }

    @Override
    public void allocateExtra() {
        // Every extra slot starts at 0; indexes up to 13 are written, so length must be at least
        // 14.
        extraData = new byte[length];

        extraData[0] = 0;
        extraData[1] = 0;
        extraData[7] = 0;
        extraData[12] = 0;

        extraData[2] = 0;
        extraData[3] = 0;
        extraData[4] = 0;
        extraData[5] = 0;
        extraData[6] = 0;
        extraData[13] = 0;

        extraData[9] = 0;
        extraData[8] = 0;
        extraData[10] = 0;
        extraData[11] = 0;
    }

    /**
     * Uses the same scheme as shiftParams, applied to extraData: most slots toggle between 0 and
     * 1, slot 9 cycles up to 6, slot 10 cycles up to 2, and slot 13 is always forced to 0.
     */
    public void shiftExtraParams(int factor) {
        if (extraData == null) {
            allocateExtra();
        }

        for (int i = 0; i < length; i++) {
            byte value = (byte) (extraData[i] + factor);

            switch (i) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                    extraData[i] = (value > 1) ? 0 : value;
                    break;
                case 9:
                    extraData[i] = (value > 6) ? 0 : value;
                    break;
                case 10:
                    extraData[i] = (value > 2) ? 0 : value;
                    break;
                case 13:
                    extraData[i] = 0;
                    break;
                default:
                    if (value > 100) {
                        value = (byte) (extraData[i] - factor);
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    extraData[i] = value;
                    break;
            }
        }
    }

    /**
     * Calls SampleCache.releaseSample for this voice and clears input; sampleInfo is kept.
     */
    public void detach() {
        SampleCache.releaseSample(this);
        input = null;
    }

    @Override
    public void resetVoices() {
        super.resetVoices();

        VoiceSource voice = (VoiceSource) part;
        // Snapshots reverse (static 8), solo (static 10) and rate before the source change, so
        // applyRate runs only if one of them changes.
        boolean reverseOld = voice.getStaticParameter(8) == 1;
        boolean soloOld = voice.getStaticParameter(10) == 1;
        float rateOld = voice.getRate();

        if (defaultData == null) {
            allocateData();
        }
        if (extraData == null) {
            allocateExtra();
        }

        // The shared link flag chooses between swapping the source on the part and installing it
        // as a new generator.
        if (StepSequencer.linkFlag) {
            voice.swapSource(input);
        } else {
            voice.setGenerator(input);
        }

        // Re-applies all stored data to the part after the source change, which is why both arrays
        // are allocated above.
        updateAfterEdit();

        // The new reverse flag is read from extraData, which updateAfterEdit has just pushed into
        // static slot 8.
        boolean reverseNew = extraData[8] == 1;
        boolean soloNew = voice.getStaticParameter(10) == 1;
        float rateNew = voice.getRate();

        if (reverseNew != reverseOld
            || soloNew != soloOld
            || rateNew != rateOld) {
            voice.applyRate();
        }

        pendingSource = null;
        ready = true;
    }

    @Override
    public void finishVoices() {
        super.finishVoices();
        // Takes back whatever sample the part is actually playing, which can differ from input
        // after queueSample.
        input = ((VoiceSource) part).activeSource.sample;

        refreshData();
        ready = false;
    }

    @Override
    public void connect(SampleBuffer ghost, SampleInfo source) {
        input = ghost;
        sampleInfo = source;

        // Outside the resetVoices/finishVoices window the new buffer is only stored, and the next
        // resetVoices installs it.
        if (ready) resetVoices();
    }

    @Override
    public SampleInfo getOutput() {
        return sampleInfo;
    }


    /**
     * Loads through SampleCache with progress reporting; unlike reloadSample, it does not apply
     * the sample to the part.
     */
    public void setSample(SampleInfo source, ProgressListener progress) {
        SampleBuffer ghost = SampleCache.loadSample(this, source, true,
            progress);

        this.input = ghost;
        this.sampleInfo = source;
    }

    public void setSample(SampleInfo source) {
        input = SampleCache.loadSample(this, source, false, null);
        sampleInfo = source;
    }

    /**
     * Saves the current part state into this voice and both layers before loading, so resetVoices
     * re-applies the same settings to the new sample.
     */
    public void reloadSample(SampleInfo source, ProgressListener progress) {
        refreshData();

        for (InsertEffect defaultPart : voices) {
            defaultPart.refreshData();
        }
        SampleBuffer ghost = SampleCache.loadSample(this, source, false,
            progress);

        this.input = ghost;
        this.sampleInfo = source;

        resetVoices();
    }

    /**
     * Copies another voice's settings, or falls back to defaults when from is null; with doSend
     * the result is applied to the part and written to the panel.
     */
    public void loadFrom(PatchedVoice from, boolean doSend, int selectionState) {
        if (from == null) {
            resetAndSend(doSend, selectionState);
        } else {
            if (from.defaultData != null) {
                // The arrays are copied, not shared, so later edits on either voice stay on that
                // voice.
                defaultData = from.defaultData.clone();
            } else {
                allocateData();
            }
            if (from.extraData != null) {
                extraData = from.extraData.clone();
            } else {
                allocateExtra();
            }

            if (doSend) {
                resetVoices();
                sendAll(selectionState);
            }
        }
    }

    public void resetAndSend(boolean doSend, int selectionState) {
        allocateData();
        allocateExtra();

        if (doSend) {
            resetVoices();
            sendAll(selectionState);
        }
    }

    /**
     * Sets the new buffer on the part but leaves input and sampleInfo as they were; resumeSource
     * commits the change and suspendSource rolls it back.
     */
    public void queueSample(SampleInfo source, ProgressListener progress) {
        // Pulls the current state first, so updateAfterEdit below re-applies the same settings to
        // the staged buffer.
        refreshData();

        VoiceSource voice = (VoiceSource) part;

        SampleBuffer ghost = SampleCache.loadSampleWithFlag(this, source,
            false, true, progress);
        voice.activeSource.sample = ghost;

        updateAfterEdit();

        pendingSource = source;
    }

    /**
     * Does nothing unless a queueSample is still pending, and then reloads sampleInfo into the
     * part.
     */
    public void suspendSource() {
        if (pendingSource != null) {
            refreshData();

            SampleCache.restoreDeferred();

            VoiceSource voice = (VoiceSource) part;

            SampleBuffer ghost = SampleCache.loadSample(this, sampleInfo,
                false, null);

            voice.activeSource.sample = ghost;

            updateAfterEdit();

            pendingSource = null;
        }
    }

    /**
     * Commits a staged queueSample: the staged source becomes sampleInfo and the buffer already on
     * the part becomes input; does nothing when nothing is pending.
     */
    public void resumeSource() {
        if (pendingSource != null) {
            sampleInfo = pendingSource;
            pendingSource = null;
            input = ((VoiceSource) part).activeSource.sample;

            SampleCache.clearDeferred();
        }
    }

    @Override
    public String getLabel() {
        // sampleInfo must be non-null unless midiMode is on.
        return (midiMode) ? "[\u2009MIDI\u2009]" : sampleInfo.name;
    }

    /**
     * Applies and reports the step values that previousByte resolves for a cell. A value of -128
     * means none and is skipped, slot 15 goes to pitchBend, and slot 14 reaches the part but not
     * the panel. Each layer then emits its own changes, with its index passed as param.
     */
    void sendStepParams(int row, int column, int refY, int refX, int doSend) {
        // This local depth is the cell's value count and shadows the field.
        int depth = cells[row][column].values.length;
        for (int param = 0; param < depth; param++) {
            byte value = previousByte(param, row, column, refY, refX);

            if (value == -128) continue;

            if (param == 15) {
                pitchBend = value;
            } else {
                part.onByteCommand(param, value);
            }

            if (param != 14) {
                AudioSession.panel.writeParam(doSend, param, value, row, column, false);
            }
        }

        depth = voices.length;
        for (int param = 0; param < depth; param++) {
            voices[param].emitParamsChanged(row, column, refY, refX, param,
                doSend
        );
        }
    }

    /**
     * The panel's harmony flags are refreshed even in MIDI mode, where null is returned. Otherwise
     * a pooled event gets param and data1 from pitchBend: 0 sets both to -1, and 1 to 7 divide
     * length by a per-case divisor using integer division. Example: length 96 and pitchBend 2 give
     * param 24 and data1 3. For other values this method leaves both fields unset.
     */
    private ParamEvent findNote(int length, int selectionState) {
        ParamEvent event;

        AudioSession.panel.currentHarmony.refreshLinkedFlags(selectionState);

        if (midiMode) {
            event = null;
        } else {
            event = (ParamEvent) context.acquire();

            event.type = 0;
            event.slot = part.slot;

            switch (pitchBend) {
                case 0:
                    event.param = -1;
                    event.data1 = -1;
                    break;

                case 1:
                    event.param = length / 2;
                    event.data1 = 1;
                    break;

                case 2:
                    event.param = length / 4;
                    event.data1 = 3;
                    break;

                case 3:
                    event.param = length / 3;
                    event.data1 = 2;
                    break;

                case 4:
                    event.param = length / 5;
                    event.data1 = 4;
                    break;

                case 5:
                    event.param = length / 6;
                    event.data1 = 5;
                    break;

                case 6:
                    event.param = length / 7;
                    event.data1 = 6;
                    break;

                case 7:
                    event.param = length / 8;
                    event.data1 = 7;
                    break;
                default:
                    break;
            }
        }
        return event;
    }

    /**
     * Resets the first rows × columns cells; the arguments must not exceed the grid's size.
     */
    public void updateVoices(int rows, int columns) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                cells[r][c].reset();
            }
        }
    }

    /**
     * Returns the first slot-14 value that is set among the first bankNum cells of row, or -128
     * when row is past num - 1 or no such value is set.
     */
    public byte findFirstNote(int row, int num, int bankNum) {
        byte byteValue = -128;

        if (row <= num - 1) {
            StepSequence[][] cells = this.cells;

            for (int y = 0; y < bankNum; y++) {
                byte value = cells[row][y].values[14];
                if (value != -128) {
                    byteValue = value;
                    break;
                }
            }
        }

        return byteValue;
    }

    /**
     * Returns true at the first tied cell within rows × columns; the labelled break leaves both
     * loops at once.
     */
    @Override
    public boolean hasNotes(int rows, int columns) {
        boolean result = false;
        StepSequence[][] cells = this.cells;

        loop1:
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++)
                if (cells[x][y].tied) {
                    result = true;
                    break loop1;
                }
        }
        return result;
    }


    /**
     * With clearGroup, the pool's fresh inactive events are released before a new one is taken.
     */
    public ParamEvent noteOnSlot(boolean clearGroup, int length, int selectionState) {
        if (clearGroup) {
            context.releaseInactiveFresh();
        }

        return findNote(length, selectionState);
    }

    /**
     * Writes the full voice state to the panel with flush set: every parameter except 14 (15 from
     * pitchBend, the rest read live from the part), every static parameter, the five settings, and
     * then both layers' emitAll. sendAll passes -1 for length and bankNum.
     */
    void sendToSequencer(int length, int bankNum, int selectionState) {
        AudioSource generator = this.part;
        StepSequencer gui = AudioSession.panel;

        int index;

        int levels = this.depth;

        for (index = 0; index < levels; index++) {
            switch (index) {
                case 14:
                    break;
                case 15:
                    gui.writeParam(selectionState, index, this.pitchBend, length, bankNum, true);
                    break;
                default:
                    gui.writeParam(selectionState, index, generator.getParameter(index), length, bankNum, true);
                    break;
            }
        }

        levels = this.length;
        for (index = 0; index < levels; index++) {
            gui.writeStaticParam(selectionState, index, generator.getStaticParameter(index), length, bankNum, true);
        }

        // Settings 13 and 14 hold the modulation wheel and portamento, and settings 27 to 29 hold
        // enabled, solo and mute, so the receiver can restore the full state.
        gui.writeSetting(selectionState, 13, (byte) this.modWheel, length, bankNum, true);
        gui.writeSetting(selectionState, 14, (byte) (this.portamento ? 1 : 0), length, bankNum, true);

        gui.writeSetting(selectionState, 27, (byte) (this.enabled ? 1 : 0), length, bankNum, true);
        gui.writeSetting(selectionState, 29, (byte) (this.muted ? 1 : 0), length, bankNum, true);
        gui.writeSetting(selectionState, 28, (byte) (this.active ? 1 : 0), length, bankNum, true);

        for (index = 0, levels = this.voices.length; index < levels; index++) {
            this.voices[index].emitAll(length, bankNum, index, selectionState);
        }
    }

    public void sendAll(int selectionState) {
        sendToSequencer(-1, -1, selectionState);
    }

    /**
     * Returns 127 unless exactly one of accent and a non-negative level holds; in that case it
     * scales the gain by 127 with rounding. The level is the step's velocity, or part parameter 0
     * when the step has none (-128). Example: baseGain 0.5 gives (int) (63.5 + 0.5) = 64.
     */
    int scaleVelocity(boolean accent, byte velocity) {
        int velocityScaled = 127;

        boolean fixedVolume = false;

        if (velocity == -128) {
            byte volume = part.getParameter(0);
            fixedVolume = volume >= 0;

            if (!accent && fixedVolume || accent && !fixedVolume) {
                velocityScaled = (int) (127.0f * ((VoiceSource) part).baseGain + 0.5f);
            }
        } else {
            fixedVolume = velocity >= 0;

            if (!accent && fixedVolume || accent && !fixedVolume) {
                velocityScaled = (int) (127.0f * ((VoiceSource) part).toGain(velocity) + 0.5f);
            }
        }
        return velocityScaled;
    }

    void sendNoteEvent(byte key, boolean accented, byte velocity,
                       int selectionState, int level, int column, boolean flush) {
        // A step without its own key (-128) plays the part's parameter 14.
        byte note = key == -128 ? part.getParameter(14) : key;

        int velocityScaled = scaleVelocity(accented, velocity);

        AudioSession.panel.writeNote(selectionState, note, velocityScaled, level, column, flush);
    }

    void emitNotes(QueueEntry entry,
                   int level, int column,
                   boolean randomize, boolean noteOn, boolean clearGroup,
                   int length, boolean firstStep, int selectionState, boolean flush) {
        int index, num;

        // clearGroup chooses between releaseInactive and releaseInactiveFresh on the event pool
        // before this step's events are taken.
        if (clearGroup) {
            context.releaseInactive();
        } else {
            context.releaseInactiveFresh();
        }

        // Out-of-range or missing cells return after the pool release, adding nothing to the
        // entry.
        if (level < 0 || level >= cells.length) return;
        StepSequence[] bank = cells[level];

        if (bank == null) return;
        if (column < 0 || column >= bank.length) return;
        StepSequence cell = bank[column];

        byte key = -128;
        byte velocity = -128;

        for (index = 0, num = cell.values.length; index < num; index++) {
            byte value = cell.values[index];

            if (value == -128) continue;

            // Slot 15 updates pitchBend and the panel but adds no event to the entry.
            if (index == 15) {
                this.pitchBend = value;
                AudioSession.panel.writeParam(selectionState, index, value, level, column, flush);
            } else {
                switch (index) {
                    case 0:
                        velocity = value;
                        AudioSession.panel.writeParam(selectionState, index, value, level, column, flush);
                        break;

                    // The key is kept for the note trigger and not written to the panel, though it
                    // still gets an event below.
                    case 14:
                        key = value;
                        break;

                    default:
                        AudioSession.panel.writeParam(selectionState, index, value, level, column, flush);
                        break;
                }

                ParamEvent event = (ParamEvent) context.acquire();

                event.type = 3;
                event.param = index;
                event.data1 = value;
                event.slot = part.slot;

                entry.events.add(event);
            }
        }

        if (noteOn) {
            boolean playTied;
            ParamEvent keyEvent;

            // The first step always triggers, taking its slide flag from the cell.
            if (firstStep) {
                keyEvent = findNote(length, selectionState);
                alternate = cell.slide;

                sendNoteEvent(key, alternate, velocity, selectionState, level, column, flush);

                if (keyEvent != null) {
                    keyEvent.active = alternate;
                    entry.events.add(keyEvent);
                }
            } else {
                playTied = false;

                // Random flipping happens only with modWheel above zero and randomize set;
                // otherwise playTied stays false and only tied cells trigger.
                if (modWheel > 0) {
                    if (randomize) {
                        playTied = random.nextBoolean();
                    }
                }

                // A later step triggers when tied and playTied differ: a tied cell plays unless it
                // is randomly flipped, and an untied one plays only when flipped.
                if (cell.tied ^ playTied) {
                    keyEvent = findNote(length, selectionState);

                    // A randomly triggered note never slides twice in a row: if the previous note
                    // slid, alternate is cleared, and otherwise it is chosen at random.
                    if (playTied) {
                        if (alternate) {
                            alternate = false;
                        } else {
                            alternate = random.nextBoolean();
                        }
                    } else {
                        alternate = cell.slide;
                    }

                    sendNoteEvent(key, alternate, velocity, selectionState, level, column, flush);

                    if (keyEvent != null) {
                        keyEvent.active = alternate;
                        entry.events.add(keyEvent);
                    }
                }
            }
        }

        // Each layer adds its own events for the same cell, after this voice's note events.
        for (index = 0, num = this.voices.length; index < num; index++) {
            this.voices[index].emitNoteEvents(entry, level, column, clearGroup, index, selectionState, flush);
        }
    }
}
