package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.jalvilix.android.common.dialog.ConfirmDialog;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.synth.panel.CellVoiceView;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.CheckableButtonControl;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.PaddingButtonGroup;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.SecondaryTogglePanel;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.audio.synth.panel.VerticalParameterStrip;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.util.collections.EntryQueue;
import com.jalvilix.util.collections.IntQueue;
import com.jalvilix.time.NumberFormat2;
import com.jalvilix.timing.Ticker;
import com.jalvilix.util.time.TickerListener;
import java.util.Iterator;

public class ModulationPanel
        extends StepSequencer
        implements MidiParserListener {
    public static boolean autoRefresh = true;
    public static boolean animationsEnabled = true;
    static final int[] defaultIndices = new int[]{0, 1, 2, 3, 4, 5};
    static final int[] fourIndexes = new int[]{0, 1, 2, 3};
    static final int[] rangeIndices = new int[]{0, 1, 2, 3};
    static final int[] routeIndices = new int[]{0, 1, 2, 3};
    public static int activeBank = 0;
    public static boolean enabled = false;
    public static boolean showLabels = true;
    public static boolean automationEnabled = true;
    public static boolean meterThreadEnabled = true;
    public static boolean autoReleaseEnabled = true;
    KeyboardState activeControl;
    TruncatedLabelButton[] envelopeArrayB;
    TruncatedLabelButton[] envelopeArrayC;
    MixerStripState cvPanel;
    KnobPanel arpBlock;
    MultiControlPanel bank;
    ExtendedButtonPanel bindingExtras;
    public ChannelStripControls gridController;
    HorizontalValueControl displayHost;
    ViewBackgroundControl[] edRowsA;
    ViewBackgroundControl[] edRowsC;
    public StepPanelControls arpPanel;
    public StepPanelControls arpPanelB;
    KeyboardState filterBlockC;
    public CounterControl editorView;
    public SetInfoPanel callback;
    CellVoiceView[] cellViews;
    public boolean dirtyPanels;
    public boolean followPlayback;
    boolean pendingFlag;
    public boolean followPatch;
    boolean dualMode;
    TogglePanel automationLane;
    ButtonGridState bhPanel;
    CounterControl auxStartB;
    CounterControl auxStepB;
    TruncatedLabelButton[] envelopeArrayA;
    VerticalParameterStrip bStrip;
    PressableIconButton[] pitchVoices;
    public PaddingButtonGroup drumPanel;
    ButtonGridState clipView;
    SliderControl eStrip;
    ValuePanel[] bhRows;
    public SecondaryTogglePanel effectPanel;
    public int currentBank;
    boolean bulkMode;
    public boolean dirtyFlag2;
    int currentIndex;
    public int currentOctave;
    LinkedVolumeController linkController;
    SeekBar seekBar;
    int rowSpan = 3;
    int colSpan = 4;
    public boolean channelOnA = true;
    public boolean channelOnB = false;
    boolean bypassFlag = false;
    public int selectedIndex = -1;
    public int keyMode = 0;
    boolean autoMode = true;
    boolean armed = false;
    boolean cursorFlag = false;
    public int bankIndex = 0;
    public int currentStep2 = 0;
    boolean holdFlag = false;
    public int channel = 0;
    boolean offsetFlag = false;
    boolean hasPendingChange = false;
    public int lastMode = 0;
    int bankOffset = 0;
    int beatDivisor = 1;
    Ticker fallbackPatch = null;
    private TickerListener onPatchChanged = new ClearPendingCallback(this);
    Ticker blinkTimer = null;
    IntQueue messageQueue = new IntQueue(16);
    private TickerListener blinkTask = new BlinkCallback(this);
    final Runnable frameTask = new FrameUpdateTask(this);

    protected void scrollRight() {
        // Does nothing on an empty playlist; setPatternPosition receives the index past the next
        // entry.
        if (playlist.count != 0) setPatternPosition(nextPlaylistIndex + 1);
    }

    protected void scrollLeft() {
        if (playlist.count != 0) setPatternPosition(nextPlaylistIndex - 1);
    }

    void startRefreshTimer() {
        if (cellViews != null) {
            // Reuses one ticker and restarts it on repeated calls, so only one pending 500 ms
            // callback exists.
            if (fallbackPatch != null) {
                fallbackPatch.reset();
            } else {
                fallbackPatch = new Ticker(500, 1, onPatchChanged);
            }
        }
    }

    public void updateTransport() {
        if (callback != null) {
            if (sequenceEnabled) {
                // The playlist is rebuilt before reading its total time so the shown length is
                // current; -1 means no sequence length.
                if (playlist.dirty) rebuildPlaylist();
                callback.setName(statusText, playlist.totalTime());
            } else {
                callback.setName(statusText, -1L);
            }
        }
    }

    void updateStepIndex() {
        if (callback != null)
            try {
                // Cells are refreshed only when the page actually changes, to avoid redrawing all
                // 16 for every step.
                int prev = currentOctave;

                if (sequenceEnabled && !recordArmed && !dirtyFlag2) {
                    // The page shown follows the playing pattern, 16 patterns per page.
                    this.currentOctave = activeHarmonyIndex / 16;
                    this.callback.setValue(this.currentOctave);
                } else if (dirtyFlag2) {
                    // While scrubbing, the page follows the playlist entry at currentIndex rather
                    // than playback.
                    int si = playlist.entries[currentIndex].index;
                    if (si == -1) si = 0;
                    this.currentOctave = si / 16;
                    this.callback.setValue(this.currentOctave);
                } else {
                    this.currentOctave = activeHarmonyIndex / 16;
                    this.callback.setValue(this.currentOctave);
                }
                if (currentOctave != prev) {
                    refreshAllCells();
                }
            } catch (RuntimeException runtimeException) {
            }
    }

    /**
     * Blinks are ignored for -1 or when no cells are bound; repeated calls restart the same 500 ms
     * ticker and queue each index.
     */
    public void queueBlink(int patternIndex) {
        if (cellViews != null && patternIndex != -1) {
            if (blinkTimer != null) {
                blinkTimer.reset();
            } else {
                blinkTimer = new Ticker(500, 1, blinkTask);
            }
            messageQueue.push(patternIndex);
        }
    }

    public void selectIndex(int patternIndex) {
        updateCell(patternIndex, false);
    }

    public void updateCell(int cellIndex, boolean update) {
        if (cellViews != null) {
            try {
                int currentIdx = activeHarmonyIndex;
                int pendingId = pendingStep.index;

                // An index of -1 means the pending step's pattern.
                if (cellIndex == -1) cellIndex = pendingId;

                CellVoiceView[] cells = cellViews;
                AudioSourceGroup[] pats = harmonyBank;
                // Cells show one page of 16 patterns; currentOctave selects the page, so pattern
                // 37 on page 2 is cell 5.
                int localIdx = cellIndex - currentOctave * 16;
                // Patterns outside the visible page are ignored.
                if (localIdx < 0 || localIdx > 15) return;

                CellVoiceView cell = cells[localIdx];
                AudioSourceGroup pat = pats[cellIndex];

                if (update) {
                    // While nothing is playing, the pending pattern shows the live currentHarmony
                    // values instead of the stored bank entry, since that is what will start.
                    if (currentIdx == -1 && cellIndex == pendingId)
                        cell.setValues(
                                currentHarmony.multiplier, patternIndex, currentHarmony.scale, currentHarmony.getLayerValue(), currentHarmony.countPlayableVoices());

                    else if (cellIndex == currentIdx)
                        cell.setValues(
                                pat.multiplier, patternIndex, pat.scale, pat.getLayerValue(), pat.countPlayableVoices());
                    else
                        cell.setValues(
                                pat.multiplier, -1, pat.scale, pat.getLayerValue(), pat.countPlayableVoices());
                } else if (currentIdx == -1 && cellIndex == pendingId)
                    cell.setValue(
                            currentHarmony.multiplier, patternIndex, currentHarmony.scale);
                else if (cellIndex == currentIdx)
                    cell.setValue(
                            pat.multiplier, patternIndex, pat.scale);
                else
                    cell.setValue(
                            pat.multiplier, -1, pat.scale);
                cell.setTitle(pat.label);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void refreshAllCells() {
        if (cellViews != null) {
            try {
                CellVoiceView[] cells = cellViews;
                AudioSourceGroup[] pats = harmonyBank;
                int currentIdx = activeHarmonyIndex;
                int pendingId = pendingStep.index;

                for (int i = 0; i < 16; i++) {
                    CellVoiceView cell = cells[i];
                    // Cells past maxSteps are blanked with -1 values and no title.
                    int patternIdx = i + currentOctave * 16;

                    if (patternIdx < maxSteps) {
                        AudioSourceGroup pat = pats[patternIdx];
                        if (currentIdx == -1 && patternIdx == pendingId)
                            cell.setValues(
                                    currentHarmony.multiplier, patternIndex, currentHarmony.scale, currentHarmony.getLayerValue(), currentHarmony.countPlayableVoices());

                        else if (patternIdx == currentIdx)
                            cell.setValues(
                                    pat.multiplier, patternIndex, pat.scale, pat.getLayerValue(), pat.countPlayableVoices());
                        else
                            cell.setValues(
                                    pat.multiplier, -1, pat.scale, pat.getLayerValue(), pat.countPlayableVoices());
                        cell.setTitle(pat.label);
                    } else {
                        cell.setValues(
                                -1, -1, -1.0F, -1, -1);
                        cell.setTitle(null);
                    }
                }
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void updateCellProgress() {
        if (cellViews != null) {
            try {
                CellVoiceView[] cells = cellViews;
                int patIdx = activeHarmonyIndex;
                // With no active pattern, progress is shown on the pending step's cell when one
                // exists.
                if (patIdx == -1 && hasPendingStep) patIdx = pendingStep.index;
                int localIdx = patIdx - currentOctave * 16;
                if (localIdx < 0 || localIdx > 15) return;
                CellVoiceView cell = cells[localIdx];
                AudioSourceGroup pat = currentHarmony;
                int maxPos = pat.multiplier * pat.beats - 1;
                // Progress is scaled to 0..128 over the whole pattern; maxPos is
                // multiplier*beats-1, so a pattern with multiplier 1 and beats 1 divides by zero
                // in float, giving Infinity or NaN, which the int cast turns into a clamped or
                // zero value rather than throwing.
                int progress = (int) ((float) ((pat.beats * patternIndex + playheadFrame) * 128) / maxPos + 0.5F);
                cell.progressBar.setProgress(progress);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void refreshCellStates() {
        if (callback != null && cellViews != null) {
            try {
                int previewIdx = -1;
                int scrubIdx = -1;
                int count = playlist.count;

                // While scrubbing the playlist, the highlighted pattern comes from the playlist
                // entry at currentIndex; a -1 entry falls back to pattern 0.
                if (dirtyFlag2 && count > 0) {
                    scrubIdx = playlist.entries[currentIndex].index;
                    if (scrubIdx == -1) scrubIdx = 0;
                }

                if (hasPendingStep) previewIdx = pendingStep.index;
                int currentPat = activeHarmonyIndex;

                ControlState nextStep;
                // The next playlist entry is highlighted only while the sequence runs unrecorded
                // and nothing is pending; the index wraps to 0 after the last entry.
                if (sequenceEnabled && count > 0 && running && !recordArmed && !hasPendingStep) {
                    int nextIdx = playlistPosition + 1;
                    if (nextIdx >= count) nextIdx = 0;
                    nextStep = playlist.entries[nextIdx];
                } else {
                    nextStep = null;
                }

                EntryQueue queue = noteQueue;
                CellVoiceView[] cells = cellViews;

                for (int i = 0; i < 16; i++) {
                    CellVoiceView cell = cells[i];
                    int patternIdx = i + currentOctave * 16;

                    if (patternIdx < maxSteps) {
                        boolean found;
                        if (dirtyFlag2 && count > 0) {
                            ControlState state = playlist.entries[currentIndex];
                            cell.setStates(
                                    false,
                                    (patternIdx == scrubIdx),
                                    state.flagA,
                                    state.flagB,
                                    (patternIdx == ((currentPat == -1) ? previewIdx : currentPat)));
                        } else {
                            if (nextStep != null) {
                                cell.setStates(
                                        (patternIdx == currentPat),
                                        (patternIdx == nextStep.index),
                                        nextStep.flagA,
                                        nextStep.flagB,
                                        (patternIdx == currentPat));
                            } else {
                                // Otherwise the first queued note entry for this pattern marks it
                                // as next; if none is queued the pending step is shown.
                                found = false;
                                Iterator iterator = queue.iterator();
                                while (iterator.hasNext()) {
                                    ControlState entry = (ControlState) iterator.next();
                                    if (entry.index == patternIdx) {
                                        cell.setStates(
                                                (patternIdx == currentPat), true, entry.flagA, entry.flagB, (patternIdx == currentPat));
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    cell.setStates(
                                            (patternIdx == currentPat),
                                            (patternIdx == previewIdx),
                                            pendingStep.flagA,
                                            pendingStep.flagB,
                                            (patternIdx == ((currentPat == -1) ? previewIdx : currentPat)));
                                }
                            }
                        }
                    } else {
                        cell.setEnabledState(
                                false);
                    }
                }
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public static int toDbIndex(float value) {
        // Maps a tempo in 20..999 onto the 0..9790 seek range: the value is offset by 20, scaled
        // by ten to tenths, normalised to 0..1, shaped by the curve and scaled back; e.g. 120
        // gives (100*10)/9790 before the curve. The fractional part of value - 20 is dropped by
        // the int cast before the tenths scaling.
        int result = (int) (CurveMath.curve((int) (value - 20.0F) * 10 / 9790.0F) * 9790.0F + 0.5F);
        // Clamped at the top only, so the result never exceeds the seek bar maximum set in
        // bindPanels.
        return result <= 9790 ? result : 9790;
    }

    public static float fromDbIndex(int index, int step) {
        // Inverse of toDbIndex: index 0..9790 is normalised, un-curved and mapped back to a tempo
        // starting at 20.
        float ratio = index / 9790.0F;
        float curved = CurveMath.inverseCurve(ratio);
        float value = curved * 9790.0F / 10.0F + 20.0F;
        // Snaps the result to a multiple of step; with step 1 the tempo is rounded to a whole
        // number, and step must be nonzero.
        return (float) Math.round(value / step) * step;
    }


    public void setValueAndSync(int progress, boolean updateView, boolean updateSeek) {
        setGlobalLevel(fromDbIndex(progress, beatDivisor), false);
        syncValueView(updateView, updateSeek);
    }

    public void adjustValue(float delta) {
        if (dualMode && recordingFlag) {
            short credits = readParamShort(1, currentHarmony.control);
            // -32640 falls back to the global tempo
            float value = NumberFormat2.round((credits == -32640 ? getTempo() : credits / 10.0F) + delta, 1);
            // Tempo is kept within 20..999 whether it came from the pattern parameter or the
            // global tempo.
            if (value > 999.0F) {
                value = 999.0F;
            } else if (value < 20.0F) {
                value = 20.0F;
            }
            setGlobalLevel(value, true);
        } else {
            // Truncates the global tempo to one decimal before adding delta, so repeated small
            // steps land on tenths.
            float value = NumberFormat2.round((int) (getTempo() * 10.0F) / 10.0F + delta, 1);
            if (value > 999.0F) {
                value = 999.0F;
            } else if (value < 20.0F) {
                value = 20.0F;
            }
            setGlobalLevel(value, true);
        }
        syncValueView(true, true);
    }

    void confirmBeatDiv(final int signature, final boolean changePattern, Context ctx) {
        // No dialog or change when the signature is unchanged.
        if (signature == getTimeSignature()) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Separate preference keys let the user suppress each confirmation independently; both
        // default to showing.
        String prefKey = changePattern ? "showBeatDivReArrConfirm" : "showBeatDivConfirm";

        if (prefs.getBoolean(prefKey, true)) {
            Resources res = ctx.getResources();
            String title;
            String message;

            if (changePattern) {
                title = res.getString(ResourceIds.alert_confirm_beat_div_re_arr);
                message = res.getString(ResourceIds.alert_confirm_beat_div_re_arr_desc);
            } else {
                title = res.getString(ResourceIds.alert_confirm_beat_div);
                message = res.getString(ResourceIds.alert_confirm_beat_div_desc);
            }

            ConfirmDialog.show(ctx, title, message, prefKey, new BeatDivConfirmListener(this, signature, changePattern));
        } else {
            applyBeatDiv(signature, changePattern);
        }
    }

    void applyBeatDiv(int signature, boolean changePattern) {
        // The engine is updated before the panel so the panel reads the new multiplier.
        setGlobalFlag((byte) signature, changePattern);
        if (bank != null) {
            bank.setSignature(signature);
            if (changePattern) bank.setMultiplier(currentHarmony.multiplier);
        }
        updateQuantizeBar();
        updateModeButtons();
    }

    public void bindPanels(MultiControlPanel multiControlPanel, ExtendedButtonPanel extendedButtonPanel) {
        multiControlPanel.titleView.setOnClickListener(new CycleModeClick(this, multiControlPanel));

        // Matches the 0..9790 range of toDbIndex.
        multiControlPanel.pitchBar.setMax(9790);
        multiControlPanel.pitchBar.setListener(new SeekChangeApply(this));

        multiControlPanel.editButton.setOnClickListener(new DecrementClick(this));
        multiControlPanel.editButton.setOnLongClickListener(new DecrementLongClick(this));
        multiControlPanel.incrementButton.setOnClickListener(new IncrementClick(this));
        multiControlPanel.incrementButton.setOnLongClickListener(new IncrementLongClick(this));

        multiControlPanel.offsetBar.setMax(25);
        multiControlPanel.offsetBar.setListener(new OffsetSeekChange(this, multiControlPanel));

        multiControlPanel.prevIndexButton.setOnClickListener(new PrevIndexClick(this, multiControlPanel));
        multiControlPanel.nextIndexButton.setOnClickListener(new NextIndexClick(this, multiControlPanel));

        int count = multiControlPanel.stepToggles.length;
        CheckableButtonControl toggle;
        for (int i = 0; i < count; i++) {
            toggle = multiControlPanel.stepToggles[i];
            toggle.toggle.setOnCheckedChangeListener(new EffectCheckChange(this, toggle));
            toggle.toggle.setOnClickListener(new CheckedClick(this, i));
        }

        multiControlPanel.countDecrementButton.setOnClickListener(new CountDecrementClick(this, multiControlPanel));
        multiControlPanel.countIncrementButton.setOnClickListener(new CountIncrementClick(this, multiControlPanel));

        multiControlPanel.ctxButton4.setOnClickListener(new ContextClick4(this));
        multiControlPanel.ctxButton4.setOnLongClickListener(new ContextLongClick4(this));
        multiControlPanel.ctxButton8.setOnClickListener(new ContextClick8(this));
        multiControlPanel.ctxButton8.setOnLongClickListener(new ContextLongClick8(this));
        multiControlPanel.ctxButton16.setOnClickListener(new ContextClick16(this));
        multiControlPanel.ctxButton16.setOnLongClickListener(new ContextLongClick16(this));
        multiControlPanel.ctxButton3.setOnClickListener(new ContextClick3(this));
        multiControlPanel.ctxButton3.setOnLongClickListener(new ContextLongClick3(this));
        multiControlPanel.ctxButton6.setOnClickListener(new ContextClick6(this));
        multiControlPanel.ctxButton6.setOnLongClickListener(new ContextLongClick6(this));
        multiControlPanel.ctxButton12.setOnClickListener(new ContextClick12(this));
        multiControlPanel.ctxButton12.setOnLongClickListener(new ContextLongClick12(this));

        multiControlPanel.stepBar.setMax(15);
        multiControlPanel.stepBar.setListener(new StepSeekChange(this, multiControlPanel));
        multiControlPanel.stepDownButton.setOnClickListener(new StepDownClickListener(this));
        multiControlPanel.stepUpButton.setOnClickListener(new StepUpClickListener(this));

        HorizontalSeekBar offsetSlider = multiControlPanel.offsetSlider;
        offsetSlider.setMax(200);
        offsetSlider.setListener(new OffsetSeekListener(this, offsetSlider));
        multiControlPanel.offsetDisplayButton.setOnClickListener(new ValueDisplayClickListener(this, offsetSlider));
        multiControlPanel.offsetDisplayButton.setOnLongClickListener(new CenterLongClickListener(this, offsetSlider));

        HorizontalSeekBar mixSlider = multiControlPanel.mixSlider;
        mixSlider.setMax(100);
        mixSlider.setListener(new MixSeekListener(this, multiControlPanel, mixSlider));
        multiControlPanel.mixDisplayButton.setOnClickListener(new ValueRefreshClickListener(this, mixSlider));
        multiControlPanel.mixDisplayButton.setOnLongClickListener(new ValueRefreshLongClickListener(this, mixSlider));

        HorizontalSeekBar repeatSlider = multiControlPanel.repeatSlider;
        repeatSlider.setMax(200);
        repeatSlider.setListener(new RepeatingSeekListener(this, repeatSlider, multiControlPanel));

        multiControlPanel.editorButton.setOnClickListener(new EditClickListener(this));

        extendedButtonPanel.setupButtons();
        extendedButtonPanel.playButton.setOnClickListener(new StopClickListener(this, extendedButtonPanel));
        extendedButtonPanel.stopButton.setOnClickListener(new PlayClickListener(this, extendedButtonPanel));
        extendedButtonPanel.seekEndButton.setOnClickListener(new SeekEndClickListener(this, extendedButtonPanel));
        extendedButtonPanel.rewindButton.setOnClickListener(new RewindClickListener(this, extendedButtonPanel));

        multiControlPanel.setBeatDivisor(beatDivisor);
        bank = multiControlPanel;
        CheckableButtonControl[] ctrls = bank.stepToggles;
        // The first step toggle is always disabled once panels are bound.
        ctrls[0].setEnabled(false);

        bindingExtras = extendedButtonPanel;

        // Views are filled only after bank and bindingExtras are stored, since each refresh
        // returns early while bank is null.
        refreshAllViews();
        updateSeekBars();
        updateBindingState();
    }

    public void unbindPanels() {
        bank = null;
        bindingExtras = null;
    }

    void updateBindingState() {
        if (bank != null) {
            try {
                bank.setEnabled(!paused);
                bindingExtras.setActive(!paused);
            } catch (RuntimeException e) {
            }
        }
    }

    void updateSeekBars() {
        if (bank != null) {
            try {
                // Offset and repeat are stored as -100..100 and shown on 0..200 sliders, so 0 sits
                // at 100.
                bank.offsetSlider.setValue(offsetValue + 100);
                bank.mixSlider.setValue(mixValue);
                bank.repeatSlider.setValue(repeatValue + 100);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    void updateQuantizeBar() {
        if (bank != null) {
            try {
                int beats = currentHarmony.beats;
                bank.setBeats(beats);
                bank.stepBar.setValue(beats - 1);
            } catch (RuntimeException e) {
            }
        }
    }

    public void attachSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void detachSeekBar() {
        this.seekBar = null;
    }

    public void refreshValues() {
        syncValueView(true, true);
    }

    public void syncValueView(boolean updateBar, boolean updateSeek) {
        if (bank != null || seekBar != null) try {
            int progress;
            if (dualMode) {
                short bpmRaw = readParamShort(1, currentHarmony.control);
                float bpm;
                // -32640 means the pattern has no own tempo and uses the global one.
                if (bpmRaw == -32640) {
                    bpm = getTempo();
                } else {
                    bpm = bpmRaw / 10.0F;
                }
                progress = toDbIndex(bpm);
                if (bank != null) {
                    bank.setPitchDisplay(bpm);
                    if (updateBar) bank.pitchBar.setValue(progress);
                }
                if (seekBar != null && updateSeek) seekBar.setProgress(progress);
            } else {
                float bpm = getTempo();
                progress = toDbIndex(bpm);
                if (bank != null) {
                    bank.setPitchDisplay(bpm);
                    if (updateBar) bank.pitchBar.setValue(progress);
                }
                if (seekBar != null && updateSeek) seekBar.setProgress(progress);
            }
        } catch (RuntimeException e) {
        }
        // The tempo text is updated even when no panel or seek bar is bound.
        if (displayHost != null)
            try {
                displayHost.setValueText(getTempo());
            } catch (RuntimeException runtimeException) {
            }
    }

    void updateModeButtons() {
        if (bank != null) try {
            boolean[] flags = getStepFlags();
            CheckableButtonControl[] buttons = bank.stepToggles;
            for (int i = 0, len = buttons.length; i < len; i++) {
                buttons[i].setChecked(flags[i]);
            }
            // In triple signatures 3, 6 and 12 the fourth toggle is cleared and disabled; in 4, 8
            // and 16 it is enabled again.
            switch (getTimeSignature()) {
                case 12:
                case 3:
                case 6:
                    buttons[3].setChecked(false);
                    buttons[3].setEnabled(false);
                    break;
                case 16:
                case 4:
                case 8:
                    buttons[3].setEnabled(true);
                    break;
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshAllViews() {
        if (bank != null) {
            AudioSourceGroup pat = getCurrentPattern();
            float bpm = getTempo();
            bank.setFromState(bpm, pat.offset, pat.beats, pat.multiplier, pat.tempo);
            bank.pitchBar.setValue(toDbIndex(bpm));

            // The offset bar shows the pattern offset shifted down by 50.
            bank.offsetBar.setValue(pat.offset - 50);

            updateModeButtons();
            // The step bar is zero based, so beats 1..16 map to 0..15.
            bank.stepBar.setValue(pat.beats - 1);
        }
    }

    @Override
    public void onSongStateChanged(boolean flag) {
        super.onSongStateChanged(flag);
        refreshPlayState(true);
        updateTransportState();
        updateSongState();
        pushDisplayState();
    }

    @Override
    public void onHarmonySelected(boolean flag, boolean update) {
        // The index is read before the super call so a reload of the same pattern can be told from
        // a switch.
        int prevIdx = activeHarmonyIndex;
        super.onHarmonySelected(flag, update);
        pushDisplayState();
        if (activeHarmonyIndex == prevIdx && sequenceEnabled && !dirtyFlag2) {
            updateStepIndex();
            refreshCellStates();
        }
    }

    @Override
    protected void onPauseState(boolean songMissing, boolean releaseEditor) {
        // Queue size is taken before super clears it, so cells are refreshed only if entries had
        // been queued.
        int prevQueueCount = noteQueue.size();
        super.onPauseState(songMissing, releaseEditor);
        if (songMissing || !sequenceEnabled || dirtyFlag2) {
            if (prevQueueCount > 0) refreshCellStates();
        } else {
            updateStepIndex();
            refreshCellStates();
        }
        pushDisplayState();
        // When the editor is kept, a delayed refresh runs after 50 ms.
        if (!releaseEditor) new Ticker(50, new DelayedRefreshTask(this));
    }

    @Override
    public void onStartState(boolean flag, boolean update) {
        // Transport and song state are refreshed only on a real start, not when already running.
        boolean wasRunning = running;
        super.onStartState(flag, update);
        if (!wasRunning) {
            updateTransportState();
            updateSongState();
        }
    }

    @Override
    protected void onStopState(boolean stopLoop, boolean askSave) {
        super.onStopState(stopLoop, askSave);
        SetInfoPanel callback = this.callback;
        // Frame updates are posted to the label's view so they run on the UI thread.
        if (callback != null) callback.nameLabel.post(frameTask);
    }

    @Override
    public void onHarmonyReloaded(boolean flag) {
        int prevIdx = activeHarmonyIndex;
        super.onHarmonyReloaded(flag);
        if (activeHarmonyIndex == prevIdx && sequenceEnabled && !dirtyFlag2) {
            updateStepIndex();
            refreshCellStates();
        }
    }

    @Override
    protected void onReset2() {
        selectPattern(0, false, false);
    }

    @Override
    public void onLayoutChanged() {
        super.onLayoutChanged();
        pushDisplayState();
        if (sequenceEnabled) refreshCellStates();
    }

    @Override
    protected void onSequenceChanged(AudioSourceGroup oldH, int count, int newIndex) {
        // The old harmony is kept to detect whether super switched to a different one; all
        // per-harmony refreshes run only then.
        AudioSourceGroup pat = currentHarmony;

        super.onSequenceChanged(oldH, count, newIndex);

        if (currentHarmony != pat) {
            if (dualMode) setEditMode(false);

            if (!dirtyPanels) selectEntry(0, false);

            if (!paused) loadSavedHarmony();

            // A bank offset beyond the new harmony's beat count is reset to 0 in every panel that
            // shows it.
            if (currentHarmony.beats < bankOffset + 1) {
                bankOffset = 0;
                if (arpPanel != null) arpPanel.setTime(0, currentBank);
                if (arpPanelB != null) arpPanelB.setTime(0, currentBank);
                if (eStrip != null) eStrip.setPosition(0, currentBank);
            }

            refreshMixer();
            refresh();
            if (selectedIndex != -1) refreshAll2();

            refreshControls();
            refreshStrips();
            updateSliders();
            updateGateState();
            refreshVolumeValue();
            refreshVolumeView();

            refreshPitchControls();
            refreshPitch();
            refreshSidePanelValue();
            refreshSidePanelLevel();

            updateTranspose2();
            pushVolume();
            refreshAllFromState();
            refreshAllStrips();
            refreshAllBands(true);
            refreshAll(true);
            sendStepValue();
            refreshAllPanels();
            refreshPanelsFull(false);

            updateKeys();
            pushHardwareState();

            // Both flags are cleared before the effect panel is updated so it shows the cleared
            // state.
            pendingFlag = false;
            bulkMode = false;
            if (effectPanel != null) try {
                effectPanel.setFlagG(pendingFlag);
                effectPanel.setFlagH(bulkMode);
            } catch (RuntimeException runtimeException) {
            }

            offsetFlag = false;
            if (drumPanel != null) try {
                drumPanel.setToggleState(offsetFlag);
            } catch (RuntimeException runtimeException) {
            }

            stopPlayback();
            updateTranspose(true);
            updateOctaveFromPreset();
            previousEntry();

            updateVoices();
            applyRowStates();
            updateVoiceStates();

            refreshModRows();
            refreshModRowsFromEngine();
            updateMasterPanel();

            SliderControl strip = eStrip;
            if (strip != null) strip.setLinked(currentHarmony.linked);

            refreshKeyPads();
            refreshLfoPanel();

            if (cursorFlag) releaseHold();

            refreshKeys();
            refreshRowEnabled();
            updateRowEnabled();
            refreshSlots();
            releaseSustain();
            if (holdFlag) refreshNoteSlots();
            refreshChannelLevels();
            refreshArpSettings();
            refreshArpPattern();
            refreshArpState();
            refreshRouting();
            refreshAuxStep();
            refreshAuxStart();
            refreshEnvelopes();
            refreshGridButtons();
            refreshHoldState();
            refreshFilterPanel();
            refreshFilterValues();
            refreshEffectPanel();
            refreshEffectValues();
            refreshSendPanel();
            refreshSendValues();
            refreshAllViews();
            syncValueView(false, true);
            linkController.refreshLevels(true);
        }
        // While scrubbing a non-empty playlist the page stays where the user put it.
        if (!dirtyFlag2 || playlist.count == 0) {
            updateStepIndex();
        }
        refreshCellStates();
    }
}
