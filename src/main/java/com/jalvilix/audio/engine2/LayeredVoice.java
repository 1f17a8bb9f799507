/*
 * A step grid that carries two InsertEffect layers alongside its own cells and keeps them in step.
 * initVoices builds both layers from the optional default AudioSource and the modulation buffers.
 * Each structural operation (resample, row count, row copy, indexed apply, reset) runs on the grid
 * first and then on each layer. Playback and level calls (start, stop, volume, pan, resetVoices,
 * finishVoices) only forward to the layers. Subclasses supply note detection and a label, and they
 * share the part field as the sound source.
 */
package com.jalvilix.audio.engine2;

import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.engine.EfxProvider;

public abstract class LayeredVoice extends StepGrid {
    /**
     * After construction this always holds two layers: index i pairs with the default part's
     * voices[i] and with modBuffers[i].
     */
    public InsertEffect[] voices;
    public boolean sustainHeld = false;
    public boolean damped = false;
    public boolean enabled = true;
    public boolean midiMode = false;
    /** Solo: while any layer or voice is active, only active ones play. */
    public boolean active = false;
    public boolean muted = false;
    /** Marked sources are rendered in their own pass. */
    public boolean marked = false;
    public AudioSource part;

    public abstract boolean hasNotes(int row, int rowCount);
    public abstract String getLabel();

    /**
     * Copies only the first rows entries into a new array the size of cells; any entries from rows
     * onward stay null.
     */
    protected static StepSequence[] cloneVoices(StepSequence[] cells, int rows) {
        StepSequence[] sf = new StepSequence[cells.length];

        for (int r = 0; r < rows; r++) {
            sf[r] = cells[r].copy();
        }
        return sf;
    }

    /**
     * Both constructors call this after the grid is built, so rowCount and columnCount match the
     * grid's own size.
     */
    void initVoices(int rowCount, int columnCount,
                    AudioSource defaultPart,
                    ModulationBuffers[] modBuffers) {
        part = defaultPart;
        // Without a default part, context keeps whatever value the grid already had.
        if (part != null) {
            context = part.paramEventPool;
        }

        // sequence type: 0 for sample voices, 1 for note grid parts, -1 otherwise
        int seqType = -1;
        if (this instanceof PatchedVoice) {
            seqType = 0;
        } else if (
            this instanceof NoteGridPart) {
            seqType = 1;
        }

        voices = new InsertEffect[2];

        for (int i = 0; i < 2; i++) {
            EfxProvider voiceModel = null;
            if (defaultPart != null) {
                voiceModel = defaultPart.voices[i];
            }

            InsertEffect voiceNew = new InsertEffect(rowCount, columnCount,
                2, seqType, voiceModel);

            // Both layers read modBuffers[0] and modBuffers[1], so a non-null array must hold at
            // least two entries.
            if (modBuffers != null) {
                voiceNew.host = modBuffers[i];
            }

            voices[i] = voiceNew;
        }
    }

    public LayeredVoice(int rows, int columns, int type, int length, int total,
                        AudioSource defaultPart, ModulationBuffers[] modBuffers) {
        super(rows, columns, type, length, total);

        initVoices(rows, columns, defaultPart, modBuffers);
    }

    public LayeredVoice(int rows, int columns, int type, int length,
                        AudioSource defaultPart, ModulationBuffers[] modBuffers) {
        super(rows, columns, type, length);

        initVoices(rows, columns, defaultPart, modBuffers);
    }

    @Override
    void resample(int oldDivision, int division,
                  int oldBars, int bars, float ratio,
                  int oldStepsPerBar, int stepsPerBar, float oldSteps) {
        super.resample(oldDivision, division, oldBars, bars,
            ratio, oldStepsPerBar, stepsPerBar, oldSteps);

        for (InsertEffect defaultPart : voices) {
            defaultPart.resample(oldDivision, division,
                oldBars, bars, ratio, oldStepsPerBar, stepsPerBar, oldSteps);
        }
    }

    @Override
    public void setRowCount(int rows) {
        super.setRowCount(rows);
        for (InsertEffect defaultPart : voices) {
            defaultPart.setRowCount(rows);
        }
    }

    public void start() {
        for (InsertEffect defaultPart : voices) {
            defaultPart.markModified();
        }
    }

    public void stop() {
        for (InsertEffect defaultPart : voices) {
            defaultPart.flushModified();
        }
    }

    public void setVolume(float value) {
        for (InsertEffect defaultPart : voices) {
            defaultPart.setHostLevel(value);
        }
    }

    /**
     * part must be non-null here, unlike in initVoices, which accepts a null default part.
     */
    public void setPan(float value) {
        part.setLevel(value);
        for (InsertEffect defaultPart : voices) {
            defaultPart.setHostAmount(value);
        }
    }

    public void resetVoices() {
        for (InsertEffect defaultPart : voices) {
            defaultPart.syncHost();
        }
    }

    public void finishVoices() {
        for (InsertEffect defaultPart : voices) {
            defaultPart.restoreFromHost();
        }
    }

    @Override
    public void copyRow(int num, int defaultLevel, int level) {
        super.copyRow(num, defaultLevel, level);
        for (InsertEffect defaultPart : voices) {
            defaultPart.copyRow(num, defaultLevel, level);
        }
    }

    @Override
    public void applyIndexed(int level,
                             boolean viewWrapEnabled, boolean viewWrap, int[] viewOffsetY) {
        super.applyIndexed(level, viewWrapEnabled, viewWrap, viewOffsetY);
        for (InsertEffect defaultPart : voices) {
            // The layers receive no view offsets; only the grid itself uses viewOffsetY.
            defaultPart.applyIndexed(level, viewWrapEnabled, viewWrap, null);
        }
        // Levels 0 and 1 re-enable the voice; other levels leave enabled as it was.
        if (level == 0 || level == 1) {
            enabled = true;
        }
        if (viewWrap) midiMode = false;
    }

    /**
     * Touches only the layers, each at level 0 with wrapping on; the grid's own cells and flags
     * are left alone.
     */
    public void silence() {
        for (InsertEffect defaultPart : voices) {
            defaultPart.applyIndexed(0, true, true, null);
        }
    }

    @Override
    public void reset() {
        super.reset();
        for (InsertEffect defaultPart : voices) {
            defaultPart.reset();
        }
        enabled = true;
    }
}
