package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.midi.core.MidiParserListener;

/**
 * Panel that mirrors voice and layer parameters into the channel strips, voice buttons and link
 * panel. Every push, update and refresh quietly does nothing while its views are unbound, and
 * runtime errors from the views are swallowed so a half-built layout never stops the sequencer.
 */
public class ModulationPanel extends StepSequencer implements MidiParserListener {
    com.jalvilix.audio.ui.panel.PressableLabelIconButton[] faders;
    com.jalvilix.audio.ui.panel.PressableIconButton[] pitchVoices;
    public com.jalvilix.audio.ui.panel.PaddingButtonGroup drumPanel;
    com.jalvilix.audio.ui.panel.SliderControl eStrip;
    public boolean enabled2;
    boolean dualMode;
    public int currentBank;
    public int currentStep2 = 0;

    boolean inverted = false;
    boolean cursorFlag = false;
    int noteNameMode = 0;
    public boolean bound = false;

    public boolean compactMode = false;
    public int quality = 4;
    public int layoutMode2 = enableAccent ? 2 : 0;


    boolean dirty = false;

    public int bankIndex = 0;
    int bankOffset = 0;

    boolean bankSelected = false;
    boolean bankPending = false;
    boolean stripMuteState = false;
    com.jalvilix.audio.ui.panel.TogglePanel automationLane;
    com.jalvilix.audio.ui.panel.ValuePanel[] stripRows;
    LinkedVolumeController linkController;
    boolean linkFadersOn = false;


