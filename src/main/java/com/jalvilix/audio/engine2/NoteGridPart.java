/*
 * Keeps one sound part's preset data and its grid of step cells, and turns them into events for
 * the AudioSourceVoice and the StepSequencer panel. Two byte arrays, defaultData and extraData,
 * together with tuning and sequence, are pushed into the voice by updateAfterEdit and read back by
 * refreshData. resetVoices wraps that push and restarts only the LFOs and the arpeggiator whose
 * settings changed. Two pools of PatternTrack objects are filled by newTrack and copyPartState;
 * the code stops them (releaseSlots) and releases them (clearAllPools) before initQueues empties
 * or replaces them. A preview runs through saveState, copyFromPart and restoreState, and the
 * remaining methods edit cells in place or build note and parameter events in playNotes.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.core.model.AiffMarkers;
import com.jalvilix.common.collection.ArrayQueue;

/**
 * The inherited field part is cast to AudioSourceVoice throughout, so any other AudioSource there
 * makes those calls throw ClassCastException. The inherited cells grid is indexed [row][slot], and
 * depth and length bound the loops over defaultData and extraData respectively.
 */
public class NoteGridPart extends LayeredVoice {
    /**
     * Once initQueues has run this holds two queues, for slots 0 and 1. Wherever a queue is
     * walked, its items array is cast to PatternTrack[] and only its first size entries are read.
     */
    public ArrayQueue[] slotPools;
    /**
     * Saved copies of the preset state, kept while a part is being previewed.
     */
    String label;
    String savedLabel;
    /**
     * A non-null savedParams is the only test restoreState and copyFromPart use to decide whether
     * a saved state is being held.
     */
    byte[] savedParams;
    byte[] savedControls;
    int[] savedIndexes;
    AiffMarkers savedList;
    /**
     * Holds the live pool array from before a preview. restoreState makes it live again;
     * discardSavedState(true) releases its tracks instead.
     */
    ArrayQueue[] savedPools;
    /**
     * Pushed to the voice through setTapSteps in updateAfterEdit and taken back from asv.tapSteps
     * in refreshData.
     */
    public int[] tuning = AudioSourceVoice.DEFAULT_TAPS;
    /**
     * Handed to the voice as asv.defaultParams in updateAfterEdit, so the part and the voice then
     * refer to the same object.
     */
    public AiffMarkers sequence = AudioSourceVoice.createParameterMap();
    /**
     * getLabel and displayName show this when it is non-empty; applyIndexed clears it when
     * keepPlaying is true.
     */
    public String presetName = null;
    public String presetAlias = null;
    /**
     * Set by {@link #start()} and handled by {@link #stop()}.
     */
    protected boolean pendingNoteOff = false;
    /**
     * Set by {@link #markUpdatePending()} and handled by {@link #flushPendingUpdate()}.
     */
    public boolean pendingUpdate = false;

    public NoteGridPart(int numRows, int numColumns, AudioSource src1, ModulationBuffers[] modBuf) {
        super(numRows, numColumns, 62, 66, StepSequencer.patternCount, src1, modBuf);
        // Both slot pools are built or emptied here, so newTrack can be called straight after
        // construction.
        initQueues();
    }

    /**
     * Creates a pattern track for the given slot and adds it to that slot's pool.
     */
    public PatternTrack newTrack(int slot) {
        // The slot must be 0 or 1, because initQueues builds exactly two pools. The track is both
        // returned and kept in its pool, so later stop, play and release passes over the pool
        // reach it.
        PatternTrack patternTrack = new PatternTrack((AudioSourceVoice) part, slot);
        slotPools[slot].add(patternTrack);

        return patternTrack;
    }

    public static ArrayQueue createQueue() {
        return new ArrayQueue(PatternTrack.class, 10);
    }

    void initQueues() {
        // With no pools yet, two are created; otherwise the existing queues are only emptied.
        // Emptying does not stop or release tracks, so every caller here stops and releases them
        // first. copyPartState sets slotPools to null beforehand when the old queues must survive
        // elsewhere.
        if (slotPools == null) {
            slotPools = new ArrayQueue[2];

            slotPools[0] = createQueue();
            slotPools[1] = createQueue();
        } else {
            for (ArrayQueue lst : slotPools) {
                lst.clear();
            }
        }
    }

    @Override
    public void applyIndexed(int channel, boolean keepPlaying, boolean traceEnabled, int portamentoFactors[])
    {
        // With keepPlaying true, tuning, sequence and presetName go back to their defaults before
        // the superclass applies its own state; presetAlias is left as it is.
        if (keepPlaying) {
            tuning = AudioSourceVoice.DEFAULT_TAPS;
            sequence = AudioSourceVoice.createParameterMap();
            presetName = null;
        }

        super.applyIndexed(channel, keepPlaying, traceEnabled, portamentoFactors);
    }

    @Override
    void resample(int oldDivision, int division, int oldBars, int bars, float ratio, int oldStepsPerBar, int stepsPerBar, float oldSteps)
    {
        super.resample(oldDivision, division, oldBars, bars, ratio, oldStepsPerBar, stepsPerBar, oldSteps);

        int cellCount = bars * stepsPerBar;
        // Scales the stored lengths (steps) by the combined rate ratio; e.g. ratio 0.5, oldSteps
        // 64, oldBars 4, oldStepsPerBar 16 gives 0.5*64/(4*16) = 0.5, so a length of 4 becomes 2.
        float rateRatio = ratio * oldSteps * 1.0f / (oldBars * oldStepsPerBar);
        // Walks bars rows by stepsPerBar columns and rewrites every stored note length of each
        // cell in place.
        for (int row = 0; row < bars; row++) {
            for (int column = 0; column < stepsPerBar; column++) {
                StepSequence di = cells[row][column];
                int max = di.count;
                for (int n = 0; n < max; n++) {
                    // Adding 0.5 before the cast rounds a positive product to the nearest whole
                    // number: a length of 3 at a ratio of 0.5 gives 1.5 + 0.5, which is cast to 2.
                    short note = (short) ((di.noteLengths[n] * rateRatio) + 0.5f);

                    // Rescaled lengths are kept within 1..128 so a large ratio cannot overflow the
                    // short and a small one cannot reach zero.
                    if (note > 128) {
                        note = 128;
                    } else if (note < 1) {
                        note = 1;
                    }

                    di.noteLengths[n] = note;
                }
            }
        }
    }

