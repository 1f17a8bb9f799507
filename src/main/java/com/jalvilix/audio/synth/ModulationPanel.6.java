package com.jalvilix.audio.synth;
import android.os.Handler;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class ModulationPanel extends com.jalvilix.audio.engine2.StepSequencer implements com.jalvilix.midi.core.MidiParserListener {

    boolean bypassFlag = false;

    public int selectedIndex = -1;

    public int keyMode = 0;

    boolean autoMode = true;

    boolean holdFlag = false;

    boolean armed = false;

    public int headerMode = 0;

    public int currentStep2 = 0;

    boolean inverted = false;

    boolean cursorFlag = false;

    /** Which value a step label shows when the step length is displayed: 0 = length, 1 = velocity. */
    int noteNameMode = 0;

    public boolean accentMode = false;

    public int channel = 0;

    boolean offsetFlag = false;

    /** Octave of the lowest note row in the step grid. */
    int baseOctave = 4;

    public static int activeBank = 0;

    com.jalvilix.audio.ui.panel.ButtonGridState ampRow;

    com.jalvilix.audio.ui.panel.KnobPanel arpBlock;

    com.jalvilix.audio.ui.panel.CounterControl clipStart;

    com.jalvilix.audio.ui.panel.CounterControl clipEnd;

    com.jalvilix.audio.ui.panel.PressableIconButton[] keyButtons;

    com.jalvilix.audio.ui.panel.LabelledSectionPanel[] rowButtons;

    public boolean followPlayback;

    boolean dualMode;

    com.jalvilix.audio.ui.panel.MixerStripState cvPanel;

    com.jalvilix.audio.ui.panel.ButtonGridState clipView;

    com.jalvilix.audio.ui.panel.CounterControl auxStartA;

    com.jalvilix.audio.ui.panel.CounterControl auxStartB;

    com.jalvilix.audio.ui.panel.TruncatedLabelButton[] envelopeArrayC;

    com.jalvilix.audio.ui.panel.MultiStateButton lfoBlockC;

    com.jalvilix.audio.ui.panel.LabelledValueControl[] stepRows;

    com.jalvilix.audio.ui.panel.SliderControl eStrip;

    public com.jalvilix.audio.ui.panel.PaddingButtonGroup drumPanel;

    com.jalvilix.audio.ui.panel.PressableLabelIconButton[] faders;

    public int currentBank;

    public void refreshPitch() {
        if (cvPanel != null) {
            try {
                if (dualMode) {
                    com.jalvilix.audio.ui.panel.MixerStripState panel = cvPanel;
                    com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                    // -128 marks a step without its own value; the part's value applies then
                    byte valueIndex = readNoteParam(3, voice);
                    panel.setIndexAndFlag(
                            valueIndex == -128 ? voice.part.getParameter(3) : valueIndex,
                            voice.part.getStaticParameter(0) == 1);
                } else {
                    com.jalvilix.audio.ui.panel.MixerStripState panel = cvPanel;
                    com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                    panel.setIndexAndFlag(
                            voice.part.getParameter(3),
                            voice.part.getStaticParameter(0) == 1);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshPitchControls() {
        if (cvPanel != null) {
            try {
                com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                com.jalvilix.audio.arpeggio.AudioSource source = voice.part;
                if (dualMode) {
                    byte statusByte = readNoteParam(1, voice);
                    int row = readNoteParam(2, voice);
                    VerticalSeekBar slider = cvPanel.levelSlider;
                    // Inverted swaps which slider track shows parameter 2, offset by 100, and
                    // which shows parameter 1, doubled.
                    if (inverted) {
                        // As in refreshPitch, -128 means this step has no own value, so the part's
                        // parameter applies.
                        if (row == -128) {
                            row = source.getParameter(2);
                        }
                        slider.setPrimaryValue(row + 100);
                        slider.setSecondaryValue((statusByte == -128
                                ? source.getParameter(1)
                                : (int) statusByte) * 2);
                    } else {
                        slider.setPrimaryValue((statusByte == -128
                                ? source.getParameter(1)
                                : (int) statusByte) * 2);
                        if (row == -128) {
                            row = source.getParameter(2);
                        }
                        slider.setSecondaryValue(row + 100);
                    }
                    byte valueIndex = readNoteParam(3, voice);
                    cvPanel.setIndex(valueIndex == -128 ? source.getParameter(3) : valueIndex);
                } else {
                    VerticalSeekBar slider = cvPanel.levelSlider;
                    if (inverted) {
                        slider.setPrimaryValue(source.getParameter(2) + 100);
                        slider.setSecondaryValue(source.getParameter(1) * 2);
                    } else {
                        slider.setPrimaryValue(source.getParameter(1) * 2);
                        slider.setSecondaryValue(source.getParameter(2) + 100);
                    }
                    cvPanel.setIndex(source.getParameter(3));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void setSeekBarFlags(boolean fineDrag, boolean snapOnPress) {
        if (cvPanel != null) {
            try {
                final VerticalSeekBar bar = cvPanel.levelSlider;
                bar.fineDrag = fineDrag;
                bar.snapOnPress = snapOnPress;
            } catch (RuntimeException e) {
            }
        }
    }

    public void bindFilterRow(com.jalvilix.audio.ui.panel.ButtonGridState panel) {
        // Each of the three buttons gets both a click and a long click listener bound to this
        // panel.
        panel.primaryButton.setOnClickListener(new PrimaryClickListener(this, panel));
        panel.primaryButton.setOnLongClickListener(new PrimaryLongClickListener(this, panel));
        panel.secondaryButton.setOnClickListener(new SecondaryClickListener(this, panel));
        panel.secondaryButton.setOnLongClickListener(new SecondaryLongClickListener(this, panel));
        panel.toggleButton.setOnClickListener(new TertiaryClickListener(this, panel));
        panel.toggleButton.setOnLongClickListener(new TertiaryLongClickListener(this, panel));
        clipView = panel;
        // setToggleOn is called twice, so compactMode decides the final toggle state, not
        // followPlayback.
        clipView.setChecked(checkedState);
        clipView.setToggleOn(followPlayback);
        clipView.setToggleOn(compactMode);
        clipView.setSteps(currentBank, false, stepHighlight);
    }

    public void bindSequenceView(com.jalvilix.audio.ui.panel.MultiStateButton group) {
        group.button.setOnLongClickListener(new GroupLongClickListener(this));
        lfoBlockC = group;
        refreshSequenceView();
    }

    public void bindNoteSlots(com.jalvilix.audio.ui.panel.TruncatedLabelButton[] rows, Handler longPressHandler, final Handler releaseHandler) {
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final com.jalvilix.audio.ui.panel.TruncatedLabelButton row = rows[i];
            // The index i ties each pad to its voice slot; only slots below trackCount are later
            // refreshed.
            row.button.setOnClickListener(new NoteSlotClickListener(this, i, releaseHandler));
            row.button.setOnLongClickListener(
                    new NoteSlotLongClickListener(this, i, longPressHandler, releaseHandler));
            row.label.setOnClickListener(new NoteSlotValueClickListener(this, row));
        }
        envelopeArrayC = rows;
        refreshNoteSlots();
        refreshNoteValues();
    }

    public void bindStepRows(final com.jalvilix.audio.ui.panel.LabelledValueControl[] rows) {
        int count = rows.length;
        for (int row = 0; row < count; row++) {
            rows[row].button.setOnClickListener(new RowClickListener(this, row));
            rows[row].button.setReleaseListener(new RowReleaseListener(this, row));
            com.jalvilix.audio.ui.panel.NamedButtonState[] pad = rows[row].slots;
            // Every row is taken to have at least 16 slots; fewer would throw here.
            for (int col = 0; col < 16; col++) {
                com.jalvilix.audio.ui.panel.NamedButtonState button = pad[col];
                button.textButton.setOnClickListener(new CellClickListener(this, row, col));
                button.textButton.setReleaseListener(new CellReleaseListener(this, row));
            }
        }
        stepRows = rows;
        refreshStepShades();
        refreshStepEnabled();
        refreshStepNotes();
        refreshStepOctaves();
    }

    /**
     * Views are dropped so refresh methods return early; keyButtons, faders and drumPanel are
     * kept.
     */
    public void unbindViews() {
        auxStartA = null;
        auxStartB = null;
        cvPanel = null;
        stepRows = null;
        clipView = null;
        envelopeArrayC = null;
        lfoBlockC = null;
    }

    public void refreshNoteSlot(int slot) {
        com.jalvilix.audio.ui.panel.TruncatedLabelButton[] pads = envelopeArrayC;
        try {
            if (pads == null) {
                return;
            }
            com.jalvilix.audio.engine2.StepGroup harmony = currentHarmony;
            // Slots outside 0 to 11, or not below trackCount, have no pad to refresh.
            if (slot < 0 || slot >= 12) {
                return;
            }
            if (slot >= trackCount) {
                return;
            }
            com.jalvilix.audio.ui.panel.TruncatedLabelButton pad = envelopeArrayC[slot];
            com.jalvilix.audio.engine2.NoteGridPart voice = harmony.voices[slot];
            // The third flag marks the pad of the selected track.
            pad.updateModes(voice.damped, voice.sustainHeld, slot == currentTrack);
            pad.setHighlighted(harmony.isPlayable(voice));
        } catch (RuntimeException re) {
        }
    }

    public void refreshNoteSlots() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.engine2.StepGroup harmony = currentHarmony;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        com.jalvilix.audio.ui.panel.TruncatedLabelButton pad = envelopeArrayC[i];
                        com.jalvilix.audio.engine2.NoteGridPart voice = harmony.voices[i];
                        pad.updateModes(voice.damped, voice.sustainHeld, i == currentTrack);
                        pad.setHighlighted(harmony.isPlayable(voice));
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    public void refreshNoteLabels() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.engine2.StepGroup harmony = currentHarmony;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        envelopeArrayC[i].setHighlighted(harmony.isPlayable(harmony.voices[i]));
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    void refreshNoteValues() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.ui.panel.TruncatedLabelButton[] pads = envelopeArrayC;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        com.jalvilix.audio.engine2.NoteGridPart voice = currentHarmony.voices[i];
                        pads[i].setFullText(voice.getLabel());
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    public void refreshSequenceView() {
        if (lfoBlockC != null) {
            try {
                // Values of currentStep2 other than 0 to 3 leave the view as it was.
                switch (currentStep2) {
                    case 0:
                        lfoBlockC.showActive(getCurrentTrack().selection);
                        break;
                    case 1:
                        lfoBlockC.showInactive(getCurrentTrack().selection);
                        break;
                    case 2:
                        lfoBlockC.showAlternate();
                        break;
                    case 3:
                        lfoBlockC.showDefault();
                        break;
                }
            } catch (RuntimeException re) {
            }
        }
    }

    void refreshStepPressed() {
        if (stepRows != null) {
            try {
                int steps = getStepCount();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    boolean active = row.button.isPressed();
                    // A row counts as shown if its own button or any pressed slot within the step
                    // count is held.
                    if (!active) {
                        for (int col = 0; col < steps; col++) {
                            if (pad[col].textButton.isPressed()) {
                                active = true;
                                break;
                            }
                        }
                    }
                    row.setShown(active);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void highlightStepNote(byte note) {
        if (stepRows != null) {
            com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
            int rowCount = rows.length;
            // Rows map to notes upward from the C of baseOctave: with baseOctave 4, row 0 is note
            // 60 and row 11 is note 71; notes outside the rows leave the grid untouched.
            int row = note - (baseOctave + 1) * 12;
            if (row < rowCount && row >= 0) {
                try {
                    com.jalvilix.audio.engine2.Sequence[][] allSteps = getCurrentVoice().stepGrid;
                    int patternCount = getPatternCount();
                    int stepCount = getStepCount();
                    int startPattern = currentBank;
                    boolean displayInSteps = cursorFlag;
                    int labelFormat = noteNameMode;
                    int heldLength = 1;
                    byte heldVelocity = 0;
                    boolean heldSelected = false;
                    boolean lastPass = false;
                    int passCount = 0;
                    int pattern = startPattern;
                    int remaining = 1;
                    // The patterns are walked round twice: the first pass only picks up notes that are
                    // still held when the start pattern comes round again, the second pass draws.
                    while (true) {
                        // Passing the start pattern for the second time sets lastPass, so cells
                        // are drawn only on the second round, when the carry from the end of the
                        // last pattern is known.
                        if (pattern == startPattern) {
                            passCount++;
                            lastPass = passCount == 2;
                        }
                        int col = 0;
                        while (col < stepCount) {
                            com.jalvilix.audio.engine2.Sequence cell = allSteps[pattern][col];
                            // 1: a held note continues here, -1: empty, 0: the note starts here
                            int state;
                            // A note longer than one step keeps counting down across following
                            // columns and across the pattern boundary, so a length 3 note at step
                            // 15 covers step 0 and 1 of the next pattern.
                            if (remaining > 1) {
                                state = 1;
                                remaining--;
                            } else {
                                state = -1;
                            }
                            int k = 0;
                            int length;
                            boolean selected;
                            byte velocity;
                            while (true) {
                                // No matching note in this cell: the carried length, velocity and
                                // selection pass through unchanged to the next column.
                                if (k >= cell.count) {
                                    length = remaining;
                                    selected = heldSelected;
                                    velocity = heldVelocity;
                                    break;
                                }
                                length = cell.lengths[k];
                                byte cellNote = cell.notes[k];
                                velocity = cell.velocities[k];
                                selected = cell.selected[k];
                                if (cellNote != note) {
                                    k++;
                                    continue;
                                }
                                // Selection is only shown when lengths are displayed in steps.
                                if (!displayInSteps) {
                                    selected = false;
                                }
                                if (lastPass) {
                                    String label = null;
                                    if (displayInSteps) {
                                        switch (labelFormat) {
                                            case 0:
                                                label = String.valueOf(length);
                                                break;
                                            case 1:
                                                label = String.valueOf(velocity);
                                                break;
                                        }
                                    } else {
                                        label = String.valueOf(velocity);
                                    }
                                    rows[row].slots[col].showNote(true, label, selected);
                                }
                                // A new note at this cell replaces whatever was still held, and
                                // its length restarts the count.
                                state = 0;
                                heldLength = length;
                                break;
                            }
                            if (lastPass) {
                                switch (state) {
                                    case -1:
                                        rows[row].slots[col].showNote(false, null, false);
                                        break;
                                    case 1:
                                        // Only the first column of a carried note gets a label;
                                        // the " <<" suffix marks that the note began before this
                                        // pattern.
                                        if (col == 0) {
                                            String label = null;
                                            if (displayInSteps) {
                                                switch (labelFormat) {
                                                    case 0:
                                                        label = String.valueOf(heldLength);
                                                        break;
                                                    case 1:
                                                        label = String.valueOf(velocity);
                                                        break;
                                                }
                                            } else {
                                                label = String.valueOf(velocity);
                                            }
                                            rows[row].slots[col].showNote(true, label + " <<", selected);
                                        } else {
                                            rows[row].slots[col].showNote(true, null, selected);
                                        }
                                        break;
                                }
                            }
                            col++;
                            // These carry the values of this column into the next; when nothing
                            // matched they are the held values again.
                            heldVelocity = velocity;
                            heldSelected = selected;
                            remaining = length;
                        }

                        // Stopping here after the second start visit means every pattern is walked
                        // exactly twice, whatever patternCount is.
                        if (pattern == startPattern && passCount > 1) {
                            return;
                        }

                        // Wraps to pattern 0 so the walk can start from any bank and still cover
                        // all patterns.
                        pattern++;
                        if (pattern == patternCount) {
                            pattern = 0;
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
        }
    }

    void refreshStepOctaves() {
        if (stepRows != null) {
            try {
                com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
                int rowCount = rows.length;
                int oct = baseOctave;
                for (int row = 0; row < rowCount; row++) {
                    // With baseOctave 4, row 0 is note 60 and row 13 is note 73, so the label goes
                    // from 4 to 5 once the row passes the twelfth note.
                    byte note = (byte) ((oct + 1) * 12 + row);
                    // The octave number is note / 12 - 1, so note 60 shows 4 and note 72 shows 5.
                    int octLabel = (note - note % 12) / 12 - 1;
                    rows[row].setValue(octLabel);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepNotes() {
        if (stepRows != null) {
            com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
            int rowCount = rows.length;
            try {
                com.jalvilix.audio.engine2.Sequence[][] allSteps = getCurrentVoice().stepGrid;
                int patternCount = getPatternCount();
                int stepCount = getStepCount();
                int startPattern = currentBank;
                boolean displayInSteps = cursorFlag;
                int labelFormat = noteNameMode;
                for (int row = 0; row < rowCount; row++) {
                    int heldLength = 1;
                    byte heldVelocity = 0;
                    boolean heldSelected = false;
                    boolean lastPass = false;
                    int passCount = 0;
                    int pattern = startPattern;
                    int remaining = 1;
                    // Two passes round the patterns, as in highlightStepNote
                    while (true) {
                        if (pattern == startPattern) {
                            passCount++;
                            lastPass = passCount == 2;
                        }
                        for (int col = 0; col < stepCount; col++) {
                            com.jalvilix.audio.engine2.Sequence cell = allSteps[pattern][col];
                            int state;
                            if (remaining > 1) {
                                state = 1;
                                remaining--;
                            } else {
                                state = -1;
                            }
                            for (int k = 0; k < cell.count; k++) {
                                int length = cell.lengths[k];
                                byte cellNote = cell.notes[k];
                                byte velocity = cell.velocities[k];
                                boolean selected = cell.selected[k];
                                // Same row mapping as highlightStepNote; a cell with several
                                // matching notes leaves the last one's values held.
                                if (cellNote - (baseOctave + 1) * 12 == row) {
                                    state = 0;
                                    if (!displayInSteps) {
                                        selected = false;
                                    }
                                    if (lastPass) {
                                        String label = null;
                                        if (displayInSteps) {
                                            switch (labelFormat) {
                                                case 0:
                                                    label = String.valueOf(length);
                                                    break;
                                                case 1:
                                                    label = String.valueOf(velocity);
                                                    break;
                                            }
                                        } else {
                                            label = String.valueOf(velocity);
                                        }
                                        rows[row].slots[col].showNote(true, label, selected);
                                    }
                                    heldSelected = selected;
                                    heldVelocity = velocity;
                                    heldLength = length;
                                    remaining = length;
                                }
                            }
                            if (lastPass) {
                                switch (state) {
                                    case -1:
                                        rows[row].slots[col].showNote(false, null, false);
                                        break;
                                    case 1:
                                        if (col == 0) {
                                            String label = null;
                                            if (displayInSteps) {
                                                switch (labelFormat) {
                                                    case 0:
                                                        label = String.valueOf(heldLength);
                                                        break;
                                                    case 1:
                                                        // Unlike highlightStepNote, the label uses the
                                                        // velocity saved when the note started, not the one
                                                        // from the current cell.
                                                        label = String.valueOf(heldVelocity);
                                                        break;
                                                }
                                            } else {
                                                label = String.valueOf(heldVelocity);
                                            }
                                            rows[row].slots[col].showNote(true, label + " <<", heldSelected);
                                        } else {
                                            rows[row].slots[col].showNote(true, null, heldSelected);
                                        }
                                        break;
                                }
                            }
                        }

                        if (pattern == startPattern && passCount > 1) {
                            break;
                        }

                        pattern++;
                        if (pattern == patternCount) {
                            pattern = 0;
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepEnabled() {
        if (stepRows != null) {
            try {
                int steps = getStepCount();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    for (int col = 0; col < 16; col++) {
                        // All 16 slots stay in place, and slots past the step count are disabled
                        // rather than hidden.
                        pad[col].setButtonEnabled(col < steps);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepShades() {
        if (stepRows != null) {
            try {
                int shadeCycle = getTimeSignature();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    for (int col = 0; col < 16; col++) {
                        // Columns alternate shade every shadeCycle steps; with 4, columns 4 to 7
                        // and 12 to 15 are dark. A time signature of 0 would throw and leave the
                        // shades as they were.
                        int band = col / shadeCycle;
                        pad[col].setDarkTheme(band % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStripStates() {
        if (drumPanel != null) {
            try {
                com.jalvilix.audio.ui.panel.PaddingButtonGroup panel = drumPanel;
                if (dualMode) {
                    com.jalvilix.audio.engine2.PatchedVoice voice = getCurrentLayer();
                    // As with the pitch value, -128 falls back to parameter 9 of the part.
                    byte valueVelocity = readVoiceParam(9, voice);
                    panel.setLevelWithFlag(
                            valueVelocity == -128 ? voice.part.getParameter(9) : valueVelocity,
                            voice.part.getStaticParameter(1) == 1);
                } else {
                    com.jalvilix.audio.engine2.PatchedVoice voice = getCurrentLayer();
                    panel.setLevelWithFlag(
                            voice.part.getParameter(9),
                            voice.part.getStaticParameter(1) == 1);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStripLevel() {
        if (drumPanel != null) {
            try {
                com.jalvilix.audio.engine2.PatchedVoice voice = getCurrentLayer();
                com.jalvilix.audio.arpeggio.AudioSource source = voice.part;
                if (dualMode) {
                    byte valueVelocity = readVoiceParam(9, voice);
                    drumPanel.setLevelIndex(valueVelocity == -128
                            ? source.getParameter(9)
                            : (int) valueVelocity);
                } else {
                    drumPanel.setLevelIndex(source.getParameter(9));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelRow(int slot) {
        if (faders != null) {
            try {
                // Only the current bank's steps are shown; each cell shows tie and slide for its
                // step.
                com.jalvilix.audio.engine2.Sequence[] steps = currentHarmony.layers[slot].stepGrid[currentBank];
                com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = faders[slot].subButtons;
                int cellCount = cells.length;
                for (int col = 0; col < cellCount; col++) {
                    com.jalvilix.audio.engine2.Sequence step = steps[col];
                    cells[col].updateIcon(step.tied, step.slide, offsetFlag);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelRows() {
        if (faders != null) {
            try {
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                // Rows go up to defaultVoiceCount, not faders.length, so faders must hold at least
                // that many.
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.Sequence[] steps = currentHarmony.layers[row].stepGrid[currentBank];
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        com.jalvilix.audio.engine2.Sequence step = steps[col];
                        cells[col].updateIcon(step.tied, step.slide, offsetFlag);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelEnabled() {
        if (faders != null) {
            try {
                int steps = getStepCount();
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        cells[col].setActiveFlag(col < steps);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelShades() {
        if (faders != null) {
            try {
                int shadeCycle = getTimeSignature();
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        int band = col / shadeCycle;
                        cells[col].setThemeFlag(band % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelSlot(int slot) {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.PatchedVoice voice = currentHarmony.layers[slot];
                // The last flag is set only for channel 4 or 5.
                faders[slot].setFlags(
                        voice.damped,
                        voice.sustainHeld,
                        slot == currentVoice,
                        channel == 4 || channel == 5);
                faders[slot].setCheckedFlag(currentHarmony.isPlayable(voice));
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevels2() {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.StepGroup harmony = currentHarmony;
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.PressableLabelIconButton widget = rows[row];
                    com.jalvilix.audio.engine2.LayeredVoice voice = harmony.layers[row];
                    widget.setFlags(
                            voice.damped,
                            voice.sustainHeld,
                            row == currentVoice,
                            channel == 4 || channel == 5);
                    widget.setCheckedFlag(harmony.isPlayable(voice));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelLabels() {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.StepGroup harmony = currentHarmony;
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.PatchedVoice voice = harmony.layers[row];
                    rows[row].setCheckedFlag(harmony.isPlayable(voice));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelValues() {
        if (faders != null) {
            try {
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.LayeredVoice voice = currentHarmony.layers[row];
                    rows[row].setFullText(voice.getLabel());
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshGate() {
        if (eStrip != null) {
            try {
                // In accent mode the strip shows enableAccent and answers presses with
                // accentListener; otherwise it shows the pattern index and uses stopListener.
                eStrip.setToggleState(accentMode, accentMode ? enableAccent : getPatternIndexValue());
                if (accentMode) {
                    eStrip.primaryButton.setPressListener(accentListener);
                } else {
                    eStrip.primaryButton.setPressListener(stopListener);
                }
            } catch (RuntimeException e) {
            }
        }
    }
}