    /**
     * Shows parameter 9 of the current track on the strip, with a flag set when parameter mode 1
     * equals 1. In dual mode an override read through readParamByte takes precedence over the
     * stored value.
     */
    public void pushVolume() {
        try {
            if (eStrip != null) {
                if (dualMode) {
                    PatchedVoice p = getCurrentTrack();
                    // Byte.MIN_VALUE means there is no override, so the stored parameter is shown.
                    byte f = readParamByte(9, p);
                    eStrip.setValueAndFlag(
                            f == Byte.MIN_VALUE ? p.settings.getParam(9) : f,
                            p.settings.getParamMode(1) == 1);
                } else {
                    PatchedVoice p = getCurrentTrack();
                    eStrip.setValueAndFlag(p.settings.getParam(9),
                            p.settings.getParamMode(1) == 1);
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Same as pushVolume but updates only the value, leaving the flag untouched.
     */
    public void pushPan() {
        try {
            if (eStrip != null) {
                if (dualMode) {
                    PatchedVoice p = getCurrentTrack();
                    byte f = readParamByte(9, p);
                    eStrip.setValue(f == Byte.MIN_VALUE ? p.settings.getParam(9) : f);
                } else {
                    PatchedVoice p = getCurrentTrack();
                    eStrip.setValue(p.settings.getParam(9));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Refreshes only the checked state of the first defaultVoiceCount voice buttons; the button
     * array must hold at least that many entries.
     */
    public void pushTrackVolumes() {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PressableIconButton[] btns = pitchVoices;
                int                                         count   = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    PatchedVoice t = s.layers[i];
                    btns[i].setCheckedFlag(s.isTrackChecked(t));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Refreshes damped, sustain, current-voice and quality flags plus the checked state for every
     * voice button; the last flag is set only for quality 4 or 5.
     */
    public void pushTrackStates() {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PressableIconButton[] btns = pitchVoices;
                int                       count = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    PressableIconButton btn = btns[i];
                    LayeredVoice        t   = s.layers[i];
                    btn.setFlags(
                            t.damped, t.sustainHeld,
                            i == currentVoice, quality == 4 || quality == 5);
                    btn.setCheckedFlag(s.isTrackChecked(t));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Copies each layer label onto its voice button.
     */
    void pushTrackLevels() {
        try {
            if (pitchVoices != null) {
                PressableIconButton[] btns = pitchVoices;
                int                 count   = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    LayeredVoice t = sourceGroup.layers[i];
                    btns[i].setFullText(t.getLabel());
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Index is a voice index in layout 2 and a layer index otherwise; indexes outside the 12
     * visible rows or past the track count are ignored.
     */
    public void updateStripColor(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount)
                        stripRows[index].setGFlag(sourceGroup.voices[index].settings.defaultPatternIndex.value);
                } else {
                    // In layout 1 the strips show layers 12..23, so the layer index is shifted
                    // down by 12 to find the strip row; for example layer 14 lands on row 2, and
                    // layers below 12 give a negative row and are skipped.
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount)
                        stripRows[i2].setGFlag(sourceGroup.layers[index].settings.defaultPatternIndex.value);
                }
            }
        } catch (RuntimeException ignored) {}
    }

    public void updateStripMeter(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount)
                        stripRows[index].setHFlag(sourceGroup.voices[index].settings.getStateValue());
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount)
                        stripRows[i2].setHFlag(sourceGroup.layers[index].settings.getStateValue());
                }
            }
        } catch (RuntimeException ignored) {}
    }

    public void updateStripPosition(final int index) {
        try {
            if (stripRows != null) {
                AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    // While dirty, the K flag shows the group link flag instead of the sustain
                    // state.
                    if (index >= 0 && index < 12 && index < trackCount) {
                        ValuePanel panel = stripRows[index];
                        NoteGridPart p  = s.voices[index];
                        if (dirty) panel.setKFlag(s.linkFlagsVoice[index]);
                        else panel.setKFlag(p.sustainHeld);
                        panel.setLFlag(p.damped);
                    }
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount) {
                        ValuePanel panel = stripRows[i2];
                        PatchedVoice t  = s.layers[index];
                        if (dirty) panel.setKFlag(s.linkFlagsLayer[index]);
                        else panel.setKFlag(t.sustainHeld);
                        panel.setLFlag(t.damped);
                    }
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Index is not range-checked here; an out-of-range index throws and is swallowed by the catch.
     */
    public void updateTrack(final int index) {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PatchedVoice t       = s.layers[index];
                pitchVoices[index].setFlags(
                        t.damped, t.sustainHeld,
                        index == currentVoice,
                        quality == 4 || quality == 5);
                pitchVoices[index].setCheckedFlag(s.isTrackChecked(t));
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * The link controller is reset before the state flips so no linked movement carries over into
     * the new mode.
     */
    public void toggleLinkFaders(final CustomButton panel) {
        linkController.reset(false);

        linkFadersOn = !linkFadersOn;
        if (automationLane != null)
            automationLane.setSecondFlag(linkFadersOn);
        panel.setToolTip(new StringBuilder().append("Link Volume Faders: ").append(linkFadersOn ? "ON" : "OFF").toString());
    }

    /**
     * Attaches every listener first, then pushes the current state into the panel, and only then
     * keeps the panel as automationLane so later updates reach it.
     */
    public void bindLinkPanel(final TogglePanel panel) {
        panel.mainToggle.setOnCheckedChangeListener(new MainToggleCheckedListener(this, panel));
        panel.mainToggle.setOnClickListener(new MainToggleClickListener(this));
        panel.mainToggle.setOnLongClickListener(new MainToggleLongClickListener(this));

        panel.highlightToggle.setOnCheckedChangeListener(new HighlightToggleCheckedListener(this, panel));
        panel.highlightToggle.setOnClickListener(new HighlightToggleClickListener(this));
        panel.highlightToggle.setOnLongClickListener(new HighlightToggleLongClickListener(this));

        panel.buttonI.setOnClickListener(new ButtonIClickListener(this));
        panel.buttonI.setOnLongClickListener(new ButtonILongClickListener(this));

        panel.buttonJ.setOnClickListener(new ButtonJClickListener(this));
        panel.buttonJ.setOnLongClickListener(new ButtonJLongClickListener(this));

        panel.checkToggleK.setOnCheckedChangeListener(new ToggleKCheckedListener(this, panel));
        panel.checkToggleK.setOnClickListener(new ToggleKClickListener(this));
        panel.checkToggleK.setOnLongClickListener(new ToggleKLongClickListener(this));

        panel.buttonN.setOnClickListener(new ButtonNClickListener(this, panel));
        panel.buttonO.setOnClickListener(new ButtonOClickListener(this, panel));
        panel.buttonP.setOnClickListener(new ButtonPClickListener(this, panel));

        panel.buttonX.setOnClickListener(new ButtonXClickListener(this));
        panel.buttonY.setOnClickListener(new ButtonYClickListener(this));
        panel.toggleZ.setOnCheckedChangeListener(new ToggleZCheckedListener(this, panel));
        panel.toggleZ.setOnClickListener(new ToggleZClickListener(this));

        panel.setSelectedN(sourceGroup.linked);
        panel.setKDrawable(dirty);
        panel.setFirstFlag(stripMuteState);
        panel.setSecondFlag(linkFadersOn);
        // Resets the link controller again so a freshly bound panel starts without leftover link
        // state.
        linkController.reset(false);
        panel.setHighlighted(dualMode);
        panel.setIndexActive(enabled2);
        panel.setMainActive(bankSelected);
        panel.setMainChecked(bankPending);
        panel.setEnabledFlag(dualMode);
        panel.setPosition(bankOffset, currentBank);
        panel.setSelectedM(soloed);

        automationLane = panel;
    }

    // Layout 2 binds the voice strips; otherwise layer strips, offset by the strip count in layout 1.
    public void bindChannelStrips(final ValuePanel[] rowsIn) {
        if (layoutMode2 == 2) {
            for (int slot = 0, n = rowsIn.length; slot < n; slot++) {
                final ValuePanel panel = rowsIn[slot];
                final VerticalSeekBar faderBar = panel.slider;
                final int x2 = slot;

                // The slider range is set to 200 before the listener is attached, so setting the
                // range does not reach the listener as a user change.
                faderBar.onProgressSet(200);
                faderBar.setListener(new VoiceStripSliderListener(this, x2, faderBar));
                panel.label.setOnClickListener(new VoiceStripLabelClickListener(this, x2, faderBar));
                panel.label.setOnLongClickListener(new VoiceStripLabelLongClickListener(this, x2, panel, faderBar));
                panel.valueBox.setOnClickListener(new VoiceStripValueClickListener(this, panel));
                panel.toggleG.setOnClickListener(new VoiceStripToggleGClickListener(this, x2));
                panel.toggleH.setOnClickListener(new VoiceStripToggleHClickListener(this, x2));
                panel.slotButton.setOnClickListener(new VoiceStripSlotClickListener(this, x2));
                panel.slotButton.setOnLongClickListener(new VoiceStripSlotLongClickListener(this, x2));
            }
        } else {
            for (int slot = 0, n = rowsIn.length; slot < n; slot++) {
                // In layout 1 each strip is bound to the layer one strip-count further on, so with
                // 12 rows slot 0 drives layer 12; this matches the fixed offset of 12 used by the
                // update methods only when exactly 12 rows are passed in.
                final int voiceOffset = layoutMode2 == 1 ? (slot + n) : slot;
                final ValuePanel panel = rowsIn[slot];
                final VerticalSeekBar faderBar = panel.slider;
                final int x2 = voiceOffset;

                faderBar.onProgressSet(200);
                faderBar.setListener(new LayerStripSliderListener(this, x2, faderBar));
                panel.label.setOnClickListener(new LayerStripLabelClickListener(this, x2, faderBar));
                panel.label.setOnLongClickListener(new LayerStripLabelLongClickListener(this, x2, panel, faderBar));
                panel.valueBox.setOnClickListener(new LayerStripValueClickListener(this, panel));
                panel.toggleG.setOnClickListener(new LayerStripToggleGClickListener(this, x2));
                panel.toggleH.setOnClickListener(new LayerStripToggleHClickListener(this, x2));
                panel.slotButton.setOnClickListener(new LayerStripSlotClickListener(this, x2));
                panel.slotButton.setOnLongClickListener(new LayerStripSlotLongClickListener(this, x2));
            }
        }

        // The rows are stored before the refreshes, because every refresh method does nothing
        // while stripRows is null.
        stripRows = rowsIn;
        // Mute state is applied first, then values with all flags, then K/L/dirty flags, then
        // selection slots, and finally the drag flags from the current bank state.
        refreshStripStates();
        refreshAllFromState();
        refreshAllStrips();
        refreshValues2();
        setSeekBarFlags2(bankSelected, bankPending);
    }

    /**
     * Drops view references so later pushes become no-ops until views are bound again.
     */
    public void releaseViews() {
        automationLane = null;
        stripRows = null;
    }

    /**
     * flag0 enables fine dragging and flag1 snap-on-press on every strip slider.
     */
    void setSeekBarFlags2(final boolean flag0, final boolean flag1) {
        try {
            if (stripRows != null) {
                for (int i = 0, j = stripRows.length; i < j; i++) {
                    stripRows[i].slider.fineDrag = flag0;
                    stripRows[i].slider.snapOnPress = flag1;
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Voice strips show parameter 3 with mode 0; layer strips show parameter 9 with mode 1. In
     * dual mode an override wins unless it reads Byte.MIN_VALUE.
     */
    void updateChannelSlot(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount) {
                        final ValuePanel panel = stripRows[index];
                        if (dualMode) {
                            final NoteGridPart p = sourceGroup.voices[index];
                            final byte f = readParamByte(3, p);
                            panel.setSelectedIndexAndFlag(
                                    f == Byte.MIN_VALUE ? p.settings.getParam(3) : f,
                                    p.settings.getParamMode(0) == 1
                            );
                        } else {
                            final NoteGridPart p = sourceGroup.voices[index];
                            panel.setSelectedIndexAndFlag(
                                    p.settings.getParam(3),
                                    p.settings.getParamMode(0) == 1
                            );
                        }
                    }
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount) {
                        final ValuePanel panel = stripRows[i2];
                        if (dualMode) {
                            final PatchedVoice t = sourceGroup.layers[index];
                            final byte f = readParamByte(9, t);
                            panel.setSelectedIndexAndFlag(
                                    f == Byte.MIN_VALUE ? t.settings.getParam(9) : f,
                                    t.settings.getParamMode(1) == 1
                            );
                        } else {
                            final PatchedVoice t = sourceGroup.layers[index];
                            panel.setSelectedIndexAndFlag(
                                    t.settings.getParam(9),
                                    t.settings.getParamMode(1) == 1
                            );
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Applies the strip mute state only to rows that map to an existing voice or layer.
     */
    void refreshStripStates() {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    for (int i = 0; i < 12; i++)
                        if (i < trackCount)
                            stripRows[i].setActive(stripMuteState);
                } else {
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount)
                            stripRows[i].setActive(stripMuteState);
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshStripLabels() {
        try {
            if (stripRows != null) {
                final AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    for (int i = 0; i < 12; i++) {
                        if (i < trackCount)
                            stripRows[i].setDirtyFlag(s.isTrackChecked(s.voices[i]));
                    }
                } else {
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount)
                            stripRows[i].setDirtyFlag(s.isTrackChecked(s.layers[i2]));
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshAllStrips() {
        try {
            if (stripRows != null) {
                final AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    if (dirty) for (int i = 0; i < 12; i++) {
                        if (i < trackCount) {
                            final ValuePanel panel = stripRows[i];
                            final NoteGridPart p = s.voices[i];
                            panel.setKFlag(s.linkFlagsVoice[i]);
                            panel.setLFlag(p.damped);
                            panel.setDirtyFlag(s.isTrackChecked(p));
                        }
                    }
                    else for (int i = 0; i < 12; i++) {
                        if (i < trackCount) {
                            final ValuePanel panel = stripRows[i];
                            final NoteGridPart p = s.voices[i];
                            panel.setKFlag(p.sustainHeld);
                            panel.setLFlag(p.damped);
                            panel.setDirtyFlag(s.isTrackChecked(p));
                        }
                    }
                } else {
                    if (dirty) for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice t = s.layers[i2];
                            panel.setKFlag(s.linkFlagsLayer[i2]);
                            panel.setLFlag(t.damped);
                            panel.setDirtyFlag(s.isTrackChecked(t));
                        }
                    }
                    else for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice t = s.layers[i2];
                            panel.setKFlag(t.sustainHeld);
                            panel.setLFlag(t.damped);
                            panel.setDirtyFlag(s.isTrackChecked(t));
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Full refresh that also sets the selection flag and G/H flags.
     */
    public void refreshAllFromState() {
        refreshStrips(true);
    }

    /**
     * flag0 true also refreshes the selection flag and the G/H flags; false updates only the
     * selected index. Voices take their fader from parameter 1, layers from parameter 27.
     */
    public void refreshStrips(final boolean flag0) {
        try {
            if (stripRows != null) {
                final boolean stripMuteMode = stripMuteState;

                if (layoutMode2 == 2) {
                    if (dualMode)
                        for (int i = 0; i < 12; i++) {
                            if (i < trackCount) {
                                final ValuePanel panel = stripRows[i];
                                final NoteGridPart voice = sourceGroup.voices[i];
                                final byte volumeRaw = readParamByte(2, voice);
                                final byte volume = volumeRaw == Byte.MIN_VALUE ? voice.settings.getParam(2) : volumeRaw;
                                final byte faderRaw = readParamByte(1, voice);
                                final byte fader = faderRaw == Byte.MIN_VALUE ? voice.settings.getParam(1) : faderRaw;
                                if (stripMuteMode) {
                                    // In strip-mute mode the volume drives the primary bar and the
                                    // fader the secondary; otherwise they swap. Volume is offset
                                    // by 100 and the fader doubled, so a volume of -100..100 maps
                                    // to 0..200 and a fader of 0..100 maps to 0..200, matching the
                                    // 200 set in bindChannelStrips.
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte noteRaw = readParamByte(3, voice);
                                final byte note = noteRaw == Byte.MIN_VALUE ? voice.settings.getParam(3) : noteRaw;
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            note,
                                            voice.settings.getParamMode(0) == 1
                                    );
                                    panel.setGFlag(voice.settings.defaultPatternIndex.value);
                                    panel.setHFlag(voice.settings.getStateValue());
                                }
                                else panel.setSelectedIndex(note);
                            }
                        }
                    else
                        for (int i = 0; i < 12; i++) {
                            if (i < trackCount) {
                                final ValuePanel panel = stripRows[i];
                                final NoteGridPart voice = sourceGroup.voices[i];
                                final byte volume = voice.settings.getParam(2);
                                final byte fader = voice.settings.getParam(1);
                                if (stripMuteMode) {
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte note = voice.settings.getParam(3);
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            note,
                                            voice.settings.getParamMode(0) == 1
                                    );
                                    panel.setGFlag(voice.settings.defaultPatternIndex.value);
                                    panel.setHFlag(voice.settings.getStateValue());
                                }
                                else panel.setSelectedIndex(note);
                            }
                        }
                } else if (dualMode)
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice voice = sourceGroup.layers[i2];
                            final byte volumeRaw = readParamByte(2, voice);
                            final byte volume = volumeRaw == Byte.MIN_VALUE ? voice.settings.getParam(2) : volumeRaw;
                            final byte faderRaw = readParamByte(27, voice);
                            final byte fader = faderRaw == Byte.MIN_VALUE ? voice.settings.getParam(27) : faderRaw;
                            if (stripMuteMode) {
                                panel.slider.setPrimaryProgress(volume + 100);
                                panel.slider.setSecondaryProgress(fader * 2);
                            } else {
                                panel.slider.setPrimaryProgress(fader * 2);
                                panel.slider.setSecondaryProgress(volume + 100);
                            }
                            final byte patchRaw = readParamByte(9, voice);
                            final byte patch = patchRaw == Byte.MIN_VALUE ? voice.settings.getParam(9) : patchRaw;
                            if  (flag0){
                                panel.setSelectedIndexAndFlag(
                                        patch,
                                        voice.settings.getParamMode(1) == 1
                                );
                                panel.setGFlag(voice.settings.defaultPatternIndex.value);
                                panel.setHFlag(voice.settings.getStateValue());
                            }
                            else panel.setSelectedIndex(patch);
                        }
                    }
                    else
                        for (int i = 0; i < 12; i++) {
                            final int i2 = layoutMode2 == 1 ? i + 12 : i;
                            if (i2 < defaultVoiceCount) {
                                final ValuePanel panel = stripRows[i];
                                final PatchedVoice voice = sourceGroup.layers[i2];
                                final byte volume = voice.settings.getParam(2);
                                final byte fader = voice.settings.getParam(27);
                                if (stripMuteMode) {
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte patch = voice.settings.getParam(9);
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            patch,
                                            voice.settings.getParamMode(1) == 1
                                    );
                                    panel.setGFlag(voice.settings.defaultPatternIndex.value);
                                    panel.setHFlag(voice.settings.getStateValue());
                                }
                                else panel.setSelectedIndex(patch);
                            }
                        }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Stops at the first row that fails, so rows after a missing one are left as they are.
     */
    void resetSeekBars() {
        if (stripRows != null) {
            for (int i = 0; i < 12; i++)
                try {
                    stripRows[i].slider.requestNoIntercept();
                } catch (RuntimeException runtimeexception) {
                    break;
                }
        }
    }

}