    public void applyState(int channel, boolean keepPlaying, boolean portamentoMode, boolean traceEnabled, int engineId) {
        // Picks one of four paths from the keepPlaying and portamentoMode flags. Only the
        // keepPlaying-only path passes the index pair 63 and 64 to applyIndexed. The two paths
        // with portamentoMode first stop, release and empty every track pool.
        if (keepPlaying && !portamentoMode) {
            applyIndexed(channel, keepPlaying, traceEnabled, new int[] {63, 64});
        } else if (!keepPlaying && portamentoMode) {
            releaseSlots();
            clearAllPools();
            initQueues();
            applyIndexed(channel, keepPlaying, traceEnabled, null);

            // Only the path with portamentoMode and no keepPlaying zeroes extraData[63] and [64]
            // here, and then pushes the result to the voice with updateAfterEdit.
            extraData[63] = 0;
            extraData[64] = 0;
            updateAfterEdit();
        } else if (keepPlaying && portamentoMode) {
            releaseSlots();
            clearAllPools();
            initQueues();
            applyIndexed(channel, keepPlaying, traceEnabled, null);
        } else {
            applyIndexed(channel, keepPlaying, traceEnabled, null);
        }

        // Every path ends by sending the full parameter, control and switch set to the panel.
        sendAllNotes(engineId);
    }

    public boolean isSlotUsed(int slot) {
        // A slot counts as used as long as its queue holds at least one track, whether that track
        // is playing or not.
        return slotPools[slot].size > 0;
    }

    public void clearSlotItems(int slot) {
        // Runs in a fixed order: the slot's tracks are stopped, then released, and only then
        // dropped from the queue.
        releaseSlot(slot);
        clearSlot(slot);
        slotPools[slot].clear();
    }

    public void removeSlotItem(int slot, int listIndex) {
        // listIndex must be below the slot queue's size. The track is stopped and released before
        // removeAt drops it from the queue.
        PatternTrack patternTrack = ((PatternTrack[]) slotPools[slot].items)[listIndex];
        patternTrack.stop();
        patternTrack.release();

        slotPools[slot].removeAt(listIndex);
    }

    @Override
    public void start() {
        super.start();

        // Arms a single LFO phase reset for the next stop call.
        pendingNoteOff = true;
    }

    @Override
    public void stop() {
        super.stop();

        // The flag is cleared before the reset, so repeated stop calls after one start reset the
        // LFO phases only once.
        if (pendingNoteOff) {
            pendingNoteOff = false;
            ((AudioSourceVoice) part).resetLfoPhases();
        }
    }

    public void markUpdatePending() {
        pendingUpdate = true;
    }

    public void flushPendingUpdate() {
        // Each markUpdatePending call leads to at most one syncArpeggiator call here, however
        // often flush is called afterwards.
        if (pendingUpdate) {
            pendingUpdate = false;
            ((AudioSourceVoice) part).syncArpeggiator();
        }
    }

    @Override
    public void setVolume(float gain) {
        super.setVolume(gain);

        AudioSourceVoice asv = (AudioSourceVoice) part;

        // After the superclass has stored the gain, the voice gets the same level, an updated
        // timer, and LFO phases restarted from zero.
        asv.setLevel(gain);
        asv.updateTimer(true);
        asv.resetLfoPhases();
    }

    /**
     * Only calls allNotesOff(true) on the voice; no parameter bytes are sent from here.
     */
    public void sendPresetToDevice() {
        ((AudioSourceVoice) part).allNotesOff(true);
    }

    @Override
    public void updateAfterEdit()
    {
        AudioSourceVoice asv = (AudioSourceVoice) part;

        // -2 marks a value that is taken over from the sound source
        if (extraData[0] == -2) {
            extraData[0] = part.getStaticParameter(0);
        }

        // bigUpdate is read once, before either read from the voice. That way both blocks below
        // still agree even if ACTIVE_PARAM_IDS rewrites defaultData[1]. A -2 in defaultData[1]
        // pulls both the dependent static parameters and the active parameters from the voice.
        boolean bigUpdate = defaultData[1] == -2;

        if (bigUpdate) {
            for (int param : AudioSourceVoice.DEPENDENT_PARAM_IDS) {
                extraData[param] = part.getStaticParameter(param);
            }
        }

        // The reads above run before this push, so for those indices the voice receives its own
        // values back rather than the -2 marker.
        for (int i = 0; i < length; i++) {
            asv.setStaticParameter(i, extraData[i]);
        }

        // Checked after the static push and before the parameter push, using the same -2 rule that
        // applies to extraData[0].
        if (defaultData[3] == -2) {
            defaultData[3] = part.getParameter(3);
        }

        if (bigUpdate) {
            for (int param : AudioSourceVoice.ACTIVE_PARAM_IDS) {
                defaultData[param] = part.getParameter(param);
            }
        }

        asv.defaultParams = sequence;

        for (int p = 0; p < depth; p++) {
            // Each defaultData byte up to depth is sent as a byte command under its own index. The
            // tap steps follow only after all of these bytes have been sent.
            asv.onByteCommand(p, defaultData[p]);
        }

        asv.setTapSteps(tuning);
    }

    @Override
    public void refreshData() {
        AudioSourceVoice asv = (AudioSourceVoice) part;

        // Mirrors updateAfterEdit in the other direction: every static parameter and parameter is
        // read from the voice, and an array that is null is skipped. sequence and tuning take the
        // voice's own defaultParams and tapSteps objects.
        if (extraData != null) {
            for (int i = 0; i < length; i++) {
                extraData[i] = asv.getStaticParameter(i);
            }
        }

        sequence = asv.defaultParams;

        if (defaultData != null) {
            for (int i = 0; i < depth; i++) {
                defaultData[i] = asv.getParameter(i);
            }
        }

        tuning = asv.tapSteps;
    }

    @Override
    public void allocateData()
    {
        // A new array is created, so a saved state or another part that shared the old defaultData
        // keeps its values. Indices 0 through 61 are all set below; any index from 62 up to depth
        // stays 0.
        defaultData = new byte[depth];

        defaultData[1] = 85;
        defaultData[2] = 0;
        defaultData[3] = -1;
        defaultData[4] = 51;
        defaultData[5] = 0;
        defaultData[6] = 51;
        defaultData[7] = 0;
        defaultData[8] = 51;
        defaultData[9] = 0;
        defaultData[10] = 0;
        defaultData[11] = 55;
        defaultData[12] = 0;
        defaultData[13] = 0;
        defaultData[14] = 55;
        defaultData[15] = 0;
        defaultData[38] = 0;
        defaultData[39] = 55;
        defaultData[40] = 0;
        defaultData[16] = 0;
        defaultData[17] = 55;
        defaultData[18] = 100;
        defaultData[19] = 20;
        defaultData[20] = 85;
        defaultData[21] = 0;
        defaultData[22] = 55;
        defaultData[23] = 100;
        defaultData[24] = 20;
        defaultData[25] = 0;
        defaultData[26] = 0;
        defaultData[27] = 0;
        defaultData[28] = 0;
        defaultData[29] = 0;
        defaultData[30] = -100;
        defaultData[31] = 0;
        defaultData[32] = 50;
        defaultData[33] = 25;
        defaultData[34] = 50;
        defaultData[35] = 30;
        defaultData[36] = 40;
        defaultData[37] = 50;
        defaultData[41] = 0;
        defaultData[42] = 0;
        defaultData[43] = 0;
        defaultData[44] = 0;
        defaultData[45] = 50;
        defaultData[46] = 0;
        defaultData[47] = 0;
        defaultData[48] = 100;
        defaultData[49] = 0;
        defaultData[50] = 0;
        defaultData[51] = 0;
        defaultData[52] = 30;
        defaultData[0] = 100;
        defaultData[53] = 0;
        defaultData[54] = 55;
        defaultData[55] = 100;
        defaultData[56] = 20;
        defaultData[57] = 0;
        defaultData[58] = 50;
        defaultData[59] = 25;
        defaultData[60] = 0;
        defaultData[61] = 0;
    }

