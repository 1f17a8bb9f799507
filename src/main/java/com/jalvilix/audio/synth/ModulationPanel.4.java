package com.jalvilix.audio.synth;

import android.os.Handler;
import android.os.HandlerThread;
import android.widget.SeekBar;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.xypad.CustomXyPad;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.ChannelStripHolder;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MemoryUsageView;
import com.jalvilix.audio.ui.panel.MeterStripHolder;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.util.collection.IntStack;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

/**
 * Panel for the modulation controls of the current voice. It extends the step sequencer so it can
 * read and write parameters of the current part, and it listens to MIDI parser events.
 */
public class ModulationPanel extends StepSequencer implements MidiParserListener {

    public static int activeBank = 0;
    public static boolean globalEnabled = true;
    /**
     * One entry per band, indexed 0 to 2. The length must stay in step with bandRows and
     * bandHeaders, which are also sized 3.
     */
    static final BandEntry[] bandEntries = {new BandEntry(0), new BandEntry(1), new BandEntry(2)};
    static boolean globalPending = false;

    KeyboardState activeControl;
    public ParameterPanel controls;
    KeyboardState filterBlockB;
    public ChannelStripControls gridController;
    HorizontalValueControl displayHost;
    NumberLabel envSelector;
    ViewBackgroundControl[] edRowsA;
    TrackStripHolder actionBar;
    StateButtonPanel[] controlGroups;

    boolean dualMode;
    boolean latched;
    boolean armed2;
    protected boolean lockedA;
    protected boolean lockedB;

    MemoryUsageView apListener;
    SeekBar seekBar;
    boolean refreshPending;
    boolean updatePending;
    HandlerThread meterThread;
    Handler meterHandler;
    MidiEventListener midiListener;
    Ticker secondaryTicker;

    public int selectedIndex = -1;
    boolean bankSelected = false;
    boolean bankPending = false;
    PeriodicThread currentSetting = null;

    public int modeIndex = 0;
    public int layerIndex = 3;
    public int editMode = 0;
    boolean pageFlag = false;

    public boolean[][][] enabledFlags = null;

    /**
     * Rows are filled later per band. Each slot lines up with the BandEntry of the same index.
     */
    ChannelStripHolder[][] bandRows = new ChannelStripHolder[3][];
    MeterStripHolder[] bandHeaders = new MeterStripHolder[3];

    Ticker fallbackPatch = null;
    private TickListener onPatchChanged = new PatchChangedTask(this);
    Ticker frameTimer = null;
    IntStack messageQueue = new IntStack(16);
    private TickListener blinkTask = new BlinkTask(this);
    final Runnable frameTask = new FrameTask(this);
    boolean frameFlag = false;
    Ticker currentPatch = null;
    private TickListener holdTask = new HoldTask(this);
    Ticker lastPatch = null;
    private TickListener clickTask = new ClickTask(this);

    Handler mainHandler = null;
    Handler handler2 = null;
    int baseNote = 48;

