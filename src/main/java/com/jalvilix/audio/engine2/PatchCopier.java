package com.jalvilix.audio.engine2;

import com.jalvilix.audio.library.SwitchGroup;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.core.model.AiffMarkers;
import com.jalvilix.common.collection.ArrayQueue;

/**
 * Static helpers that copy step grids, voices, effects and whole programs; every copy walks the
 * source's arrays and indexes the target with the same positions, so the target must be at least
 * as large.
 */
public final class PatchCopier
{
    // ===== Step grid =====

    /** Copy a step grid from source to target, including its first default byte. */
    public static void copyState(StepGrid source, StepGrid target, int paramFilter)
    {
        // Passing true copies defaultData[0]; only that one byte is copied, not the whole default
        // array.
        copyStateRange(source, target, paramFilter, true, null);
    }

    /** Copy the first default byte and, for modes 0 and 2, the step cells, optionally through a row map. */
    private static void copyStateRange(StepGrid source, StepGrid target, int copyFlags, boolean alsoCopyData, int[] rowMap)
    {
        // Copy the first default byte if requested
        if (alsoCopyData)
        {
            // A source without default data leaves the target's default data untouched.
            if (source.defaultData != null)
            {
                if (target.defaultData == null)
                {
                    // The target is allocated first so that index 0 exists before the byte is
                    // written.
                    target.allocateData();
                }
                target.defaultData[0] = source.defaultData[0];
            }
        }

        // Copy step cells
        if (copyFlags == 0 || copyFlags == 2)
        {
            // Without a row map, row r of the source goes to row r of the target; the source's row
            // count drives the loop.
            if (rowMap == null)
            {
                // Rows that are null in either grid are skipped, so sparse grids copy only their
                // shared rows.
                for (int r = 0, n = source.cells.length; r < n; r++)
                {
                    StepSequence[] srcRow = source.cells[r];
                    StepSequence[] tgtRow = target.cells[r];
                    if (srcRow != null && tgtRow != null)
                    {
                        for (int c = 0, m = srcRow.length; c < m; c++)
                        {
                            tgtRow[c].copyByteAt(srcRow[c], 0);
                        }
                    }
                }
            }
            else
            {
                // With a row map, target row r is filled from source row rowMap[r], so the map's
                // length sets how many target rows are written and each entry must be a valid
                // source row.
                for (int r = 0, n = rowMap.length; r < n; r++)
                {
                    StepSequence[] srcRow = source.cells[rowMap[r]];
                    StepSequence[] tgtRow = target.cells[r];
                    if (srcRow != null && tgtRow != null)
                    {
                        for (int c = 0, m = srcRow.length; c < m; c++)
                        {
                            tgtRow[c].copyByteAt(srcRow[c], 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copy the default and extra data if requested (keeping the target's byte at extraByte unless it is -1)
     * and, unless mode is -1, the step cells, optionally through a row map.
     */
    private static void copyStateData(StepGrid source, StepGrid target, int mode, boolean includeBase, int extraByte, int[] rowMap)
    {
        // Copy base data
        if (includeBase)
        {
            // Default data
            if (source.defaultData != null)
            {
                // A fresh array is built so the target never shares the source's default array;
                // later edits to one do not show in the other.
                byte[] newData = new byte[source.defaultData.length];
                // The target's byte at extraByte is read before the array is replaced; if the
                // target has no default data yet, 0 is kept instead.
                byte kept = extraByte != -1 ? (target.defaultData != null ? target.defaultData[extraByte] : (byte) 0) : (byte) 0;
                System.arraycopy(source.defaultData, 0, newData, 0, source.defaultData.length);
                if (extraByte != -1)
                {
                    // Writing the kept byte back after the bulk copy is what preserves it; doing
                    // it before the arraycopy would lose it.
                    newData[extraByte] = kept;
                }
                target.defaultData = newData;
            }

            // Extra data
            if (source.extraData != null)
            {
                // Extra data is copied into its own array for the same reason as the default data.
                byte[] newData = new byte[source.extraData.length];
                System.arraycopy(source.extraData, 0, newData, 0, source.extraData.length);
                target.extraData = newData;
            }
        }
        // Mode -1 means neither parameters nor layers were selected, so only the base data above
        // is copied.
        if (mode == -1) return;

        // Copy step cells; parameter 14 is protected for voices
        int protect = (source instanceof PatchedVoice) ? 14 : -1;
        // For a PatchedVoice source, parameter 14 is passed as protected to copyRangeExcept; for
        // any other grid -1 is passed.
        if (rowMap == null)
        {
            for (int r = 0, n = source.cells.length; r < n; r++)
            {
                StepSequence[] srcRow = source.cells[r];
                StepSequence[] tgtRow = target.cells[r];
                if (srcRow != null && tgtRow != null)
                {
                    for (int c = 0, m = srcRow.length; c < m; c++)
                    {
                        tgtRow[c].copyRangeExcept(srcRow[c], mode, protect, extraByte);
                    }
                }
            }
        }
        else
        {
            for (int r = 0, n = rowMap.length; r < n; r++)
            {
                StepSequence[] srcRow = source.cells[rowMap[r]];
                StepSequence[] tgtRow = target.cells[r];
                if (srcRow != null && tgtRow != null)
                {
                    for (int c = 0, m = srcRow.length; c < m; c++)
                    {
                        tgtRow[c].copyRangeExcept(srcRow[c], mode, protect, extraByte);
                    }
                }
            }
        }
    }

    // ===== Voice =====

    /** Copy a patched voice from source to target as selected by the mode and switches. */
    private static void copyVoice(PatchedVoice source, PatchedVoice target, int mode, boolean alsoMidiSource, boolean alsoCopyMod, boolean alsoCopyParam, int[] rowMap)
    {
        // Copy voice parameters for modes 0 and 1
        if (mode == 0 || mode == 1)
        {
            // Play mode, mod wheel and portamento follow the parameter part of the mode, so mode 2
            // (layer only) leaves them alone.
            target.enabled = source.enabled;
            target.modWheel = source.modWheel;
            target.portamento = source.portamento;
        }

        // Copy pitch bend if requested
        if (alsoCopyMod)
        {
            target.pitchBend = source.pitchBend;
        }

        // Copy the MIDI source if requested
        if (alsoMidiSource)
        {
            // The target gets its own SampleInfo copy rather than the source's instance, and
            // setSource is given that same copy so sampleInfo and the active source agree.
            SampleInfo sampleCopy = new SampleInfo();
            sampleCopy.copyFrom(source.sampleInfo);
            target.sampleInfo = sampleCopy;
            target.setSample(sampleCopy);
        }

        // Copy the mute if requested
        if (alsoCopyParam)
        {
            target.muted = source.muted;
        }

        // Copy base data and step cells
        copyStateData(source, target, mode, alsoCopyMod, -1, rowMap);

        // Copy the control grids
        for (int c = 0, n = source.voices.length; c < n; c++)
        {
            // The control grids reuse the voice's mode, mod switch and row map, so they copy
            // exactly what the voice itself copies.
            copyStateRange(source.voices[c], target.voices[c], mode, alsoCopyMod, rowMap);
        }
    }

    /** Copy the play mode and the step cells from a PatchedVoice to a NoteGridPart, taking parameter 14 from the voice. */
    public static void copyVoiceParams(PatchedVoice source, NoteGridPart target, int rows, int cols, byte sentinel)
    {
        copyVoiceParamsMapped(source, target, rows, cols, sentinel, null);
    }

    private static void copyVoiceParamsMapped(PatchedVoice source, NoteGridPart target, int rows, int cols, byte sentinel, int[] rowMap)
    {
        // Copy play mode
        target.enabled = source.enabled;

        // Copy each step; -128 marks an unset parameter 14, in which case the sentinel is used
        if (rowMap == null)
        {
            for (int r = 0; r < rows; r++)
            {
                StepSequence[] srcRow = source.cells[r];
                StepSequence[] tgtRow = target.cells[r];

                if (srcRow != null && tgtRow != null)
                {
                    for (int c = 0; c < cols; c++)
                    {
                        // Parameter 14 is read through valueAt with rows and cols passed as the
                        // last two arguments.
                        byte val = source.previousByte(14, r, c, rows, cols);
                        // When valueAt returns -128, the caller's sentinel is loaded in its place
                        // and no sync is requested.
                        if (val == -128)
                        {
                            tgtRow[c].loadFrom(srcRow[c], sentinel, false);
                        }
                        else
                        {
                            // Sync is requested only when the step itself holds a set value 14,
                            // not when the value came from elsewhere.
                            boolean syncWanted = srcRow[c].values[14] != -128;
                            tgtRow[c].loadFrom(srcRow[c], val, syncWanted);
                        }
                    }
                }
            }
        }
        else
        {
            for (int r = 0, n = rowMap.length; r < n; r++)
            {
                StepSequence[] srcRow = source.cells[rowMap[r]];
                StepSequence[] tgtRow = target.cells[r];

                if (srcRow != null && tgtRow != null)
                {
                    for (int c = 0; c < cols; c++)
                    {
                        // The value is looked up at the mapped source row, while the step is
                        // written to target row r.
                        byte val = source.previousByte(14, rowMap[r], c, rows, cols);
                        if (val == -128)
                        {
                            tgtRow[c].loadFrom(srcRow[c], sentinel, false);
                        }
                        else
                        {
                            boolean syncWanted = srcRow[c].values[14] != -128;
                            tgtRow[c].loadFrom(srcRow[c], val, syncWanted);
                        }
                    }
                }
            }
        }
    }

    // ===== Effects =====

    /** Copy an insert effect including its preset index. */
    public static void copyMod(InsertEffect source, InsertEffect target, int mode)
    {
        copyModRange(source, target, mode, true, null);
    }

    private static void copyModRange(InsertEffect source, InsertEffect target, int copyFlags, boolean alsoCopyData, int[] rowMap)
    {
        // Copy the preset index if requested
        if (alsoCopyData)
        {
            // The preset index follows the base-data switch, so a cells-only copy keeps the
            // target's preset.
            target.presetIndex = source.presetIndex;
        }

        // Copy base data and step cells
        copyStateData(source, target, copyFlags, alsoCopyData, -1, rowMap);
    }

    /** Copy a send effect. */
    public static void copyLink(SendEffect source, SendEffect target, int mode)
    {
        copyLinkRange(source, target, mode, true, null);
    }

    private static void copyLinkRange(SendEffect source, SendEffect target, int copyFlags, boolean alsoCopyData, int[] rowMap)
    {
        // Copy base data and step cells
        copyStateData(source, target, copyFlags, alsoCopyData, -1, rowMap);
    }

    /**
     * Copy preset state, keeping the target's first default byte.
     */
    public static void copyPresetState(PresetState source, PresetState target, int mode)
    {
        // Byte 0 of the default data is passed as kept, so the target keeps its own first default
        // byte.
        copyPresetStateRange(source, target, mode, true, null);
    }

    private static void copyPresetStateRange(PresetState source, PresetState target, int copyFlags, boolean alsoCopyData, int[] rowMap)
    {
        // Copy base data and step cells, keeping byte 0
        copyStateData(source, target, copyFlags, alsoCopyData, 0, rowMap);
    }

    // ===== Program =====

    /** Deep clone an entire program with all switches set. */
    public static AudioSourceGroup duplicateProgram(AudioSourceGroup source)
    {
        return duplicateProgramPart(source, null);
    }

    /** Duplicate a program with optional row subset. */
    public static AudioSourceGroup duplicateProgramPart(AudioSourceGroup source, int[] rowMap)
    {
        int voiceCount = StepSequencer.defaultVoiceCount;
        int trackCount = StepSequencer.trackCount;

        // The new program is sized from the sequencer's defaults, not from the source; the
        // source's arrays must fit these sizes.
        AudioSourceGroup result = new AudioSourceGroup(voiceCount, trackCount, 8, 16);

        // A switch group built with true is used here, so every part of the program is copied.
        SwitchGroup flags = new SwitchGroup(true);
        copyProgram(source, result, flags, rowMap);

        return result;
    }

    /** Select a copy mode from two switches: 0 both, 2 layer only, 1 parameter only, -1 none. */
    private static int selectCopyMode(boolean parmCheck, boolean layerCheck)
    {
        // The layer switch maps to mode 2 and the parameter switch to mode 1; both give 0 and
        // neither gives -1, which skips cell copying.
        if (layerCheck && parmCheck) return 0;
        else if (layerCheck && !parmCheck) return 2;
        else if (!layerCheck && parmCheck) return 1;
        return -1;
    }

    // ===== Clone program =====

    /** Copy a program from source to target as selected by the switch group. */
    public static void copyProgram(AudioSourceGroup source, AudioSourceGroup target, SwitchGroup flags, int[] rowMap)
    {
        // A null switch group is treated the same as one with every switch set.
        if (flags == null) flags = new SwitchGroup(true);

        // Copy header fields if everything requested
        if (flags.allSet())
        {
            target.label = source.label;
            target.name = source.name;
            target.description = source.description;
            target.unit = source.unit;
        }

        // Copy timing parameters if requested
        if (flags.flagG)
        {
            target.scale = source.scale;
            target.beats = source.beats;
            // The multiplier is set through seekTo instead of a plain assignment, with the
            // target's current multiplier passed as the first argument.
            target.seekTo(target.multiplier, source.multiplier);
            target.tempo = source.tempo;
            target.length = source.length;

            for (int t = 0, n = source.enabled.length; t < n; t++)
            {
                target.enabled[t] = source.enabled[t];
            }
        }

        // Copy effect setup if requested
        if (flags.gateG)
        {
            target.panMode = source.panMode;
        }

        // Copy the linked flag and link arrays if requested
        if (flags.flagJ)
        {
            target.linked = source.linked;

            System.arraycopy(source.linkFlagsLayer, 0, target.linkFlagsLayer, 0, source.linkFlagsLayer.length);
            System.arraycopy(source.linkFlagsVoice, 0, target.linkFlagsVoice, 0, source.linkFlagsVoice.length);
        }

        // Copy the flag arrays if requested
        if (flags.gateC)
        {
            System.arraycopy(source.flagsOne, 0, target.flagsOne, 0, source.flagsOne.length);
            System.arraycopy(source.flagsTwo, 0, target.flagsTwo, 0, source.flagsTwo.length);
            System.arraycopy(source.flagsThree, 0, target.flagsThree, 0, source.flagsThree.length);
            System.arraycopy(source.flagsFour, 0, target.flagsFour, 0, source.flagsFour.length);
        }

        // Whether the target has a larger multiplier than the source
        boolean doGrow = source.multiplier < target.multiplier;

        // Copy the control preset state if requested
        if (flags.flagG || flags.flagH)
        {
            // Passing false for the parameter switch means this step yields only mode 2 or -1.
            int master = selectCopyMode(false, flags.flagH);
            boolean useTouch = (master != -1) && doGrow;

            // The timing switch also decides whether base data is copied here, and
            // copyPresetStateRange keeps the target's byte 0.
            copyPresetStateRange(source.control, target.control, master, flags.flagG, rowMap);

            // touchAt runs only when cells were copied and the target's multiplier is larger than
            // the source's.
            if (useTouch) target.touchAt(source.multiplier, target.multiplier);
        }

        // Copy the layers
        {
            int master = selectCopyMode(flags.flagA, flags.flagB);
            boolean useTouch = (master != -1) && doGrow;

            for (int v = 0, vn = source.layers.length; v < vn; v++)
            {
                PatchedVoice sv = source.layers[v];
                PatchedVoice tv = target.layers[v];

                // Copy voice id and index if requested
                if (flags.flagI)
                {
                    tv.muted = sv.muted;
                    tv.marked = sv.marked;

                    target.setLayerActive(v, sv.active);
                }

                // flagK selects the MIDI source, flagL pitch bend together with base data, and
                // flagN hold.
                copyVoice(sv, tv, master, flags.gateA, flags.gateB, flags.gateD, rowMap);

                if (useTouch) target.updateLayerAt(source.multiplier, target.multiplier, v, master);
            }
        }

        // Copy the voices
        {
            int master = selectCopyMode(flags.flagC, flags.flagD);
            boolean useTouch = (master != -1) && doGrow;

            for (int p = 0, pn = source.voices.length; p < pn; p++)
            {
                NoteGridPart sv = source.voices[p];
                NoteGridPart tv = target.voices[p];

                // Copy voice id and index if requested
                if (flags.flagI)
                {
                    tv.muted = sv.muted;
                    tv.marked = sv.marked;

                    target.setVoiceActive(p, sv.active);
                }

                // flagO is passed both as the segments switch and as the data switch, so the
                // both-or-neither branches of copyLayerFull are the only ones reached from here.
                copyLayerFull(sv, tv, master, flags.gateE, flags.gateE, flags.gateF, rowMap);

                if (useTouch) target.updateVoiceAt(source.multiplier, target.multiplier, p, master);
            }
        }

        // Copy the modulators and the control grid if requested
        if (flags.gateG || flags.flagE)
        {
            int master = selectCopyMode(false, flags.flagE);
            boolean useTouch = (master != -1) && doGrow;

            for (int m = 0, mn = source.modulators.length; m < mn; m++)
            {
                copyStateRange(source.modulators[m], target.modulators[m], master, flags.gateG, rowMap);

                if (useTouch) target.updateModulatorAt(source.multiplier, target.multiplier, m);
            }

            // The control grid is copied again here with copyStateRange, which with base data
            // copies only its first default byte.
            copyStateRange(source.control, target.control, master, flags.gateG, rowMap);

            if (useTouch) target.resetTo(source.multiplier, target.multiplier);
        }

        // Copy the master grid and the extra modulators if requested
        if (flags.gateH || flags.flagF)
        {
            int master = selectCopyMode(false, flags.flagF);
            boolean useTouch = (master != -1) && doGrow;

            // The master grid and the extra modulators share one mode, taken from flagF, and the
            // base-data switch flagR.
            copyStateRange(source.master, target.master, master, flags.gateH, rowMap);

            if (useTouch) target.seekNoFlag(source.multiplier, target.multiplier);

            for (int e = 0, en = source.extraModulators.length; e < en; e++)
            {
                copyStateRange(source.extraModulators[e], target.extraModulators[e], master, flags.gateH, rowMap);

                if (useTouch) target.updateParamAt(source.multiplier, target.multiplier, e);
            }
        }

        // Apply the mapped row count to the target
        if (rowMap != null)
        {
            // With a row map, the target's row count is set to the map length after all copies,
            // using the same seekTo call as the timing copy.
            target.seekTo(target.multiplier, rowMap.length);
        }
    }

    /**
     * Copy the preset name and alias, the tuning table and the sequence between NoteGridParts.
     */
    private static void copyLayerTables(NoteGridPart src, NoteGridPart dst)
    {
        dst.presetName = src.presetName;
        dst.presetAlias = src.presetAlias;

        // The tuning table is cloned so the two parts do not share it.
        int[] newScale = new int[src.tuning.length];
        System.arraycopy(src.tuning, 0, newScale, 0, src.tuning.length);
        dst.tuning = newScale;

        // The marker arrays come from createDefaultParams and only the first count entries are
        // copied, so that array must hold at least the source's count.
        AiffMarkers newSeq = AudioSourceVoice.createParameterMap();
        System.arraycopy(src.sequence.keys,   0, newSeq.keys,   0, src.sequence.count);
        System.arraycopy(src.sequence.values, 0, newSeq.values, 0, src.sequence.count);
        newSeq.count = src.sequence.count;
        dst.sequence = newSeq;
    }

    /**
     * Rebuild the target's slot pools from the source's.
     */
    private static void copyLayerSegments(NoteGridPart src, NoteGridPart dst)
    {
        // The target's pools are cleared and rebuilt, so its old slot items never survive the
        // copy.
        dst.clearAllPools();
        dst.initQueues();

        for (int t = 0, tn = src.slotPools.length; t < tn; t++)
        {
            ArrayQueue srcTrack = src.slotPools[t];
            // Only the first count entries of each queue's backing array are live; entries past
            // count are skipped.
            PatternTrack[] srcTags = (PatternTrack[]) srcTrack.items;

            for (int j = 0, sn = srcTrack.size; j < sn; j++)
            {
                PatternTrack srcTag = srcTags[j];
                PatternTrack dstTag = dst.newTrack(t);

                // The pattern is set before copyStateFrom, so the copied state is applied on top
                // of that pattern.
                dstTag.setPattern(srcTag.currentSample);
                dstTag.copyStateFrom(srcTag);
            }
        }
    }

    /**
     * Copy voice state and optionally slot pools, tables, base data and the locked flag between NoteGridParts.
     * When only data is copied, extraData[63] and extraData[64] are kept from the target;
     * when only segments are copied, they are taken from the source.
     *
     * @param alsoCopyMidi       if true, copies the locked flag
     */
    public static void copyLayer(NoteGridPart source, NoteGridPart target, int mode, boolean alsoCopySegments, boolean alsoCopyData, boolean alsoCopyMidi)
    {
        copyLayerFull(source, target, mode, alsoCopySegments, alsoCopyData, alsoCopyMidi, null);
    }

    /** As copyLayer, with target row r filled from source row rowMap[r] when a row map is given. */
    public static void copyLayer(NoteGridPart source, NoteGridPart target, int mode, boolean alsoCopySegments, boolean alsoCopyData, boolean alsoCopyMidi, int[] rowMap)
    {
        copyLayerFull(source, target, mode, alsoCopySegments, alsoCopyData, alsoCopyMidi, rowMap);
    }

    private static void copyLayerFull(NoteGridPart source, NoteGridPart target, int mode, boolean alsoCopySegments, boolean alsoCopyData, boolean alsoCopyMidi, int[] rowMap)
    {
        // Copy play mode for modes 0 and 1
        if (mode == 0 || mode == 1)
        {
            target.enabled = source.enabled;
        }

        // The four branches cover every combination of the data and segments switches; only the
        // mixed cases treat extraData[63] and extraData[64] specially.
        if (alsoCopyData && !alsoCopySegments)
        {
            // Save extraData indices 63 and 64 from target before overwriting
            if (target.extraData == null) target.allocateExtra();
            // These two bytes are saved before copyStateData replaces the whole extra array and
            // are written back afterwards; if they were restored earlier, they would be lost.
            byte savedField159 = target.extraData[63];
            byte savedField160 = target.extraData[64];

            copyLayerTables(source, target);

            copyStateData(source, target, mode, alsoCopyData, -1, rowMap);

            // Restore extraData indices 63 and 64
            target.extraData[63] = savedField159;
            target.extraData[64] = savedField160;
        }
        else if (!alsoCopyData && alsoCopySegments)
        {
            // Ensure both have extraData arrays
            if (target.extraData == null) target.allocateExtra();
            // The source may be allocated here, so this copy can change the source.
            if (source.extraData == null) source.allocateExtra();

            copyLayerSegments(source, target);

            copyStateData(source, target, mode, alsoCopyData, -1, rowMap);

            // Take extraData indices 63 and 64 from source
            target.extraData[63] = source.extraData[63];
            target.extraData[64] = source.extraData[64];
        }
        else if (alsoCopyData && alsoCopySegments)
        {
            copyLayerSegments(source, target);
            copyLayerTables(source, target);

            copyStateData(source, target, mode, alsoCopyData, -1, rowMap);
        }
        else
        {
            copyStateData(source, target, mode, alsoCopyData, -1, rowMap);
        }

        // Copy the locked flag if requested
        if (alsoCopyMidi)
        {
            target.midiMode = source.midiMode;
        }

        // Copy the control grids
        for (int c = 0, n = source.voices.length; c < n; c++)
        {
            // The grids use copyStateRange, so with data on only their first default byte is
            // copied, and their cells follow the mode.
            copyStateRange(source.voices[c], target.voices[c], mode, alsoCopyData, rowMap);
        }
    }
}