    /**
     * Moves every entry of defaultData by delta within its own limits, and allocates the defaults
     * first if there are none. Index 3 wraps to -1, indices 28 and 29 top out at 63, and every
     * other index stays within 0..100.
     */
    public void clampParams(int delta)
    {
        if (defaultData == null) {
            allocateData();
        }

        for (int i = 0; i < depth; i++) {
            // The sum is narrowed to a byte, so 120 + 10 becomes -126. In the limited cases that
            // value is then caught by the below-zero rule and stored as 0.
            byte newVal = (byte) (defaultData[i] + delta);

            switch (i) {
                case 3:
                    // Index 3 has no lower bound: stepping 2 by 1 gives 3, which becomes -1, and a
                    // negative sum is stored as it is.
                    if (newVal > 2) {
                        newVal = -1;
                    }

                    defaultData[i] = newVal;
                    break;
                case 28:
                case 29:
                    // A step past 63 is undone and taken the other way: 62 + 5 = 67 is replaced by
                    // 62 - 5 = 57.
                    if (newVal > 63) {
                        newVal = (byte) (defaultData[i] - delta);
                    }

                    if (newVal < 0) {
                        newVal = 0;
                    }

                    defaultData[i] = newVal;
                    break;
                default:
                    // For the 0..100 range, 98 + 5 = 103 is replaced by 98 - 5 = 93, and a
                    // negative result becomes 0.
                    if (newVal > 100) {
                        newVal = (byte) (defaultData[i] - delta);
                    }

                    if (newVal < 0) {
                        newVal = 0;
                    }

                    defaultData[i] = newVal;
                    break;
            }
        }
    }

    @Override
    public void allocateExtra() {
        // Indices 1 through 65 are set, so length must be at least 66; index 0 keeps the 0 of a
        // new array. Because the array is new, any holder of the previous extraData keeps its
        // values.
        extraData = new byte[length];

        extraData[1] = 0;
        extraData[2] = 0;
        extraData[3] = 0;
        extraData[4] = 5;
        extraData[5] = 0;
        extraData[6] = 0;
        extraData[7] = 0;
        extraData[8] = 0;
        extraData[9] = 6;
        extraData[10] = 0;
        extraData[11] = 0;
        extraData[12] = 0;
        extraData[13] = 0;
        extraData[14] = 4;
        extraData[15] = 0;
        extraData[16] = 0;
        extraData[17] = 0;
        extraData[18] = 0;
        extraData[19] = 5;
        extraData[20] = 0;
        extraData[21] = 0;
        extraData[22] = 0;
        extraData[23] = 6;
        extraData[46] = 0;
        extraData[47] = 0;
        extraData[48] = 0;
        extraData[49] = 1;
        extraData[24] = 0;
        extraData[25] = 0;
        extraData[26] = 0;
        extraData[27] = 0;
        extraData[28] = 0;
        extraData[29] = 0;
        extraData[30] = 0;
        extraData[31] = 0;
        extraData[32] = 0;
        extraData[33] = -1;
        extraData[34] = 0;
        extraData[35] = 0;
        extraData[36] = 0;
        extraData[37] = 0;
        extraData[50] = 0;
        extraData[38] = 0;
        extraData[39] = 0;
        extraData[40] = 0;
        extraData[41] = 1;
        extraData[42] = 0;
        extraData[43] = 0;
        extraData[44] = 0;
        extraData[45] = 0;
        extraData[51] = 0;
        extraData[52] = 0;
        extraData[53] = 0;
        extraData[54] = 0;
        extraData[55] = 0;
        extraData[65] = 0;
        extraData[56] = 0;
        extraData[57] = -1;
        extraData[58] = 0;
        extraData[59] = 0;
        extraData[60] = 0;
        extraData[61] = 0;
        extraData[62] = 0;
        extraData[63] = 0;
        extraData[64] = 0;
    }

    public void clampControls(int delta) {
        if (extraData == null) {
            allocateExtra();
        }

        // moves each control by delta, wrapping at the end of its range
        for (int i = 0; i < length; i++) {
            // Only the default branch has a lower bound. In the other groups a negative delta can
            // leave a negative value, since they only check their top.
            byte newVal = (byte) (extraData[i] + delta);

            switch (i) {
                case 1:
                case 6:
                case 11:
                    // For 1, 6 and 11, 6 + 1 = 7 passes the top and becomes 0, so these cycle
                    // through 0..6 when stepped by 1.
                    if (newVal > 6) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 2:
                case 5:
                case 7:
                case 10:
                case 12:
                case 15:
                case 18:
                case 22:
                case 24:
                case 27:
                case 30:
                case 34:
                case 36:
                case 37:
                case 39:
                case 42:
                case 44:
                case 45:
                case 48:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 59:
                case 60:
                case 62:
                    // Two-state controls: 1 + 1 = 2 becomes 0, so a delta of 1 toggles between 0
                    // and 1.
                    if (newVal > 1) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 3:
                case 8:
                case 13:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 4:
                case 9:
                case 14:
                case 19:
                case 23:
                case 49: {
                    // These indices ignore their current value. The result is delta + 1, wrapping
                    // to 1 above 16, so delta 3 gives 4 and delta 16 gives 1.
                    byte value = (byte) (delta + 1);
                    if (value > 16) {
                        value = 1;
                    }

                    extraData[i] = value;
                    break;
                }
                case 16:
                case 20:
                case 46:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 17:
                case 21:
                case 47:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 25:
                case 61:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 26:
                case 29:
                    // For 26 and 29 the top is 5, so 5 + 1 becomes 0.
                    if (newVal > 5) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 28:
                case 31:
                    // For 28 and 31 the top is 4, so 4 + 1 becomes 0.
                    if (newVal > 4) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 32:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 33:
                    // Index 33 runs from -1 to 6: 6 + 1 wraps to -1, the same value allocateExtra
                    // starts it at.
                    if (newVal > 6) {
                        newVal = -1;
                    }

                    extraData[i] = newVal;
                    break;
                case 35:
                case 58:
                    // For 35 and 58 the top is 8, so 8 + 1 becomes 0.
                    if (newVal > 8) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 38:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 40:
                    // For 40 the top is 3, so 3 + 1 becomes 0.
                    if (newVal > 3) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 41:
                    // Index 41 wraps back to 1 rather than 0, so stepping by 1 cycles it through
                    // 1..4, starting from the 1 set by allocateExtra.
                    if (newVal > 4) {
                        newVal = 1;
                    }

                    extraData[i] = newVal;
                    break;
                case 43:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                case 56:
                case 65:
                    // 56 and 65 are set to 0 whatever delta is.
                    extraData[i] = 0;
                    break;
                case 57:
                    if (newVal > 2) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
                default:
                    // Same 0..100 rule as in clampParams: a step past 100 is taken the other way
                    // instead.
                    if (newVal > 100) {
                        newVal = (byte) (extraData[i] - delta);
                    }

                    if (newVal < 0) {
                        newVal = 0;
                    }

                    extraData[i] = newVal;
                    break;
            }
        }
    }