    /**
     * Redraws only the strip part of the keyboard state, using parameter 61 of the current voice.
     * In dual mode a locally stored value takes precedence. A value of -128 from getLocalParam
     * means no local value is stored, so the voice's own byte is used instead. A null keyboard is
     * ignored. The cast to AudioSourceVoice assumes the current part is one. A ClassCastException
     * or any other runtime failure leaves the strip as it was, because it is caught and dropped.
     */
    void showStrip(KeyboardState keyboard) {
        if (keyboard != null) {
            try {
                NoteGridPart noteGridPart = getCurrentVoice();
                AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;

                if (dualMode) {
                    byte paramVal = getLocalParam(61, noteGridPart);
                    // -128 is the "no local value" marker, not a real setting, so it must never be
                    // passed to updateStrip.
                    if (paramVal == -128) {
                        paramVal = part.getParamByte(61);
                    }
                    updateStrip(paramVal, activeBank, keyboard, part);
                }
                else {
                    updateStrip(part.getParamByte(61), activeBank, keyboard, part);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Both keyboard states are refreshed in turn. Either may be null, and a null one is skipped
     * inside refreshStrip.
     */
    public void refreshStrips() {
        refreshStrip(filterBlockB);
        refreshStrip(activeControl);
    }

    /**
     * Full refresh of one keyboard state: both wheels and the strip, from parameters 41, 60 and
     * 61. In dual mode each value falls back separately. A stored local value for 41 does not
     * force local values for 60 or 61.
     */
    void refreshStrip(KeyboardState keyboard) {
        if (keyboard != null) {
            try {
                NoteGridPart noteGridPart = getCurrentVoice();
                AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;

                byte paramVal;
                if (dualMode) {
                    paramVal = getLocalParam(41, noteGridPart);
                    VerticalWheel wheel = keyboard.firstWheel;
                    if (paramVal == -128) {
                        paramVal = part.getParamByte(41);
                    }
                    // Parameter 41 is shown shifted up by 100, so the wheel never receives a
                    // negative value. For example, a byte of -100 shows as 0, and a byte of 0
                    // shows as 100. The same shift is applied in the single-mode branch, and both
                    // must change together.
                    wheel.setValue(paramVal + 100);

                    // fall back to the voice's value if no local value is stored
                    paramVal = getLocalParam(60, noteGridPart);
                    keyboard.secondWheel.setValue(paramVal == -128 ? part.getParamByte(60) : paramVal);

                    // fall back to the voice's value if no local value is stored
                    paramVal = getLocalParam(61, noteGridPart);
                    updateStrip(paramVal == -128 ? part.getParamByte(61) : paramVal, activeBank, keyboard, part);
                }
                else {
                    // Same +100 shift as in dual mode, so both branches show the same scale.
                    keyboard.firstWheel.setValue(part.getParamByte(41) + 100);
                    keyboard.secondWheel.setValue(part.getParamByte(60));
                    updateStrip(part.getParamByte(61), activeBank, keyboard, part);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The controls are rebuilt only when the mode actually changes. Selecting the current mode
     * again only stores it.
     */
    public void setPrimaryMode(int itemIndex) {
        final int old = modeIndex;
        modeIndex = itemIndex;
        if (old != itemIndex) {
            updateControls(true);
        }
    }

    /**
     * Same rule as setPrimaryMode: there is no refresh when the layer index is unchanged.
     */
    public void setSecondaryMode(int value) {
        final int old = layerIndex;
        layerIndex = value;
        if (old != value) {
            updateControls(true);
        }
    }

    /**
     * Maps primary modes 0 to 5 to their parameter index. Any other mode yields -1, and callers
     * pass that on unchecked. The spacing is not uniform: for example, mode 4 maps to 23 and mode
     * 5 to 49.
     */
    private static int primaryModeToPage(int modeIndex) {
        switch (modeIndex) {
            case 0: return 4;
            case 1: return 9;
            case 2: return 14;
            case 3: return 19;
            case 4: return 23;
            case 5: return 49;
        }
        return -1;
    }

    /**
     * Companion to primaryModeToPage for the same modes 0 to 5: the bases step by 7, from 48 to
     * 83. An unknown mode yields -1. Both tables must be extended together.
     */
    private static int primaryModeToBase(int modeIndex) {
        switch (modeIndex) {
            case 0: return 48;
            case 1: return 55;
            case 2: return 62;
            case 3: return 69;
            case 4: return 76;
            case 5: return 83;
        }
        return -1;
    }

    /**
     * Reads the current voice's parameter for the page of the given mode. For a mode outside 0 to
     * 5 the index passed on is -1.
     */
    public int getModeValue(int primaryMode) {
        NoteGridPart noteGridPart = getCurrentVoice();
        AudioSourceVoice part = (AudioSourceVoice) noteGridPart.part;
        return part.getParam(primaryModeToPage(primaryMode));
    }

    /**
     * The field is narrowed to a byte, so values above 127 wrap to negative numbers. For example,
     * 200 is stored as -56. The controls are always rebuilt afterwards, even when the value did
     * not change.
     */
    public void setModeParam(int primaryMode, int field) {
        setPartParam(currentPart, primaryModeToPage(primaryMode), (byte) field, primaryModeToBase(primaryMode));
        updateControls(true);
    }

    /**
     * All listeners are attached before the panel is stored in controls. The restore of selection,
     * lock and highlight state then follows, so any listener triggered by those calls already sees
     * this panel. updateControls runs after the selection is restored, so it reflects the selected
     * item. setAllFlags comes last.
     */
    public void bindPanel(final ParameterPanel controls) {
        bindMasterListeners(controls);
        bindEnvelopeControls(controls);
        bindMainControls(controls);
        bindLfoControls(controls);
        bindPageButtons(controls);
        bindEffectListeners(controls);
        bindMatrixListeners(controls);
        bindSendListeners(controls);
        bindMixerListeners(controls);
        bindLfoListeners(controls);
        bindFilterListeners(controls);
        bindOscListeners(controls);
        bindEnvelopeListeners(controls);
        bindRoutingListeners(controls);
        bindHeaderListeners(controls);

        this.controls = controls;

        controls.detailPanel.select(modeIndex);
        controls.secondaryPanel.select(layerIndex);
        // Lock state and lock enablement are both driven by the same flag. A range selector can
        // only show as locked when locking is enabled.
        controls.rangeSelector2.setLockState(lockedA);
        controls.rangeSelector2.setLockEnabled(lockedA);
        controls.rangeSelector.setLockState(lockedB);
        controls.rangeSelector.setLockEnabled(lockedB);

        // -1 means nothing is selected. In that case the selector, level display and item display
        // are left untouched.
        if (selectedIndex != -1) {
            controls.lfoSelector.select(selectedIndex);

            updateLevelDisplay();

            // The highlight is kept only in edit mode 9. In every other mode it is cleared, so a
            // stale highlight from an earlier edit does not remain.
            if (editMode == 9) {
                controls.lfoSelector.setHighlighted(pageFlag);
            }
            else {
                controls.lfoSelector.setHighlighted(false);
            }

            updateItemDisplay();
        }

        // update the state of each control
        updateControls(true);

        setAllFlags(bankSelected, bankPending);
    }

    private void bindHeaderListeners(final ParameterPanel controls) {
        final VerticalSeekBar driveSlider = controls.driveSlider;
        driveSlider.setMax(100);
        driveSlider.setOnValueChangedListener(new SeekBarListener(this, driveSlider));
        controls.drivePanel.valueLabel.setOnClickListener(new SeekBarClickListener2(this, driveSlider));
        controls.drivePanel.valueLabel.setOnLongClickListener(new SliderLongClickDefault50(this, driveSlider));
        controls.drivePanel.firstToggle.setOnCheckedChangeListener(new CheckChangeFlagP(this, controls));
        controls.drivePanel.firstToggle.setOnClickListener(new ToggleClickSend39(this));
        controls.drivePanel.secondToggle.setOnCheckedChangeListener(new CheckChangeFlagQ(this, controls));
        controls.drivePanel.secondToggle.setOnClickListener(new ToggleClickSend42(this));
        controls.drivePanel.firstButton.setOnClickListener(new ClickSendY(this, controls));
        controls.drivePanel.secondButton.setOnClickListener(new ClickSendZ(this, controls));
    }

    private void bindRoutingListeners(final ParameterPanel controls) {
        controls.optionTwoToggle.setOnCheckedChangeListener(new CheckChangeFlagAD(this, controls));
        controls.optionTwoToggle.setOnClickListener(new ToggleClickCM(this, controls));
        controls.optionThreeToggle.setOnCheckedChangeListener(new CheckChangeFlagAE(this, controls));
        controls.optionThreeToggle.setOnClickListener(new ToggleClickEM(this, controls));
        controls.optionFourToggle.setOnCheckedChangeListener(new CheckChangeFlagAG(this, controls));
        controls.optionFourToggle.setOnClickListener(new ToggleClickCMState(this, controls));
        // Option four reflects armed2. Option three shows latched but can only be enabled while
        // armed, matching what enableArming and disableArming enforce.
        controls.setOptionFourOn(armed2);
        controls.setOptionThreeOn(latched);
        controls.setOptionThreeEnabled(armed2);
    }

    /**
     * Starts the hold on the current voice with the current latch flag, then marks the panel as
     * armed. Requires controls to be bound, or it throws.
     */
    void enableArming() {
        AudioSourceVoice part = (AudioSourceVoice) getCurrentVoice().part;
        part.startHold(latched);
        armed2 = true;
        controls.setOptionThreeEnabled(true);
    }

    /**
     * Ends the hold only if it is active, so disarming twice does nothing to the voice. Latching
     * is cleared together with arming, because option three may only be on while armed. Option two
     * is then resynced from parameter 37, where 1 means on.
     */
    void disableArming() {
        AudioSourceVoice part = (AudioSourceVoice) getCurrentVoice().part;
        if (part.isHoldActive()) {
            part.endHold();
        }
        armed2 = false;
        latched = false;
        controls.setOptionThreeOn(false);
        controls.setOptionThreeEnabled(false);
        boolean optionTwoOn = part.getParam(37) == 1;
        controls.setOptionTwoOn(optionTwoOn);
    }

    private void bindEnvelopeListeners(final ParameterPanel controls) {
        final VerticalSeekBar tuneSlider = controls.tuneSlider;
        tuneSlider.setMax(100);
        tuneSlider.setOnValueChangedListener(new SliderChangeSendH(this, tuneSlider));
        controls.tuneText.setOnClickListener(new ClickSeekBarH(this, tuneSlider));
        controls.tuneText.setOnLongClickListener(new LongClickSeekBar40(this, tuneSlider));
        controls.optionOneToggle.setOnCheckedChangeListener(new CheckChangeFlagAC(this, controls));
        controls.optionOneToggle.setOnClickListener(new ToggleClickSend50(this));
        controls.primaryButton.setOnClickListener(new ClickSendV(this, controls));
    }

    private void bindOscListeners(final ParameterPanel controls) {
        final VerticalSeekBar ampSlider = controls.ampSlider;
        ampSlider.setMax(100);
        ampSlider.setOnValueChangedListener(new SliderChangeText52(this, ampSlider));
        controls.ampText.setOnClickListener(new ClickSeekBarText(this, ampSlider));
        controls.ampText.setOnLongClickListener(new LongClickText30(this, ampSlider));
        final VerticalSeekBar panSlider = controls.panSlider;
        panSlider.setMax(100);
        panSlider.setOnValueChangedListener(new SliderChangeText0(this, panSlider));
        controls.panText.setOnClickListener(new ClickSeekBarTextL(this, panSlider));
        controls.panText.setOnLongClickListener(new LongClickText100(this, panSlider));
        controls.modeButton.setOnClickListener(new ClickSendU(this, controls));
    }

    private void bindFilterListeners(final ParameterPanel controls) {
        final VerticalSeekBar spreadSlider = controls.spreadSlider;
        spreadSlider.setMax(100);
        spreadSlider.setOnValueChangedListener(new SliderChangeE(this, spreadSlider));
        controls.valueText1.setOnClickListener(new ClickSeekBarE(this, spreadSlider));
        controls.valueText1.setOnLongClickListener(new LongClickSeekBarE50(this, spreadSlider));
        final VerticalSeekBar widthSlider = controls.widthSlider;
        widthSlider.setMax(100);
        widthSlider.setOnValueChangedListener(new SliderChangeG(this, widthSlider));
        controls.valueText2.setOnClickListener(new ClickSeekBarG(this, widthSlider));
        controls.valueText2.setOnLongClickListener(new LongClickSeekBarG30(this, widthSlider));
        controls.mainToggle.setOnCheckedChangeListener(new CheckChangeFlagAA(this, controls));
        controls.mainToggle.setOnClickListener(new ToggleClickSend36(this));
    }

    private void bindLfoListeners(final ParameterPanel controls) {
        final VerticalSeekBar delaySlider = controls.delaySlider;
        delaySlider.setMax(100);
        delaySlider.setOnValueChangedListener(new SliderChangeO(this, delaySlider));
        controls.shapeSelector.firstLabel.setOnClickListener(new ClickSeekBarO(this, delaySlider));
        controls.shapeSelector.firstLabel.setOnLongClickListener(new LongClickSeekBarO0(this, delaySlider));
        final VerticalSeekBar holdSlider = controls.holdSlider;
        holdSlider.setMax(100);
        holdSlider.setOnValueChangedListener(new Param17SeekListener(this, holdSlider));
        controls.shapeSelector.secondLabel.setOnClickListener(new Param17ClickListener(this, holdSlider));
        controls.shapeSelector.secondLabel.setOnLongClickListener(new Param17LongClickListener(this, holdSlider));
        final VerticalSeekBar rateSlider = controls.rateSlider;
        rateSlider.setMax(100);
        rateSlider.setOnValueChangedListener(new Param18SeekListener(this, rateSlider));
        controls.shapeSelector.thirdLabel.setOnClickListener(new Param18ClickListener(this, rateSlider));
        controls.shapeSelector.thirdLabel.setOnLongClickListener(new Param18LongClickListener(this, rateSlider));
        final VerticalSeekBar depthSlider = controls.depthSlider;
        depthSlider.setMax(100);
        depthSlider.setOnValueChangedListener(new Param19SeekListener(this, depthSlider));
        controls.shapeSelector.fourthLabel.setOnClickListener(new Param19ClickListener(this, depthSlider));
        controls.shapeSelector.fourthLabel.setOnLongClickListener(new Param19LongClickListener(this, depthSlider));
        final VerticalSeekBar feedbackSlider = controls.feedbackSlider;
        feedbackSlider.setMax(100);
        feedbackSlider.setOnValueChangedListener(new Param20SeekListener(this, feedbackSlider));
        controls.shapeSelector.fifthLabel.setOnClickListener(new Param20ClickListener(this, feedbackSlider));
        controls.shapeSelector.fifthLabel.setOnLongClickListener(new Param20LongClickListener(this, feedbackSlider));
        controls.shapeSelector.stepButton.setOnClickListener(new Param24StepClickListener(this, controls));
    }

    private void bindMatrixListeners(final ParameterPanel controls) {
        final VerticalSeekBar voiceSlider3 = controls.voiceSlider3;
        voiceSlider3.setMax(100);
        voiceSlider3.setOnValueChangedListener(new Param21SeekListener(this, voiceSlider3));
        controls.filterSelector2.firstLabel.setOnClickListener(new Param21ClickListener(this, voiceSlider3));
        controls.filterSelector2.firstLabel.setOnLongClickListener(new Param21LongClickListener(this, voiceSlider3));
        final VerticalSeekBar voiceSlider4 = controls.voiceSlider4;
        voiceSlider4.setMax(100);
        voiceSlider4.setOnValueChangedListener(new Param22SeekListener(this, voiceSlider4));
        controls.filterSelector2.secondLabel.setOnClickListener(new Param22ClickListener(this, voiceSlider4));
        controls.filterSelector2.secondLabel.setOnLongClickListener(new Param22LongClickListener(this, voiceSlider4));
        final VerticalSeekBar voiceSlider5 = controls.voiceSlider5;
        voiceSlider5.setMax(100);
        voiceSlider5.setOnValueChangedListener(new Param23SeekListener(this, voiceSlider5));
        controls.filterSelector2.thirdLabel.setOnClickListener(new Param23ClickListener(this, voiceSlider5));
        controls.filterSelector2.thirdLabel.setOnLongClickListener(new Param23LongClickListener(this, voiceSlider5));
        final VerticalSeekBar voiceSlider6 = controls.voiceSlider6;
        voiceSlider6.setMax(100);
        voiceSlider6.setOnValueChangedListener(new Param24SeekListener(this, voiceSlider6));
        controls.filterSelector2.fourthLabel.setOnClickListener(new Param24ClickListener(this, voiceSlider6));
        controls.filterSelector2.fourthLabel.setOnLongClickListener(new Param24LongClickListener(this, voiceSlider6));
        final VerticalSeekBar levelSlider = controls.levelSlider;
        levelSlider.setMax(100);
        levelSlider.setOnValueChangedListener(new Param25SeekListener(this, levelSlider));
        controls.filterSelector2.fifthLabel.setOnClickListener(new Param25ClickListener(this, levelSlider));
        controls.filterSelector2.fifthLabel.setOnLongClickListener(new Param25LongClickListener(this, levelSlider));
        controls.filterSelector2.stepButton.setOnClickListener(new Param25StepClickListener(this, controls));
        controls.filterSelector2.enableToggle.setOnCheckedChangeListener(new ChannelFlagVCheckedListener(this, controls));
        controls.filterSelector2.enableToggle.setOnClickListener(new Param45ClickListener(this));
    }

    /**
     * Pressing the value that is already set turns it off by storing 0. The control is updated
     * before the parameter is written, so both show the same value.
     */
    void setPrimaryValue(byte value) {
        if (getCurrentVoice().part.getParam(35) == value) {
            value = 0;
        }
        controls.rangeSelector2.setSelectedValue(value);
        setPartParam(currentPart, 35, value, 3);
    }

    private void bindEffectListeners(final ParameterPanel controls) {
        controls.rangeSelector2.modeToggle.setOnCheckedChangeListener(new ChannelFlagRPCheckedListener(this, controls));
        controls.rangeSelector2.modeToggle.setOnClickListener(new Param44ClickListener(this));
        controls.rangeSelector2.dualToggle.setOnCheckedChangeListener(new ChannelFlagRMCheckedListener(this, controls));
        controls.rangeSelector2.dualToggle.setOnClickListener(new EnableClickListener(this, controls));

        final XyPad xyPad2 = controls.xyPad2;
        xyPad2.setMax(100, 100);
        xyPad2.setOnPositionChangedListener(new XyPadListener2(this, xyPad2, controls));

        final VerticalSeekBar voiceSlider1 = controls.voiceSlider1;
        voiceSlider1.setMax(100);
        voiceSlider1.setOnValueChangedListener(new Param32SeekListener(this, voiceSlider1));
        controls.rangeSelector2.firstLabel.setOnClickListener(new Param32ClickListener(this, voiceSlider1));
        controls.rangeSelector2.firstLabel.setOnLongClickListener(new Param32LongClickListener(this, voiceSlider1));

        final VerticalSeekBar voiceSlider2 = controls.voiceSlider2;
        voiceSlider2.setMax(100);
        voiceSlider2.setOnValueChangedListener(new Param33SeekListener(this, voiceSlider2));
        controls.rangeSelector2.secondLabel.setOnClickListener(new Param33ClickListener(this, voiceSlider2));
        controls.rangeSelector2.secondLabel.setOnLongClickListener(new Param25LongClickListener2(this, voiceSlider2));

        controls.rangeSelector2.setFourButton.setOnClickListener(new Set4ClickListener(this));
        controls.rangeSelector2.setThreeButton.setOnClickListener(new Set3ClickListener(this));
        controls.rangeSelector2.setTwoButton.setOnClickListener(new Set2ClickListener(this));
        controls.rangeSelector2.setOneButton.setOnClickListener(new Set1ClickListener(this));
        controls.rangeSelector2.setFiveButton.setOnClickListener(new Set5ClickListener(this));
        controls.rangeSelector2.setSixButton.setOnClickListener(new Set6ClickListener(this));
        controls.rangeSelector2.setEightButton.setOnClickListener(new Set8ClickListener(this));
        controls.rangeSelector2.setSevenButton.setOnClickListener(new Set7ClickListener(this));
    }

    private void bindMixerListeners(final ParameterPanel controls) {
        final VerticalSeekBar gainSlider = controls.gainSlider;
        gainSlider.setMax(100);
        gainSlider.setOnValueChangedListener(new Param53SeekListener(this, gainSlider));
        controls.filterSelector.firstLabel.setOnClickListener(new Param53ClickListener(this, gainSlider));
        controls.filterSelector.firstLabel.setOnLongClickListener(new Param0LongClickListener(this, gainSlider));
        final VerticalSeekBar resonanceSlider = controls.resonanceSlider;
        resonanceSlider.setMax(100);
        resonanceSlider.setOnValueChangedListener(new Param54SeekListener(this, resonanceSlider));
        controls.filterSelector.secondLabel.setOnClickListener(new Param54ClickListener(this, resonanceSlider));
        controls.filterSelector.secondLabel.setOnLongClickListener(new Param55LongClickListener(this, resonanceSlider));
        final VerticalSeekBar cutoffSlider = controls.cutoffSlider;
        cutoffSlider.setMax(100);
        cutoffSlider.setOnValueChangedListener(new Param55SeekListener(this, cutoffSlider));
        controls.filterSelector.thirdLabel.setOnClickListener(new Param100ClickListener(this, cutoffSlider));
        controls.filterSelector.thirdLabel.setOnLongClickListener(new Param100LongClickListener(this, cutoffSlider));
        final VerticalSeekBar sustainSlider = controls.sustainSlider;
        sustainSlider.setMax(100);
        sustainSlider.setOnValueChangedListener(new Param56SeekListener(this, sustainSlider));
        controls.filterSelector.fourthLabel.setOnClickListener(new Param56ClickListener(this, sustainSlider));
        controls.filterSelector.fourthLabel.setOnLongClickListener(new Param20LongClickListener2(this, sustainSlider));
        final VerticalSeekBar releaseSlider = controls.releaseSlider;
        releaseSlider.setMax(100);
        releaseSlider.setOnValueChangedListener(new Param57SeekListener(this, releaseSlider));
        controls.filterSelector.fifthLabel.setOnClickListener(new Param0ClickListener(this, releaseSlider));
        controls.filterSelector.fifthLabel.setOnLongClickListener(new Param0ResetLongClickListener(this, releaseSlider));
        controls.filterSelector.stepButton.setOnClickListener(new FlagClickListener61(this, controls));
        controls.filterSelector.enableToggle.setOnCheckedChangeListener(new FlagCheckListener(this, controls));
        controls.filterSelector.enableToggle.setOnClickListener(new Toggle62ClickListener(this));
    }

    /**
     * Same toggle rule as setPrimaryValue, but for parameter 58: choosing the current value again
     * resets it to 0.
     */
    void setSecondaryValue(byte value) {
        if (getCurrentVoice().part.getParam(58) == value) {
            value = 0;
        }
        controls.rangeSelector.setSelectedValue(value);
        setPartParam(currentPart, 58, value, 98);
    }

    private void bindSendListeners(final ParameterPanel controls) {
        controls.rangeSelector.modeToggle.setOnCheckedChangeListener(new FlagPCheckListener(this, controls));
        controls.rangeSelector.modeToggle.setOnClickListener(new Toggle59ClickListener(this));
        controls.rangeSelector.altModeToggle.setOnCheckedChangeListener(new FlagQCheckListener(this, controls));
        controls.rangeSelector.altModeToggle.setOnClickListener(new Toggle60ClickListener(this));
        controls.rangeSelector.dualToggle.setOnCheckedChangeListener(new FlagMCheckListener(this, controls));
        controls.rangeSelector.dualToggle.setOnClickListener(new EnableClickListener2(this, controls));

        final XyPad xyPad = controls.xyPad;
        xyPad.setMax(100, 100);
        xyPad.setOnPositionChangedListener(new XyPadListener3(this, xyPad, controls));

        final VerticalSeekBar panKnob = controls.panKnob;
        panKnob.setMax(100);
        panKnob.setOnValueChangedListener(new Param58SeekListener(this, panKnob));
        controls.rangeSelector.firstLabel.setOnClickListener(new Param58ClickListener(this, panKnob));
        controls.rangeSelector.firstLabel.setOnLongClickListener(new Param50LongClickListener(this, panKnob));

        final VerticalSeekBar filterSlider = controls.filterSlider;
        filterSlider.setMax(100);
        filterSlider.setOnValueChangedListener(new Param59SeekListener(this, filterSlider));
        controls.rangeSelector.secondLabel.setOnClickListener(new Param59ClickListener(this, filterSlider));
        controls.rangeSelector.secondLabel.setOnLongClickListener(new SliderResetListener(this, filterSlider));

        controls.rangeSelector.setFourButton.setOnClickListener(new ClickSet4Listener(this));
        controls.rangeSelector.setThreeButton.setOnClickListener(new ClickSet3Listener(this));
        controls.rangeSelector.setTwoButton.setOnClickListener(new ClickSet2Listener(this));
        controls.rangeSelector.setOneButton.setOnClickListener(new ClickSet1Listener(this));
        controls.rangeSelector.setFiveButton.setOnClickListener(new ClickSet5Listener(this));
        controls.rangeSelector.setSixButton.setOnClickListener(new ClickSet6Listener(this));
        controls.rangeSelector.setEightButton.setOnClickListener(new ClickSet8Listener(this));
        controls.rangeSelector.setSevenButton.setOnClickListener(new ClickSet7Listener(this));
    }

    /**
     * Bar without offset. See updateBarOffset.
     */
    void updateBar(NoteGridPart noteGridPart, int type, byte value, CustomProgressBar bar) {
        updateBarOffset(noteGridPart, type, value, bar, 0);
    }

    /**
     * Shows the raw value next to its modulated value. Modulation uses parameters 60 and 61, each
     * taken from the local store in dual mode when one is present (anything other than -128). The
     * offset is added to both numbers so they stay on the same scale. For example, a value of -10
     * with an offset of 50 is drawn at 40.
     */
    void updateBarOffset(NoteGridPart noteGridPart, int type, byte value, CustomProgressBar bar, int offset) {
        final AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;
        byte dPar;
        byte dBal;
        if (dualMode) {
            dPar = getLocalParam(60, noteGridPart);
            if (dPar == -128) {
                dPar = part.getParamByte(60);
            }
            dBal = getLocalParam(61, noteGridPart);
            if (dBal == -128) {
                dBal = part.getParamByte(61);
            }
        }
        else {
            dPar = part.getParamByte(60);
            dBal = part.getParamByte(61);
        }
        bar.setValues(value + offset, part.getModulatedValue(type, value, dPar, dBal) + offset);
    }

    /**
     * Same parameter resolution as updateBarOffset, applied to both axes. Only the modulated
     * position is set here, and no offset is applied.
     */
    void updatePad(NoteGridPart noteGridPart, int type1, byte value1, int type2, byte value2, CustomXyPad pad) {
        final AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;
        byte dPar;
        byte dBal;
        if (dualMode) {
            dPar = getLocalParam(60, noteGridPart);
            if (dPar == -128) {
                dPar = part.getParamByte(60);
            }
            dBal = getLocalParam(61, noteGridPart);
            if (dBal == -128) {
                dBal = part.getParamByte(61);
            }
        }
        else {
            dPar = part.getParamByte(60);
            dBal = part.getParamByte(61);
        }
        pad.setModulatedPosition(part.getModulatedValue(type1, value1, dPar, dBal), part.getModulatedValue(type2, value2, dPar, dBal));
    }

    private void bindLfoControls(final ParameterPanel controls) {
        final VerticalSeekBar modSlider = controls.modSlider;
        modSlider.setMax(100);
        modSlider.setOnValueChangedListener(new SliderValue31Listener(this, modSlider));
        controls.envelopeView.valueLabel.setOnClickListener(new SliderRefreshListener(this, modSlider));
        controls.envelopeView.valueLabel.setOnLongClickListener(new SliderZeroLongListener(this, modSlider));
        controls.envelopeView.choice5Button.setOnClickListener(new ToggleChoice5Listener(this, controls));
        controls.envelopeView.choice4Button.setOnClickListener(new ToggleChoice4Listener(this, controls));
        controls.envelopeView.choice3Button.setOnClickListener(new ToggleChoice3Listener(this, controls));
        controls.envelopeView.choice0Button.setOnClickListener(new ToggleChoice0Listener(this, controls));
        controls.envelopeView.choice1Button.setOnClickListener(new ToggleChoice1Listener(this, controls));
        controls.envelopeView.choice2Button.setOnClickListener(new ToggleChoice2Listener(this, controls));
        controls.envelopeView.choice6Button.setOnClickListener(new ToggleChoice6Listener(this, controls));

        final HorizontalSeekBar scrollSliderC = controls.scrollSliderC;
        // This horizontal slider ranges to 200, unlike the 0 to 100 vertical sliders. Its
        // listeners must expect the wider range.
        scrollSliderC.setMax(200);
        scrollSliderC.setOnValueChangedListener(new HorizontalValueListener(this, scrollSliderC));
        controls.envelopeView.horizontalLabel.setOnClickListener(new HorizontalClickListener(this, scrollSliderC));
        controls.envelopeView.horizontalLabel.setOnLongClickListener(new HorizontalLongListener(this, scrollSliderC));
        controls.envelopeView.optionToggle.setOnCheckedChangeListener(new OptionCheckListener(this, controls));
        controls.envelopeView.optionToggle.setOnClickListener(new CheckStateClickListener(this));
        controls.envelopeView.minusTwoButton.setOnClickListener(new SelectMinus2Listener(this, controls));
        controls.envelopeView.minusOneButton.setOnClickListener(new SelectMinus1Listener(this, controls));
        controls.envelopeView.zeroButton.setOnClickListener(new SelectZeroListener(this, controls));
        controls.envelopeView.plusOneButton.setOnClickListener(new SelectOneListener(this, controls));
        controls.envelopeView.plusTwoButton.setOnClickListener(new SelectTwoListener(this, controls));
    }

    /**
     * Selecting a patch always leaves edit mode and clears the highlight before the displays are
     * refreshed. Editing is stopped between the level and item updates, so the item display shows
     * the state after editing ends. Does nothing before a panel is bound. Runtime failures are
     * dropped, which can leave selectedIndex updated while the display is not.
     */
    void selectPatch(int index) {
        ParameterPanel controls = this.controls;
        if (controls != null) {
            try {
                this.selectedIndex = index;
                editMode = 0;
                pageFlag = false;
                controls.lfoSelector.setHighlighted(false);
                controls.lfoSelector.select(index);
                updateLevelDisplay();
                stopEditing(false);
                updateItemDisplay();
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Full reset with its flag set to true.
     */
    public void refreshAll2() {
        reset(true);
    }
}