    private void clearPool(ArrayQueue vector_s) {
        // Releases each of the first size tracks but leaves them in the queue. Each caller here
        // then empties the queue through initQueues or clear, or drops the whole array.
        PatternTrack[] array = (PatternTrack[]) vector_s.items;
        int max = vector_s.size;

        for (int j = 0; j < max; j++) {
            array[j].release();
        }
    }

    private void clearPoolAt(ArrayQueue vectors[], int slotIndex) {
        // Does nothing while slotPools is null.
        if (slotPools != null) {
            clearPool(slotPools[slotIndex]);
        }
    }

    private void clearPools(ArrayQueue vectors[]) {
        // A null array is accepted, which discardSavedState relies on when no pools were saved.
        if (vectors != null) {
            for (ArrayQueue vector_s : vectors) {
                clearPool(vector_s);
            }
        }
    }

    void clearSlot(int slotIndex) {
        clearPoolAt(slotPools, slotIndex);
    }

    public void clearAllPools() {
        clearPools(slotPools);
    }

    private void saveState() {
        // refreshData runs first so the saved fields hold what the voice currently uses. Only
        // references are stored; copyFromPart then points the live fields at other arrays.
        refreshData();

        savedParams = defaultData;
        savedControls = extraData;
        savedIndexes = tuning;
        savedList = sequence;
        label = presetName;
        savedLabel = presetAlias;
        // The live pools themselves are kept. On this first copy, copyFromPart passes preservePool
        // false, so slotPools is set to null and initQueues builds new pools for the preview.
        savedPools = slotPools;
    }

    private boolean restoreState() {
        boolean restored = false;

        // Returns false and changes nothing when no state is saved.
        if (savedParams != null) {
            defaultData = savedParams;
            extraData = savedControls;
            tuning = savedIndexes;
            sequence = savedList;
            presetName = label;
            presetAlias = savedLabel;

            // The preview's tracks are stopped and released before the saved pools become live
            // again.
            releaseSlots();
            clearAllPools();

            slotPools = savedPools;

            // false here, because the saved pools are live again and must not be released.
            discardSavedState(false);

            restored = true;
        }

        return restored;
    }

    public void restoreAndRefresh(int channel) {
        // The voices are reset and the panel refreshed only when a saved state was actually
        // restored.
        if (restoreState()) {
            resetVoices();
            sendAllNotes(channel);
        }
    }

    public void copyFromPart(NoteGridPart part2, int channel)
    {
        boolean captureBase = false;

        // Only the first copy of a preview saves state. That first call passes preservePool false,
        // so the saved pools are detached rather than released; later calls release and reuse the
        // preview's own pools.
        if (savedParams == null) {
            saveState();
            captureBase = true;
        }

        copyPartState(part2, true, captureBase == false, channel);
    }

    public void discardSavedState(boolean clear_pool)
    {
        savedParams = null;
        savedControls = null;
        savedIndexes = null;
        savedList = null;
        label = null;
        savedLabel = null;

        if (clear_pool) {
            // With true, the saved pools' tracks are released, because nothing else will make
            // those pools live again.
            clearPools(savedPools);
        }

        savedPools = null;
    }

    public void copyPartState(NoteGridPart src, boolean refresh, boolean preservePool, int channel)
    {
        if (src == null) {
            // With no source, the part takes fresh defaults, with the voice reset and panel
            // refresh happening here if refresh is set. Only after that are the tracks stopped and
            // the pools emptied or replaced.
            resetPartState(refresh, channel);
            releaseSlots();

            if (preservePool) {
                clearAllPools();
            } else {
                slotPools = null;
            }

            initQueues();
        } else {
            if (src.defaultData != null) {
                // The arrays and objects are shared with src, not copied, so in-place edits such
                // as clampParams through either part reach both.
                defaultData = src.defaultData;
            } else {
                allocateData();
            }

            if (src.extraData != null) {
                extraData = src.extraData;
            } else {
                allocateExtra();
            }

            if (src.tuning != null) {
                tuning = src.tuning;
            } else {
                tuning = AudioSourceVoice.DEFAULT_TAPS;
            }

            if (src.sequence != null) {
                sequence = src.sequence;
            } else {
                sequence = AudioSourceVoice.createParameterMap();
            }

            presetName = src.presetName;
            presetAlias = src.presetAlias;

            releaseSlots();

            if (preservePool) {
                clearAllPools();
            } else {
                slotPools = null;
            }

            initQueues();

            // src.slotPools must be non-null. Each source track gets a new track in the same slot,
            // set to the source's currentSample and then given its state through copyStateFrom.
            int size = src.slotPools.length;
            for (int slot = 0; slot < size; slot++) {
                ArrayQueue srcPool = src.slotPools[slot];
                PatternTrack srcList[] = (PatternTrack[]) srcPool.items;
                int num = srcPool.size;

                for (int j = 0; j < num; j++) {
                    PatternTrack patternTrack_src = srcList[j];

                    PatternTrack patternTrack = newTrack(slot);
                    patternTrack.setPattern(patternTrack_src.currentSample);
                    patternTrack.copyStateFrom(patternTrack_src);
                }
            }

            // Without refresh, the copied data stays in the fields until a later resetVoices
            // pushes it to the voice.
            if (refresh) {
                resetVoices();
                sendAllNotes(channel);
            }
        }
    }

    public void resetPartState(boolean refresh, int channel) {
        // Replaces both arrays with the built-in defaults; tuning, sequence, names and pools are
        // left alone.
        allocateData();
        allocateExtra();

        if (refresh) {
            resetVoices();
            sendAllNotes(channel);
        }
    }

    @Override
    public void resetVoices() {
        // Snapshots the voice's current switches, modes and rates before pushing this part's data.
        // The snapshot lets only the parts that changed be restarted.
        super.resetVoices();

        AudioSourceVoice asv = (AudioSourceVoice) part;

        // remember the current state so that only changed parts get refreshed
        boolean oldActive = asv.getStaticParameter(39) == 1;
        boolean oldMode = asv.getStaticParameter(42) == 1;
        float oldTimeFactor = asv.getArpRateHz();

        boolean oldSlot0Switch = asv.getStaticParameter(5) == 1;
        boolean oldSlot0Mode = asv.getStaticParameter(3) == 1;
        float oldSlot0Pitch = asv.getLfoFrequency(0);

        boolean oldSlot1Switch = asv.getStaticParameter(10) == 1;
        boolean oldSlot1Mode = asv.getStaticParameter(8) == 1;
        float oldSlot1Pitch = asv.getLfoFrequency(1);

        boolean oldSlot2Switch = asv.getStaticParameter(15) == 1;
        boolean oldSlot2Mode = asv.getStaticParameter(13) == 1;
        float oldSlot2Pitch = asv.getLfoFrequency(2);

        // Missing data is filled with defaults before prepareSlots and updateAfterEdit read it.
        if (defaultData == null) {
            allocateData();
        }

        if (extraData == null) {
            allocateExtra();
        }

        if (tuning == null) {
            tuning = AudioSourceVoice.DEFAULT_TAPS;
        }

        if (sequence == null) {
            sequence = AudioSourceVoice.createParameterMap();
        }

        // Starts every track in both pools before the parameters are pushed.
        prepareSlots();

        // newActive is read from extraData before updateAfterEdit pushes it, while oldActive came
        // from the voice. A change at index 39 therefore cuts all notes before the new values take
        // effect.
        boolean newActive = extraData[39] == 1;

        if (newActive != oldActive) {
            ((AudioSourceVoice) part).allNotesOff(false);
        }

        updateAfterEdit();

        boolean newMode = extraData[42] == 1;
        float newTimeFactor = asv.getArpRateHz();

        boolean newSlot0Switch = extraData[5] == 1;
        boolean newSlot0Mode = extraData[3] == 1;
        float newSlot0Pitch = asv.getLfoFrequency(0);

        boolean newSlot1Switch = extraData[10] == 1;
        boolean newSlot1Mode = extraData[8] == 1;
        float newSlot1Pitch = asv.getLfoFrequency(1);

        boolean newSlot2Switch = extraData[15] == 1;
        boolean newSlot2Mode = extraData[13] == 1;
        float newSlot2Pitch = asv.getLfoFrequency(2);

        // The arpeggiator is synced only while active, and only when its rate or mode changed or
        // it has just been switched on. An active arpeggiator whose settings did not change keeps
        // its timing.
        if (newActive && (newTimeFactor != oldTimeFactor
                || newMode != oldMode
                || !oldActive)) {
            asv.syncArpeggiator();
        }

        // Each of the three LFOs restarts its phase only when its switch (5, 10, 15), its mode (3,
        // 8, 13) or its frequency changed. LFOs with unchanged settings keep running across the
        // reset.
        if (newSlot0Switch != oldSlot0Switch
                || newSlot0Mode != oldSlot0Mode
                || newSlot0Pitch != oldSlot0Pitch) {
            asv.resetLfoPhase(0);
        }

        if (newSlot1Switch != oldSlot1Switch
                || newSlot1Mode != oldSlot1Mode
                || newSlot1Pitch != oldSlot1Pitch) {
            asv.resetLfoPhase(1);
        }

        if (newSlot2Switch != oldSlot2Switch
                || newSlot2Mode != oldSlot2Mode
                || newSlot2Pitch != oldSlot2Pitch) {
            asv.resetLfoPhase(2);
        }
    }

    public void prepareSlots() {
        // slotPools must be non-null; play is called on every track in both pools.
        for (ArrayQueue lst : slotPools) {
            PatternTrack list[] = (PatternTrack[]) lst.items;
            int num = lst.size;

            for (int j = 0; j < num; j++) {
                list[j].play();
            }
        }
    }

    @Override
    public void finishVoices() {
        super.finishVoices();

        // A held preview state is restored in preference; only when none exists are the tracks
        // stopped and the fields read back from the voice.
        if (!restoreState()) {
            releaseSlots();
            refreshData();
        }
    }

    private void stopPool(ArrayQueue lst) {
        // Only stops the tracks; they are neither released nor removed from the queue.
        PatternTrack list[] = (PatternTrack[]) lst.items;
        int num = lst.size;

        for (int j = 0; j < num; j++) {
            list[j].stop();
        }
    }

    void releaseSlot(int slotIndex) {
        stopPool(slotPools[slotIndex]);
    }

    public void releaseSlots() {
        // Stops the tracks in both pools without releasing them; clearAllPools does the release.
        for (ArrayQueue lst : slotPools) {
            stopPool(lst);
        }
    }

    @Override
    public String getLabel() {
        // In midiMode the label is a fixed text, with thin spaces around it, whatever presetName
        // holds.
        if (midiMode) {
            return "[\u2009MIDI\u2009]";
        }

        // A null or empty presetName shows as "-".
        if (presetName != null
                && presetName.length() > 0) {
            return presetName;
        }

        return "-";
    }

    public String displayName() {
        if (presetName != null
                && presetName.length() > 0) {
            return presetName;
        }

        return "-";
    }

    void sendNoteParams(int layer, int slot, int noteNum, int velocity, int engineId)
    {
        // previousByte yields one byte per value index of the cell, or -128. Every other byte goes
        // both to the voice through onByteCommand and to the panel, with the panel's last flag
        // false.
        int length = cells[layer][slot].values.length;

        for (int i = 0; i < length; i++) {
            byte msb = previousByte(i, layer, slot, noteNum, velocity);
            // -128 marks an unset note parameter
            if (msb != -128) {
                part.onByteCommand(i, msb);
                AudioSession.panel.sendParam(engineId, i, msb, layer, slot, false);
            }
        }

        // Each voice then emits its own changes for the same note, with its index passed along.
        int voiceLength = voices.length;

        for (int i = 0; i < voiceLength; i++) {
            voices[i].emitParamsChanged(layer, slot, noteNum, velocity, i, engineId);
        }
    }

    public void sendAllNotes(int engineId) {
        // Passes -1 for both layer and slot, with engineId taking the voiceNum position.
        allocateCells(-1, -1, engineId);
    }

    void allocateCells(int layer, int slot, int voiceNum) {
        AudioSource src1 = part;
        StepSequencer panel = AudioSession.panel;

        int num = depth;
        // Sends state rather than allocating anything: every parameter up to depth, then every
        // static parameter up to length, each read from the sound source.
        for (int p = 0; p < num; p++) {
            panel.sendParam(voiceNum, p, src1.getParameter(p), layer, slot, true);
        }

        int numX = length;

        for (int p = 0; p < numX; p++) {
            panel.sendControl(voiceNum, p, src1.getStaticParameter(p), layer, slot, true);
        }

        // enabled, muted and active go out as 1 or 0 on switches 90, 92 and 91 respectively, sent
        // in that order.
        panel.sendSwitch(voiceNum, 90, (byte) (enabled ? 1 : 0), layer, slot, true);
        panel.sendSwitch(voiceNum, 92, (byte) (muted ? 1 : 0), layer, slot, true);
        panel.sendSwitch(voiceNum, 91, (byte) (active ? 1 : 0), layer, slot, true);

        int numVoices = voices.length;

        for (int i = 0; i < numVoices; i++) {
            voices[i].emitAll(layer, slot, i, voiceNum);
        }
    }

    void playNotes(QueueEntry event, int layer, int slot, boolean sendEnvelopes, boolean sendPendingOff, boolean updateHUD, int engineId, boolean triggerHUD) {
        // The two release paths run before the bounds check, so they happen even for an
        // out-of-range layer or slot.
        if (sendPendingOff) {
            context.releaseInactive();
        } else {
            context.releaseInactiveFresh();
        }

        // A layer or slot out of range produces no events at all.
        if (layer >= 0 && layer < cells.length) {
            StepSequence[] notesArray = cells[layer];

            if (notesArray != null && slot >= 0 && slot < notesArray.length) {
                StepSequence di = notesArray[slot];

                AiffMarkers pendingOnList = ((AudioSourceVoice) part).eventQueue;
                if (sendPendingOff) {
                    // count down the playing notes and send note-offs for the ones that ended
                    for (int n = 0; n < pendingOnList.count; n++) {
                        // Each pending entry holds a countdown. An entry at 1 drops to 0 and ends
                        // its note here, while an entry at 3 only drops to 2. After removeAt, the
                        // while loop counts down the entry now at the same index n.
                        while (n < pendingOnList.count && --pendingOnList.values[n] == 0) {
                            ParamEvent mpNoteOff = newNoteOffEvent((byte) pendingOnList.keys[n]);

                            if (updateHUD) {
                                AudioSession.panel.showNote((byte) pendingOnList.keys[n], false, false);
                            }

                            AudioSession.panel.noteOff(engineId, (int) (byte) pendingOnList.keys[n], layer, slot, triggerHUD);

                            if (mpNoteOff != null) {
                                event.events.add(mpNoteOff);
                            }

                            pendingOnList.removeAt(n);
                        }
                    }
                }

                if (sendEnvelopes) {
                    int dilength = di.count;

                    for (int n = 0; n < dilength; n++) {
                        // The note-on is built from the notes and noteVelocities arrays, not from
                        // noteLengths, which becomes the countdown held in the pending list.
                        ParamEvent mpNoteOn = newNoteOnEvent(di.notes[n], di.noteVelocities[n]);

                        if (updateHUD) {
                            AudioSession.panel.showNote(di.notes[n], true, false);
                        }

                        // The panel always gets the note-on, even in midiMode, where mpNoteOn is
                        // null and no event is queued.
                        AudioSession.panel.noteOn(engineId, (int) di.notes[n], (int) di.noteVelocities[n], layer, slot, triggerHUD);

                        if (mpNoteOn != null) {
                            event.events.add(mpNoteOn);
                        }

                        // Notes added here are not counted down in this same call, because the
                        // countdown above has already run. A length of 2 therefore ends on the
                        // second later call with sendPendingOff true.
                        pendingOnList.add(di.notes[n], di.noteLengths[n]);
                    }
                }

                int length = di.values.length;

                // After the note events, each of the cell's value bytes other than -128 is sent to
                // the panel and added as a parameter event.
                for (int i = 0; i < length; i++) {
                    byte msb = di.values[i];

                    if (msb != -128) {
                        AudioSession.panel.sendParam(engineId, i, msb, layer, slot, triggerHUD);

                        // The event object comes from context.acquire and is filled as type 3,
                        // carrying the parameter index and its byte.
                        ParamEvent mpParam = (ParamEvent) context.acquire();
                        mpParam.type = 3;
                        mpParam.param = i;
                        mpParam.data1 = msb;
                        mpParam.slot = part.slot;

                        event.events.add(mpParam);
                    }
                }

                int numVoices = voices.length;

                for (int i = 0; i < numVoices; i++) {
                    // Each voice adds its own events for this cell to the same QueueEntry.
                    voices[i].emitNoteEvents(event, layer, slot, sendPendingOff, i, engineId, triggerHUD);
                }
            }
        }
    }

    public ParamEvent createNoteEvent(byte freq, byte amp, boolean mapArp) {
        // With mapArp, inactive events are released before the new one is acquired.
        if (mapArp) {
            context.releaseInactiveFresh();
        }

        return newNoteOnEvent(freq, amp);
    }

    protected ParamEvent newNoteOnEvent(byte freq, byte amp) {
        ParamEvent mp = null;

        // In midiMode no event is acquired and null is returned, so callers must check the result
        // before use.
        if (!midiMode) {
            mp = (ParamEvent) context.acquire();
            mp.type = 1;
            mp.data1 = freq;
            mp.data2 = amp;
            mp.slot = part.slot;
        }

        return mp;
    }

    public ParamEvent createNoteOffEvent(byte freq, boolean mapArp) {
        if (mapArp) {
            context.releaseInactiveFresh();
        }

        return newNoteOffEvent(freq);
    }

    protected ParamEvent newNoteOffEvent(byte freq) {
        // Unlike the note-on path, a note-off event is built even in midiMode.
        ParamEvent mp = (ParamEvent) context.acquire();
        mp.type = 2;
        mp.data1 = freq;
        mp.slot = part.slot;

        return mp;
    }

    public byte findMaxNote(int rows, int slots, boolean filter) {
        // -128 doubles as "nothing found": with no matching note the result is -128. Keys 60, 72
        // and 64 give 72; with filter, only selected notes count.
        byte maxFreq = -128;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[row][slot];

                for (int n = 0; n < di.count; n++) {
                    if (!filter
                            || di.selected[n]) {
                        byte freq = di.notes[n];

                        if (maxFreq == -128
                                || freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                }
            }
        }

        return maxFreq;
    }

    public void shiftNotes(int rows, int slots, boolean filter, int shift) {
        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[row][slot];

                for (int n = 0; n < di.count; n++) {
                    if (!filter
                            || di.selected[n]) {
                        // Byte compound assignment narrows, so a key of 120 shifted by 10 becomes
                        // -126; nothing is clamped here.
                        di.notes[n] += shift;
                    }
                }
            }
        }
    }

    private static void moveNotes(StepSequence di1, StepSequence di2, boolean filter) {
        boolean notesRemaining;

        // Each pass moves the first eligible note and then breaks, because the removal changes the
        // indices. The loop ends after a pass that finds nothing to move.
        do {
            notesRemaining = false;

            for (int n = 0; n < di1.count; n++) {
                if (filter && !di1.selected[n]) {
                    continue;
                }

                notesRemaining = true;

                // The note is inserted into di2 with its length, key and velocity before removeAt
                // drops it from di1.
                di2.insert(
                        di1.noteLengths[n],
                        di1.notes[n],
                        di1.noteVelocities[n],
                        true, true);
                di1.removeAt(n);
                break;
            }
        }
        while (notesRemaining);

        // Clears di1's history only once, after every eligible note has left it.
        di1.flushHistory();
    }

    private static void clearNote(StepSequence di, boolean filter) {
        boolean notesRemaining;

        // Passes repeat until one removes nothing, so the result does not depend on how removeAt
        // reorders the remaining entries.
        do {
            notesRemaining = false;

            for (int n = 0; n < di.count; n++) {
                if (filter && !di.selected[n]) {
                    continue;
                }

                notesRemaining = true;

                di.removeAt(n);
            }
        }
        while (notesRemaining);

        di.flushHistory();
    }

    private static void clearNoteRange(StepSequence dis[], int slots, boolean layer) {
        for (int slot = 0; slot < slots; slot++) {
            // The flag named layer is passed on as the selection filter for each of the first
            // slots cells.
            clearNote(dis[slot], layer);
        }
    }

    public void clearNotes(int rows, int slots) {
        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Resets every cell in the range, whatever its selection.
                cells[row][slot].reset();
            }
        }
    }

    public void flattenUp(int rows, int slots, boolean filter) {
        StepSequence di_temp = null;

        // Beginning with the last cell, move all notes one cell on,
        // using a temporary buffer for the last cell

        for (int row = rows - 1; row >= 0; row--) {
            // Walks from the last cell backwards, so each cell is emptied onward before it
            // receives notes. With 2 rows of 2 slots: [1][1] goes to the buffer, [1][0] to [1][1],
            // [0][1] to [1][0], [0][0] to [0][1], and finally the buffer to [0][0].
            for (int slot = slots - 1; slot >= 0; slot--) {
                if (di_temp == null) {
                    di_temp = cells[row][slot].copy();
                    clearNote(cells[row][slot], filter);
                } else if (slot < slots - 1) {
                    moveNotes(cells[row][slot], cells[row][slot + 1], filter);
                } else {
                    // At a row's last slot the next cell is the first slot of the following row.
                    moveNotes(cells[row][slot], cells[row + 1][0], filter);
                }
            }
        }

        // the notes of the last cell wrap round to the first one
        moveNotes(di_temp, cells[0][0], filter);
    }

    public void flattenAcross(int rows, int slots, boolean filter)
    {
        StepSequence[] dis_temp = null;

        // Beginning with the last row, move all notes one row on
        // (using a temporary buffer for the last row)

        for (int row = rows - 1; row >= 0; row--) {
            // Shifts whole rows one step down: with 3 rows, row 2 goes to the buffer, row 1 moves
            // to 2, row 0 moves to 1, and the buffer moves to row 0.
            if (dis_temp == null) {
                dis_temp = cloneVoices(cells[row], slots);
                clearNoteRange(cells[row], slots, filter);
            } else {
                for (int slot = 0; slot < slots; slot++) {
                    moveNotes(cells[row][slot], cells[row + 1][slot], filter);
                }
            }
        }

        // the notes of the last row wrap round to row 0
        for (int slot = 0; slot < slots; slot++) {
            moveNotes(dis_temp[slot], cells[0][slot], filter);
        }
    }

    public byte findMinNote(int rows, int slots, boolean filter) {
        // Mirrors findMaxNote, with -128 again standing for "nothing found".
        byte minFreq = -128;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[row][slot];

                for (int n = 0; n < di.count; n++) {
                    if (!filter
                            || di.selected[n]) {
                        byte freq = di.notes[n];

                        if (minFreq == -128
                                || freq < minFreq) {
                            minFreq = freq;
                        }
                    }
                }
            }
        }

        return minFreq;
    }

    public void shiftNotesDown(int rows, int slots, boolean filter, int shift) {
        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[row][slot];

                for (int n = 0; n < di.count; n++) {
                    if (!filter
                            || di.selected[n]) {
                        // Byte narrowing applies here as well: -120 shifted down by 10 becomes
                        // 126.
                        di.notes[n] -= shift;
                    }
                }
            }
        }
    }

    public void flattenDown(int rows, int slots, boolean filter) {
        StepSequence di_temp = null;

        for (int row = 0; row < rows; row++) {
            // Walks forwards, moving each cell's notes one cell back. With 2 rows of 2 slots:
            // [0][0] goes to the buffer, [0][1] to [0][0], [1][0] to [0][1], [1][1] to [1][0], and
            // finally the buffer to [1][1].
            for (int slot = 0; slot < slots; slot++) {
                if (di_temp == null) {
                    di_temp = cells[row][slot].copy();
                    clearNote(cells[row][slot], filter);
                } else if (slot > 0) {
                    moveNotes(cells[row][slot], cells[row][slot - 1], filter);
                } else {
                    // At slot 0 the previous cell is the last slot of the row before.
                    moveNotes(cells[row][slot], cells[row - 1][slots - 1], filter);
                }
            }
        }

        // the notes of the first cell wrap round to the last one
        moveNotes(di_temp, cells[rows - 1][slots - 1], filter);
    }

    public void flattenAcross2(int rows, int slots, boolean filter) {
        StepSequence dis_temp[] = null;

        // Beginning with the first row, move all notes one row back
        // (using a temporary buffer for the first row)

        for (int row = 0; row < rows; row++) {
            // Shifts whole rows one step up, the first row going through the buffer.
            if (dis_temp == null) {
                dis_temp = cloneVoices(cells[row], slots);
                clearNoteRange(cells[row], slots, filter);
            } else {
                for (int slot = 0; slot < slots; slot++) {
                    moveNotes(cells[row][slot], cells[row - 1][slot], filter);
                }
            }
        }

        // the notes of the first row wrap round to the last row
        for (int slot = 0; slot < slots; slot++) {
            moveNotes(dis_temp[slot], cells[rows - 1][slot], filter);
        }
    }

    public void randomizeNotes(int rows, int slots, int range, boolean resetLength, int row, boolean overlap[]) {
        // With resetLength only the given row is rewritten and then mixed with mixRowTo; otherwise
        // every row up to rows is rewritten.
        int numRows = (resetLength ? 1 : rows);
        int firstRow = (resetLength ? row : 0);

        for (int r = firstRow; r < firstRow + numRows; r++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[r][slot];
                di.clearEntries();

                // Each cell is emptied first and, with an even chance, gets one new note.
                if (random.nextBoolean()) {
                    // The first value is a length in 1..4, the second a key among 12 values
                    // starting at (range + 1) * 12 (range 3 gives 48..59), and the third a byte in
                    // 60..120.
                    di.add(
                            (short) ((random.nextInt(4)) + 1),
                            (byte) (random.nextInt(12) + ((range + 1) * 12)),
                            (byte) (random.nextInt(61) + 60));
                }
            }
        }

        if (resetLength) {
            mixRowTo(row, rows, -1, overlap);
        }
    }

    public boolean fillUnset(int rows, int slots, int maxDeviation) {
        // Varies the velocity of every note by up to maxDeviation either way, and returns whether
        // the range holds any note at all.
        boolean notesExistInPattern = false;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = cells[row][slot];
                // The variable velocities holds the noteVelocities array, so velocities are
                // varied.
                byte[] velocities = di.noteVelocities;
                int count = di.count;

                if (count > 0) {
                    notesExistInPattern = true;
                }

                for (int n = 0; n < count; n++) {
                    // Random.nextInt needs a positive bound, so maxDeviation must be at least 0; 0
                    // leaves every velocity as it was. With velocity 100 and maxDeviation 10 the
                    // result lies in 90..110, and results are clamped to 1..127.
                    int newFreq = random.nextInt(maxDeviation * 2 + 1) - maxDeviation + velocities[n];

                    if (newFreq > 127) {
                        newFreq = 127;
                    } else if (newFreq < 1) {
                        newFreq = 1;
                    }

                    velocities[n] = (byte) newFreq;
                }
            }
        }

        return notesExistInPattern;
    }

    public void reverseRows(int rows, int slots) {
        // Reverses the grid as one flat sequence by swapping cell contents from both ends. With 2
        // rows of 2 slots, [0][0] swaps with [1][1] and [0][1] with [1][0].
        for (int r1 = 0, r2 = rows - 1; r1 <= r2; r2--, r1++) {
            int s2 = slots - 1;
            // On the middle row of an odd row count the pairs stop before they meet. This way no
            // pair is swapped twice and the centre cell stays put.
            for (int s1 = 0; s1 < slots && (r2 != r1 || s1 < s2); s1++, s2--) {
                StepSequence src = cells[r1][s1];
                StepSequence dst = cells[r2][s2];

                int somecount = src.count;
                short[] somepitchs = src.noteLengths;
                byte[] somevelocities = src.notes;
                byte[] somelengths = src.noteVelocities;
                boolean[] someselected = src.selected;

                // Only count, noteLengths, notes, noteVelocities and selected move between the two
                // cells; each cell's values array stays where it is.
                src.count = dst.count;
                dst.count = somecount;
                src.noteLengths = dst.noteLengths;
                dst.noteLengths = somepitchs;
                src.notes = dst.notes;
                dst.notes = somevelocities;
                src.noteVelocities = dst.noteVelocities;
                dst.noteVelocities = somelengths;
                src.selected = dst.selected;
                dst.selected = someselected;
            }
        }
    }

    public void invertNotes(int rows, int slots, boolean filter) {
        // The range is taken over the same filtered notes that get changed.
        byte maxFreq = findMaxNote(rows, slots, filter);
        byte minFreq = findMinNote(rows, slots, filter);

        // When the extremes are equal, including the -128 pair returned when nothing matches,
        // nothing changes.
        if (maxFreq != minFreq) {
            for (int row = 0; row < rows; row++) {
                for (int slot = 0; slot < slots; slot++) {
                    StepSequence di = cells[row][slot];
                    int num = di.count;
                    byte[] velocities = di.notes;
                    boolean[] selected = di.selected;

                    for (int n = 0; n < num; n++) {
                        if (!filter
                                || selected[n]) {
                            // Mirrors each key within the range: with minimum 60 and maximum 72, a
                            // key of 64 becomes 72 - 64 + 60 = 68.
                            velocities[n] = (byte) (maxFreq - velocities[n] + minFreq);
                        }
                    }
                }
            }
        }
    }

    public int findNoteIndex(byte direction, int i_rows, int i_slots, int num_rows, int num_slots) {
        // Searches backwards from the start cell, across rows and wrapping at row 0, for the first
        // cell holding key direction. Returns -1 if no cell holds it, or if the note's length is
        // too short. Returns 1 if toggleSelected returns true, and 0 otherwise.
        int state = 0;
        int result = -1;
        StepSequence dis[][] = cells;
        int r = i_rows;
        boolean repeat = true;
        int offset = 0;

        // search backwards from the given cell, wrapping round to the last row,
        // until the note is found or the start cell is reached again
        while (true) {
            if (r < 0) {
                r = num_rows - 1;
            }

            // Only the first visit to the start row begins at i_slots; every other row, and a
            // second visit to the start row, begins at its last slot.
            int s = r == i_rows && repeat ? i_slots : num_slots - 1;

            while (s >= 0) {
                // The start cell is searched on the first visit. On the second visit the search
                // has wrapped fully round and returns -1.
                if (r == i_rows && s == i_slots) {
                    if (!repeat) {
                        return result;
                    }

                    repeat = false;
                }

                int i = dis[r][s].indexOf(direction);

                if (i == -1) {
                    // Each empty cell passed increases offset, which a found note's length must
                    // exceed to toggle its selection.
                    offset++;
                    s--;
                    continue;
                }

                // offset also counts the start cell if it lacks the key. A note found two cells
                // back with length 3 has offset 2, so 3 > 2 and it is toggled.
                if (dis[r][s].noteLengths[i] > offset) {
                    if (dis[r][s].toggleSelected(i)) {
                        state = 1;
                    }
                } else {
                    state = -1;
                }

                result = state;
                return result;
            }

            r--;
        }
    }

    public boolean hasAnyNote(int rows, int slots) {
        boolean anyNote = false;
        StepSequence[][] dis = cells;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Tests selection, not presence: a grid full of unselected notes gives false.
                if (dis[row][slot].hasSelected()) {
                    return true;
                }
            }
        }

        return anyNote;
    }

    public void clearAllNotes(int rows, int slots) {
        StepSequence[][] dis = cells;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Clears the selection of every cell while keeping its notes.
                dis[row][slot].deselectAll();
            }
        }
    }

    public void shiftColumnUp(int column, int rows, int slots) {
        StepSequence[][] dis = cells;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Each cell in the range is asked to shift its lengths at the given column.
                dis[row][slot].shiftLengths(column);
            }
        }
    }

    public void shiftColumnDown(int column, int rows, int slots) {
        StepSequence[][] dis = cells;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Each cell in the range is asked to shift its pitches at the given column.
                dis[row][slot].shiftPitches(column);
            }
        }
    }

    public byte findFirstNote(int row, int rows, int slots) {
        byte freq = -128;

        if (row <= rows - 1) {
            StepSequence[][] dis = cells;

            for (int slot = 0; slot < slots; slot++) {
                StepSequence di = dis[row][slot];

                if (di.count > 0) {
                    // Returns the first note's key from the first non-empty slot, or -128
                    // when the row is empty or out of range.
                    return di.notes[0];
                }
            }

            return freq;
        }

        return freq;
    }

    @Override
    public boolean hasNotes(int rows, int slots) {
        boolean hasNotes = false;
        StepSequence[][] dis = cells;

        for (int row = 0; row < rows; row++) {
            for (int slot = 0; slot < slots; slot++) {
                // Stops at the first cell that holds any note, selected or not.
                if (dis[row][slot].count > 0) {
                    return true;
                }
            }
        }

        return hasNotes;
    }
}
