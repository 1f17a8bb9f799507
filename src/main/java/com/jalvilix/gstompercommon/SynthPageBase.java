/*
 * Builds and wires the synth editor page. setOverlay is the entry point once a layout is attached:
 * it styles frames and sliders, then builds the effects strip with the on-screen keyboard, the
 * large parameter panel, the track buttons and the mixer header, and hands each filled holder
 * object to audioEngineRef. A Ticker feeds progress to a bar whose value is mapped to a
 * colour-filter index, and a posted runnable consumes that index. Action handlers show
 * confirmation, preset and choice dialogs, and open a loop editor whose waveform views and seek
 * bars are cross-wired through listeners over one VoiceParameters. The selectionDialog and
 * loopEditorDialog fields block a second dialog of each kind while they are set, and
 * refreshIfNeeded stops the timer and releases the engine bindings.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.dialog.SizedDialogBuilder;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.ColorTheme;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.ProgressDrawables;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomTextView;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseAwareButton;
import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.engine.SampleReader;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyButtonState;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.ModeButtonPanel;
import com.jalvilix.audio.ui.panel.ModulationPanel;
import com.jalvilix.audio.ui.panel.MultiLabelControl;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.OscillatorPanel;
import com.jalvilix.audio.ui.panel.PanelControls;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.SamplePanel;
import com.jalvilix.audio.ui.panel.TextControls;
import com.jalvilix.audio.ui.panel.TriStateIconControl;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;
import com.jalvilix.audio.view.WaveformVisualizer;
import com.jalvilix.timing.Ticker;

/**
 * Abstract layer over SynthEditorDialogs that adds no abstract methods of its own, so a subclass
 * only has to pass the activity and a layout id. Nearly all of its work happens inside setOverlay.
 * Every view lookup there is cast and used without a null check, so the inflated layout must
 * contain each id that is requested.
 */
public abstract class SynthPageBase extends SynthEditorDialogs {

    /**
     * Only forwards the activity and layout id; no view is looked up here, and all wiring waits
     * for setOverlay.
     */
    public SynthPageBase(GstomperBaseActivity act, int layoutId) {
        super(act, layoutId);
    }

    /**
     * Holds the open sample-choice dialog. showSamplePresetDialog returns at once while this is
     * non-null, so a second tap cannot stack another chooser. It is set before any button is wired
     * and is handed to a ClearDismissListener through the dialog.
     */
    Dialog selectionDialog = null;
    /**
     * Non-null while a loop editor exists. showSampleLoopEditor then skips building a new one,
     * needsRefresh reports true and refresh dismisses it. It is assigned only after the editor's
     * own refresh check, so that check cannot dismiss the dialog that is still being built.
     */
    protected Dialog loopEditorDialog = null;

    /**
     * Lighting filters from the current theme. updateProgress picks one by index, so the length of
     * this array sets how many colour steps the progress bar can show.
     */
    final LightingColorFilter[] colorFilters = ColorTheme.getLightingFilters();
    /**
     * Last colour index handed over for progressUpdater. It is written by the caller before the
     * post and read later when the posted runnable runs. setupProgressBar2 resets it to 0.
     */
    int colorFilterIndex = 0;
    /**
     * Highest valid filter index, stored as a float so the scale factor in updateProgress is a
     * float division. With a single filter it is 0, and every progress value then maps to index 0.
     */
    final float maxColorIndex = colorFilters.length - 1;

    /**
     * One shared runnable, posted to the progress bar whenever the colour index changes. It is
     * built once with this page and is given no index argument, so the value it works with must
     * already be in colorFilterIndex when it runs.
     */
    Runnable progressUpdater = new ColorFilterRunnable(this);
    /**
     * Maps a progress value to a colour index in three bands: 40 or less gives 0, 95 or more gives
     * 55, and 41..94 is shifted down by 40. The 0..55 result is scaled to 0..maxColorIndex with
     * round-half-up. Example with ten filters (maxColorIndex 9): progress 70 becomes 30, 30*9/55 =
     * 4.91, adding 0.5 gives 5.41, truncated to index 5. Progress 100 becomes 55, which gives
     * index 9. Progress 20 gives index 0.
     */
    void updateProgress(int mainProgress, ProgressBar mainProgressBar) {
        if (mainProgress <= 40)
            mainProgress = 0;
        else if (mainProgress >= 95)
            mainProgress = 55;
        else
            mainProgress -= 40;         // 1..54

        // 0..55 -> 0..maxColorIndex
        int nextColorIndex = (int)(0.5f + mainProgress * (maxColorIndex / 55.0f));
        // The comparison is against the last posted index, so repeated calls with the same bucket
        // cost nothing. colorFilterIndex is written before the post, so the runnable reads the
        // new value.
        if (nextColorIndex != colorFilterIndex) {
        	colorFilterIndex = nextColorIndex;
        	mainProgressBar.post(progressUpdater);
        }
    }

    /**
     * Captured from the middle argument of createSeekBarDrawable in setupProgressBar2, through the
     * assignment inside that argument list. The third layer is loaded by a separate call, even
     * though it uses the same image name.
     */
    Drawable neutralDrawable;

    /**
     * Gives the main progress bar a three-layer seek-bar drawable and equal left and right
     * margins. It then resets colorFilterIndex to 0 and posts progressUpdater, so the bar gets its
     * first filter before any progress value arrives. setupRefreshTimer calls it before seeding
     * the bar.
     */
    protected void setupProgressBar2() {
        ProgressBar mainProgressBar = (ProgressBar) findView(ViewIds.progressBar);
        Drawable progressDrawableOn = ProgressDrawables.createSeekBarDrawable(
                DrawableLoader.loadDrawable("rprogress_h_bg.9.png"),
                neutralDrawable = DrawableLoader.loadDrawable("rprogress_h_neutral.9.png"),
        		DrawableLoader.loadDrawable("rprogress_h_neutral.9.png"));
        mainProgressBar.setProgressDrawable(progressDrawableOn);
        // The layout params are cast to MarginLayoutParams, so the bar must sit in a parent whose
        // params carry margins. They are set back with setLayoutParams so the new margins are
        // applied.
        ViewGroup.MarginLayoutParams progressParams = (ViewGroup.MarginLayoutParams)mainProgressBar.getLayoutParams();
		// DrawableLoader.getScaleLevel() is used directly as the pixel margin on both sides, with
		// no top or bottom margin.
		final int progressMargin = DrawableLoader.getScaleLevel();
        progressParams.setMargins(progressMargin, 0, progressMargin, 0);
        mainProgressBar.setLayoutParams(progressParams);
        colorFilterIndex = 0;

        // Posted rather than run inline, so the filter update runs from the bar's message queue
        // after the current setup code returns.
        mainProgressBar.post(progressUpdater);
    }

    /**
     * Runs updateProgress before setProgress, so any colour change is already queued on the bar
     * when the new value is applied. The value is passed through unchanged; the 0..100 range comes
     * from the setMax call in setupRefreshTimer.
     */
    void setProgressValue(int curProgress, ProgressBar mainProgressBar) {
        updateProgress(curProgress, mainProgressBar);
        mainProgressBar.setProgress(curProgress);
    }

    /**
     * Periodic ticker created in setupRefreshTimer and stopped in refreshIfNeeded. It stays null
     * until setOverlay has run, which is why refreshIfNeeded checks it before stopping it.
     */
    private Ticker refreshTimer;

    /**
     * setupProgressBar2 must run first because it resets colorFilterIndex. Otherwise the first
     * setProgressValue could skip the post when the index happens to match.
     */
    private void setupRefreshTimer() {
        setupProgressBar2();
        ProgressBar mainProgressBar = (ProgressBar) findView(ViewIds.progressBar);
        // A maximum of 100 fits the 40 and 95 band limits in updateProgress, which assume progress
        // on a 0..100 scale.
        final int maxProgressValue = 100;
        mainProgressBar.setMax(maxProgressValue);
		final int refreshInterval = 5000;
		final int firstDelay = 1;
        // Built with an interval of 5000, a first delay of 1 and a final flag of true. Each tick
        // runs a ProgressUpdateTask that holds this page and the bar. The handle is kept in
        // refreshTimer so refreshIfNeeded can stop it.
        refreshTimer = new Ticker(refreshInterval, firstDelay, new ProgressUpdateTask(this, mainProgressBar), true);
        // Seeds the bar from AudioSession.progress at once, so it does not stay empty until the
        // first tick. colorFilterIndex was just reset to 0, so this call posts the runnable again
        // whenever the seeded value maps to a non-zero index, for example progress 70.
        setProgressValue(AudioSession.progress, mainProgressBar);
    }

    /**
     * Wraps one piano key view in a KeyButtonState that holds its pressed and released
     * backgrounds, starting on the released one. Sizing uses fixed fractions: text scale 0.054,
     * width scale 0.27 and bottom padding 0.054. A null textChar marks an unlabelled key, so the
     * label prefix stays null and no text colours are set. buildMainPanel creates its seven
     * half-note keys this way.
     */
    private KeyButtonState createNoteKey(int buttonId, Drawable onDrawable, Drawable offDrawable, String textChar, View keyContainer) {
        KeyButtonState state = new KeyButtonState();
        ReleaseAwarePaddingButton button = (ReleaseAwarePaddingButton) keyContainer.findViewById(buttonId);
        state.pressedDrawable = onDrawable;
        state.releasedDrawable = offDrawable;
        setBackgroundCompat(button, state.releasedDrawable);
        state.textScale = 0.054f;
        button.setWidthScale(0.27f);
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        button.setPaddingBottom(0.054f);
        state.keyButton = button;
        state.labelPrefix = textChar;
        if (textChar != null) {
            button.setTextColors(AppState.textColor, AppState.backColor, AppState.lineColor);
        }
        return state;
    }

    /**
     * Registers all 17 key buttons with addClickView: first the seven half-note indices 1, 3, 6,
     * 8, 10, 13 and 15, then the ten full-note ones. Keys are indexed directly, so every entry
     * from 0 to 16 must be filled. buildMainPanel calls this only when channel A is on, so hidden
     * keys stay unregistered at build time.
     */
    void attachTouchHandlers(KeyButtonState[] keys) {
        addClickView(keys[1].keyButton);
        addClickView(keys[3].keyButton);
        addClickView(keys[6].keyButton);
        addClickView(keys[8].keyButton);
        addClickView(keys[10].keyButton);
        addClickView(keys[13].keyButton);
        addClickView(keys[15].keyButton);
        addClickView(keys[0].keyButton);
        addClickView(keys[2].keyButton);
        addClickView(keys[4].keyButton);
        addClickView(keys[5].keyButton);
        addClickView(keys[7].keyButton);
        addClickView(keys[9].keyButton);
        addClickView(keys[11].keyButton);
        addClickView(keys[12].keyButton);
        addClickView(keys[14].keyButton);
        addClickView(keys[16].keyButton);
    }

    /**
     * Splits a weight budget of 90 between the keyboard row and the synth panel, keeping 8.95
     * aside. The keyboard weight is 0 when channel A is off, 22 with A alone and 44 with both A
     * and B. Example: with A and B on, the keyboard gets 44 and the panel gets 90 - 44 - 8.95 =
     * 37.05. With A only, they get 22 and 59.05. With A off, they get 0 and 81.05.
     */
    void updateLayoutWeights(final View noteHeightView, final View mainPanelView) {
        final float mainLayoutWeight = audioEngineRef.channelOnA ? (audioEngineRef.channelOnB ? 44 : 22) : 0;
        final float defaultTotalWeight = 90;
        final float panelMargin = 8.95f;

        LinearLayout.LayoutParams noteHeightParams = (LinearLayout.LayoutParams) noteHeightView.getLayoutParams();
        noteHeightParams.weight = mainLayoutWeight;
        // Both casts require the keyboard row and the panel to sit directly in a LinearLayout. The
        // params are set back so the parent lays out again with the new weights.
        noteHeightView.setLayoutParams(noteHeightParams);
        LinearLayout.LayoutParams mainPanelParams = (LinearLayout.LayoutParams) mainPanelView.getLayoutParams();
        mainPanelParams.weight = (defaultTotalWeight - mainLayoutWeight) - panelMargin;
        mainPanelView.setLayoutParams(mainPanelParams);
    }

    /**
     * Builds the on-screen keyboard state: seventeen keys, three wheels, release and toggle
     * buttons, three auxiliary buttons, two arrow buttons and an octave label, then the
     * show-keyboard toggle in the menu. Visibility, touch registration, the toggle's checked state
     * and the layout weights follow audioEngineRef.channelOnA. The toggle's wide or narrow
     * background follows channelOnB. buildEffectsPanel hands the returned state to the engine
     * together with the equaliser controls.
     */
    private KeyboardState buildMainPanel() {
    	Resources res = getResources();

        KeyboardState keyboard = new KeyboardState();

        KeyButtonState[] keys = new KeyButtonState[17];
        View noteHeightView = findView(ViewIds.keyboardPanel);

        View mainPanelView = findView(ViewIds.synthPanel);
        // Half-note keys use the halfnote images and get no label. DrawableLoader is asked again
        // for a pressed and released pair before every key, instead of one pair being reused
        // across keys.
        Drawable pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        Drawable defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[1] = createNoteKey(ViewIds.pianoKey1, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[3] = createNoteKey(ViewIds.pianoKey3, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[6] = createNoteKey(ViewIds.pianoKey6, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[8] = createNoteKey(ViewIds.pianoKey8, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[10] = createNoteKey(ViewIds.pianoKey10, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[13] = createNoteKey(ViewIds.pianoKey13, pressedDrawable, defaultDrawable, null, noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_halfnote_off.9.png", true);
        keys[15] = createNoteKey(ViewIds.pianoKey15, pressedDrawable, defaultDrawable, null, noteHeightView);
        // Full-note keys start here. Indices 0, 2, 4, 5, 7, 9, 11, 12, 14 and 16 get the fullnote
        // images and the note-name strings C, D, E, F, G, A, B, then C, D and E again, so the
        // upper three keys reuse the lower strings.
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[0] = createNoteKey(ViewIds.pianoKey0, pressedDrawable, defaultDrawable, res.getString(StringIds.noteC), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[2] = createNoteKey(ViewIds.pianoKey2, pressedDrawable, defaultDrawable, res.getString(StringIds.noteD), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[4] = createNoteKey(ViewIds.pianoKey4, pressedDrawable, defaultDrawable, res.getString(StringIds.noteE), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[5] = createNoteKey(ViewIds.pianoKey5, pressedDrawable, defaultDrawable, res.getString(StringIds.noteF), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[7] = createNoteKey(ViewIds.pianoKey7, pressedDrawable, defaultDrawable, res.getString(StringIds.noteG), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[9] = createNoteKey(ViewIds.pianoKey9, pressedDrawable, defaultDrawable, res.getString(StringIds.noteA), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[11] = createNoteKey(ViewIds.pianoKey11, pressedDrawable, defaultDrawable, res.getString(StringIds.noteB), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[12] = createNoteKey(ViewIds.pianoKey12, pressedDrawable, defaultDrawable, res.getString(StringIds.noteC), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[14] = createNoteKey(ViewIds.pianoKey14, pressedDrawable, defaultDrawable, res.getString(StringIds.noteD), noteHeightView);
        pressedDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_on.9.png", true);
        defaultDrawable = DrawableLoader.loadDrawableMaybeFilter(
                "pkey_fullnote_off.9.png", true);
        keys[16] = createNoteKey(ViewIds.pianoKey16, pressedDrawable, defaultDrawable, res.getString(StringIds.noteE), noteHeightView);

        // Every key and wheel is searched inside noteHeightView rather than the whole page, so
        // those ids must belong to the keyboard row.
        keyboard.keys = keys;

        // Each of the three wheels is styled together with its own top and bottom companion views,
        // then registered for long presses.
        keyboard.firstWheel = (VerticalWheel) noteHeightView.findViewById(ViewIds.keyboardWheel1);
        styleWheel(keyboard.firstWheel, noteHeightView.findViewById(ViewIds.keyboardWheel1Top), noteHeightView.findViewById(ViewIds.keyboardWheel1Bottom));
        addLongPressView(keyboard.firstWheel);
        keyboard.secondWheel = (VerticalWheel) noteHeightView.findViewById(ViewIds.keyboardWheel2);
        styleWheel(keyboard.secondWheel, noteHeightView.findViewById(ViewIds.keyboardWheel2Top), noteHeightView.findViewById(ViewIds.keyboardWheel2Bottom));
        addLongPressView(keyboard.secondWheel);
        keyboard.thirdWheel = (VerticalWheel) noteHeightView.findViewById(ViewIds.keyboardWheel3);
        styleWheel(keyboard.thirdWheel, noteHeightView.findViewById(ViewIds.keyboardWheel3Top), noteHeightView.findViewById(ViewIds.keyboardWheel3Bottom));
        addLongPressView(keyboard.thirdWheel);

        // modeViewTwo is the bottom companion of the third wheel, the same view already passed to
        // styleWheel above, not a separate control.
        keyboard.modeViewTwo = noteHeightView.findViewById(ViewIds.keyboardWheel3Bottom);
        // The release button is registered through addClickView, while the toggle and the
        // auxiliary buttons use addLongPressView. The release button's state drawable is built
        // with the last flag false, and the toggle's with true.
        keyboard.modeViewZero = (ReleaseAwareButton) noteHeightView.findViewById(ViewIds.keyboardReleaseButton);
        setBackgroundCompat(keyboard.modeViewZero, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        keyboard.modeViewZero.setWidthScale(0.35f);
        keyboard.modeViewZero.setText(res.getString(StringIds.keyboardReleaseLabel));
        addClickView(keyboard.modeViewZero);
        keyboard.modeViewOne = (com.jalvilix.android.common.view.CustomToggleButton) noteHeightView.findViewById(ViewIds.keyboardToggleButton);
        setBackgroundCompat(keyboard.modeViewOne, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        keyboard.modeViewOne.setWidthScale(0.35f);
        keyboard.modeViewOne.setText(res.getString(StringIds.keyboardToggleLabel));
        addLongPressView(keyboard.modeViewOne);
        // The three auxiliary buttons share the small background and a fixed scale of 0.67. Only A
        // and B get click listeners later, in bindPanelListeners.
        keyboard.auxButtonA = (com.jalvilix.android.common.view.CustomButton) noteHeightView.findViewById(ViewIds.keyboardAuxButton1);
        setBackgroundCompat(keyboard.auxButtonA, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
        keyboard.auxButtonA.setFixedScale(0.67f);
        keyboard.auxButtonA.setText(res.getString(StringIds.keyboardAux1Label));
        addLongPressView(keyboard.auxButtonA);
        keyboard.auxButtonB = (com.jalvilix.android.common.view.CustomButton) noteHeightView.findViewById(ViewIds.keyboardAuxButton2);
        setBackgroundCompat(keyboard.auxButtonB, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
        keyboard.auxButtonB.setFixedScale(0.67f);
        keyboard.auxButtonB.setText(res.getString(StringIds.keyboardAux2Label));
        addLongPressView(keyboard.auxButtonB);
        keyboard.auxButtonC = (com.jalvilix.android.common.view.CustomButton) noteHeightView.findViewById(ViewIds.keyboardAuxButton3);
        setBackgroundCompat(keyboard.auxButtonC, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
        keyboard.auxButtonC.setFixedScale(0.67f);
        keyboard.auxButtonC.setText(res.getString(StringIds.keyboardAux3Label));
        addLongPressView(keyboard.auxButtonC);
        keyboard.upButton = (com.jalvilix.android.common.view.CustomButton) noteHeightView.findViewById(ViewIds.keyboardDownButton);
        addLongPressView(keyboard.upButton);
        setBackgroundCompat(keyboard.upButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false, false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tdown.png", false)));
        keyboard.downButton = (com.jalvilix.android.common.view.CustomButton) noteHeightView.findViewById(ViewIds.keyboardUpButton);
        addLongPressView(keyboard.downButton);
        setBackgroundCompat(keyboard.downButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false, false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tup.png", false)));
        keyboard.octaveLabel = (com.jalvilix.android.common.view.CustomTextView) noteHeightView.findViewById(ViewIds.keyboardOctaveLabel);
        styleScreenButton(keyboard.octaveLabel, keyboard.octaveLabel, 0);
        keyboard.octaveLabel.setWidthScale(0.5f);

        // When channel A is off, the keyboard row is removed from layout with GONE and its keys
        // get no touch registration here. GroupToggleClickListener is given the keys array for the
        // click path.
        if (audioEngineRef.channelOnA) {
            noteHeightView.setVisibility(View.VISIBLE);
            attachTouchHandlers(keys);
        }
        else {
            noteHeightView.setVisibility(View.GONE);
        }

        // The menu toggle starts checked exactly when channel A is on. Both background variants
        // are built here: the wide one is shown when channel B is on, the narrow one otherwise.
        // Both are handed to KbSizeLongClickListener along with the keyboard, the two weighted
        // views and the button.
        final int toggleButtonId = ViewIds.keyboardShowButton;
        CustomPaddingToggleButton button = (CustomPaddingToggleButton) findView(toggleButtonId);
        button.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        button.setChecked(audioEngineRef.channelOnA);
        Drawable drawableWide = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tpianokeys.png", true));
        Drawable drawableNarrow = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tpianokeys.png", true));
        Drawable selectedDrawable = audioEngineRef.channelOnB ? drawableWide : drawableNarrow;
        setBackgroundCompat(button, selectedDrawable);
        styleMenuToggleButton(button, res.getString(StringIds.keyboardShowLabel));

        // Weights are applied after visibility is set and before the listeners are attached, so
        // the first layout already matches the channel flags.
        updateLayoutWeights(noteHeightView, mainPanelView);
        
        button.setOnClickListener(new GroupToggleClickListener(this, noteHeightView, keys, mainPanelView));       
        button.setOnLongClickListener(new KbSizeLongClickListener(this, keyboard, noteHeightView, mainPanelView, button, drawableWide, drawableNarrow));

        return keyboard;
    }

    /**
     * Fills an EqControls holder with the effects power button, the time label and icon, the left
     * and right arrows, the bypass button, a second power toggle, and the band button with eight
     * band icons. It then builds the keyboard and binds both holders to the engine. Each control
     * starts on its off variant, and the on variants are only stored on eq.
     */
    private void buildEffectsPanel() {
    	Resources res = getResources();

        EqControls eq = new EqControls();
        eq.powerToggleButton = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.effectsPowerButton);
        eq.powerToggleButton.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        eq.powerOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        eq.powerOnIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        setBackgroundCompat(eq.powerToggleButton, eq.powerOffIcon);
        eq.powerToggleButton.setText(res.getString(StringIds.effectsPowerLabel));
        eq.timeLabel = (com.jalvilix.android.common.view.DynamicTextView) findView(ViewIds.effectsTimeLabel);
        setDimTextColor(eq.timeLabel);
        eq.timeIconView = findView(ViewIds.effectsTimeIcon);
        // The two time icons are loaded and stored on eq but not set on timeIconView here.
        eq.timeOnIcon = DrawableLoader.loadDrawable("rbutton_screen_h.9.png");
        eq.timeOffIcon = DrawableLoader.loadDrawable("rbutton_screen_h_disabled.9.png");
        eq.rightButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.effectsRightButton);
        setBackgroundCompat(eq.rightButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tright.png", false)));
        eq.leftButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.effectsLeftButton);
        setBackgroundCompat(eq.leftButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tleft.png", false)));

        // The bypass control is the page's panic button view. It is fetched with findView and
        // styled as a menu button rather than registered for long presses, and it starts on
        // bypassOffIcon.
        eq.bypassButton = (com.jalvilix.android.common.view.CustomPaddingButton) findView(ViewIds.panicButton);
        eq.bypassOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tpanic.png", false));
        eq.bypassOnIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tpanic.png", false));
        setBackgroundCompat(eq.bypassButton, eq.bypassOffIcon);
        styleMenuButton(eq.bypassButton, res.getString(StringIds.panicLabel));
        eq.bypassButton.setDefaultTypeface(getTypeface(), AppState.defaultIndex);

        eq.powerToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.effectsToggle);
        eq.powerToggle.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        eq.offDrawable = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        eq.onDrawable = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        setBackgroundCompat(eq.powerToggle, eq.offDrawable);
        // A fixed scale of 0.30650663 and two text lines size this toggle's label. Its text
        // colours come from slot 2 of the AppState colour arrays.
        eq.powerToggle.setFixedScale(0.30650663f);
        eq.powerToggle.setMaxLines(2);
        eq.powerToggle.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
        eq.powerToggle.setText(res.getString(StringIds.effectsToggleLabel));
        eq.bandButton = (com.jalvilix.android.common.view.CustomPaddingButton) findLongPressView(ViewIds.effectsBandButton);
        styleMenuButton(eq.bandButton, res.getString(StringIds.effectsBandLabel));
        eq.bandButton.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        // Four band label images: the first is loaded with a filter argument of 3 and the others
        // with 0. Each is layered over one of four plain backgrounds (off, off-selected, on,
        // on-selected), giving the eight band icons below, two per label.
        Drawable[] bandLabels = {
                DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxnone.png", 3),
                DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefx1.png", 0),
                DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefx2.png", 0),
                DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefx3.png", 0)
        };
        // Pairing by bandLabels index: label 0 feeds bandOffIcon and bandLowActiveIcon, label 1
        // feeds bandLowIcon and bandHighActiveIcon, label 2 feeds bandMidIcon and
        // bandMidActiveIcon, and label 3 feeds bandHighIcon and bandOffActiveIcon.
        eq.bandOffIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), bandLabels[0]);
        eq.bandLowActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc_lcsel.9.png"), bandLabels[0]);
        eq.bandLowIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), bandLabels[1]);
        eq.bandHighActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), bandLabels[1]);
        eq.bandMidIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), bandLabels[2]);
        eq.bandMidActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), bandLabels[2]);
        eq.bandHighIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), bandLabels[3]);
        eq.bandOffActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), bandLabels[3]);

        // The keyboard is built only after the equaliser holder is complete, so bindPanelListeners
        // receives both fully populated objects in one call.
        KeyboardState keyboardState = buildMainPanel();
        bindPanelListeners(eq, keyboardState);
    }

    /**
     * Attaches click handlers to auxiliary buttons A and B (a refresh listener and a reset
     * listener, each holding this page), then hands both holders to audioEngineRef.bindEqControls.
     * Auxiliary button C gets no click listener here, only the long-press registration from
     * buildMainPanel. The keyboard must already be built, because auxButtonA and auxButtonB are
     * dereferenced.
     */
    void bindPanelListeners(EqControls eq, KeyboardState listenerBinding) {        
        listenerBinding.auxButtonA.setOnClickListener(new RefreshClickListener(this));
        listenerBinding.auxButtonB.setOnClickListener(new ResetClickListener2(this));
        audioEngineRef.bindEqControls(eq, listenerBinding);
    }

    /**
     * Returns the display name for action numbers 1 through 8, and the empty string for any other
     * value. onActionSelected uses it as the format argument of the confirmation title, and from
     * there only 1, 2, 3, 7 and 8 reach it.
     */
    String buildAllParams(int param) {
        final Resources res = getResources();
        String message = "";
        switch (param) {
            case 1:
                message = res.getString(StringIds.actionName1);
                break;
            case 2:
                message = res.getString(StringIds.actionName2);
                break;
            case 3:
                message = res.getString(StringIds.actionName3);
                break;
            case 4:
                message = res.getString(StringIds.actionName4);
                break;
            case 5:
                message = res.getString(StringIds.actionName5);
                break;
            case 6:
                message = res.getString(StringIds.actionName6);
                break;
            case 7:
                message = res.getString(StringIds.actionName7);
                break;
            case 8:
                message = res.getString(StringIds.actionName8);
                break;
        }
        return message;
    }

    /**
     * Calls the counterparts of the modes started in onActionSelected. Actions 4, 5 and 6, entered
     * through awaitMidiInput, end with stopEditing(true). Action 9, step edit, is switched off
     * with setStepEdit(false). Other indices do nothing.
     */
    void onModeAction(int index) {
        switch (index) {
            case 4:
            case 5:
            case 6:
                audioEngineRef.stopEditing(true);
                break;
            case 9:
                audioEngineRef.setStepEdit(false);
                break;
        }
    }

    /**
     * Dispatches a chosen action. 0 opens the sample menu for the current voice and selection; 1,
     * 2, 3, 7 and 8 ask for confirmation first; 4, 5 and 6 wait for MIDI input with the action
     * number; 9 turns step edit on; 10 and 11 open the loop editor. Unlisted values do nothing.
     * Example: 7 builds a dialog titled with buildAllParams(7) whose OK button carries a
     * SelectOptionClickListener for 7.
     */
    void onActionSelected(int modeValue) {
        final Resources res = getResources();

        switch (modeValue) {
        case 0:
            mainScreen.showSampleMenu(audioEngineRef.currentVoice, audioEngineRef.selectedIndex);
            break;
        case 1:
        case 2:
        case 3:
        case 7:
        case 8:
            // The confirmed action is reached only through SelectOptionClickListener on OK. Cancel
            // goes to the shared CANCEL_LISTENER and never reaches it.
            new MessageDialogBuilder(this.activity).
        		setTitle(res.getString(StringIds.confirmActionTitle, buildAllParams(modeValue))).
        		setIcon(DrawableIds.appIcon).
        		setMessage(res.getString(StringIds.confirmActionMessage)).
        		setPositiveButton(res.getString(StringIds.okLabel), new SelectOptionClickListener(this, modeValue)).
        		setNegativeButton(res.getString(StringIds.cancelLabel), CANCEL_LISTENER).show();
            break;
        case 5:
        case 6:
        case 4:
            audioEngineRef.awaitMidiInput(modeValue);
            break;            
        case 9:   
            audioEngineRef.setStepEdit(true);
            break;
        case 10:
        case 11:
            // Both 10 and 11 open the same editor. The type argument is the engine's
            // selectedIndex, not the action number.
            showSampleLoopEditor(audioEngineRef.currentVoice, audioEngineRef.selectedIndex);
            break;
        }
    }

    /**
     * Shows a help text under the given title, with a single OK button that only closes it.
     */
    void showHelpMessage(String title, String message) {
        // Unlike the confirmation dialog in onActionSelected, no icon and no negative button are
        // set.
        final Resources res = getResources();
        new MessageDialogBuilder(this.activity).
        		setTitle(title).
        		setMessage(message).
        		setPositiveButton(res.getString(StringIds.okLabel), NO_OP_LISTENER).show();
    }

    /**
     * Builds the large ParameterPanel. It styles the scroll area and sets up the navigation and
     * lock buttons, then fills nested holders (TextControls, ModulationPanel, two
     * OscillatorPanels, SamplePanel, ModeButtonPanel, two PanelControls, three
     * TriStateIconControls and a MultiLabelControl) and assigns many sliders and text fields
     * straight onto the panel. Strings and drawables are resolved here and stored on the holders.
     * The panel reaches audioEngineRef.bindPanel only as the last step, after every field is
     * filled.
     */
    private void buildSynthPanel() {
    	Resources res = getResources();

        SynthScrollView scrollView = (SynthScrollView) findView(ViewIds.synthScrollView);

        // The scroll view gets edge setting 1 and a touch zone of 5 percent; both are plain
        // settings on SynthScrollView.
        scrollView.touchEdge = 1;
        scrollView.setTouchZonePercent(5);
		// One scroll-area background drawable object is set on every child of the scroll content,
		// and the mask view gets its own image.
		Drawable backScrollDrawable = DrawableLoader.loadDrawable("rbutton_scrollarea.9.png");
		LinearLayout wrapper = (LinearLayout) findView(ViewIds.synthScrollContent);
		int nChildren = wrapper.getChildCount();
		for (int j = 0; j < nChildren; j++) {
			setBackgroundCompat(wrapper.getChildAt(j), backScrollDrawable);
		}
		View maskScroll = findView(ViewIds.synthScrollMask);
		setBackgroundCompat(maskScroll, DrawableLoader.loadDrawable("rbutton_scrollarea_mask.9.png"));

        // The panel is constructed with 56, and the holders and controls below are attached to it
        // field by field.
        final ParameterPanel panel = new ParameterPanel(56);
        CustomButton seekHelpBtn = (CustomButton) findLongPressView(ViewIds.synthPrevButton);
		setBackgroundCompat(seekHelpBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_tleft.png", false)));
        seekHelpBtn.setOnClickListener(new HelpClickListener2(this));
        CustomButton presetBtn = (CustomButton) findLongPressView(ViewIds.synthNextButton);
		setBackgroundCompat(presetBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_tright.png", false)));
        presetBtn.setOnClickListener(new HelpClickListener22(this));

        com.jalvilix.android.common.view.CustomToggleButton editLockBtn = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.synthEditLockButton);
		setBackgroundCompat(editLockBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        editLockBtn.setMaxLines(2);
        editLockBtn.setText(res.getString(StringIds.editLockLabel));

        // The lock toggle starts from the static GstomperDialogs.sEditLocked, so every page
        // instance starts from the same value. LockSynthMixerListener is given the resources and
        // the button itself.
        editLockBtn.setChecked(GstomperDialogs.sEditLocked);
        editLockBtn.setOnClickListener(new LockSynthMixerListener(this, res, editLockBtn));
        com.jalvilix.android.common.view.CustomButton btnMainBtn = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.synthMainButton);
		setBackgroundCompat(btnMainBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        btnMainBtn.setText(res.getString(StringIds.synthMainLabel));
        btnMainBtn.setOnClickListener(new ModeClickListener2(this));

        panel.titleText = (DynamicTextView) findView(ViewIds.synthTitleText);
        // The title row is both the panel's separatorView and a click target, so a tap anywhere on
        // the row runs PlayToggleClickListener, not just a tap on the title text.
        View paddedLabelRowLong = panel.separatorView = findView(ViewIds.synthTitleRow);
        styleScreenButton(paddedLabelRowLong, panel.titleText, 3);
        paddedLabelRowLong.setClickable(true);
        paddedLabelRowLong.setOnClickListener(new PlayToggleClickListener(this));

        panel.bandSlider = (VerticalSeekBar) findLongPressView(ViewIds.bandSlider);
        panel.shapeSlider = (VerticalSeekBar) findLongPressView(ViewIds.shapeSlider);

        // The three tab buttons each get a small on and off icon pair and a fixed scale of 0.83,
        // and the wave button gets seven icons, one per wave image. None of these icons is set as
        // a background here; they are only stored on detail.
        TextControls detail = new TextControls();

        CustomButton commonButton1 = detail.buttonMain = (CustomButton) findLongPressView(ViewIds.detailButton1);
        detail.iconA = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        detail.iconB = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        commonButton1.setFixedScale(0.83f);
        commonButton1.setText(res.getString(StringIds.tabLabel1));
        CustomButton commonButton2 = detail.buttonB = (CustomButton) findLongPressView(ViewIds.detailButton2);
        detail.iconC = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        detail.iconD = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        commonButton2.setFixedScale(0.83f);
        commonButton2.setText(res.getString(StringIds.tabLabel2));
        CustomButton commonButton3 = detail.buttonC = (CustomButton) findLongPressView(ViewIds.detailButton3);
        detail.iconE = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        detail.iconF = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        commonButton3.setFixedScale(0.83f);
        commonButton3.setText(res.getString(StringIds.tabLabel3));

        detail.labelA = (DynamicTextView) findView(ViewIds.detailLabelA);
        detail.labelB = (DynamicTextView) findView(ViewIds.detailLabelB);

        detail.buttonD = (CustomButton) findLongPressView(ViewIds.detailWaveButton);
        detail.iconG = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_ttriangle.png", false));
        detail.iconH = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsaw.png", false));
        detail.iconI = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tpulse.png", false));
        detail.iconJ = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_trandom.png", false));
        detail.iconK = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_trandomsmooth.png", false));
        detail.iconL = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_ttriplepeak.png", false));
        detail.iconM = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsine.png", false));

        detail.toggleA = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.detailToggleA);
		setBackgroundCompat(detail.toggleA, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        detail.toggleA.setMaxLines(2);
        detail.toggleA.setText(res.getString(StringIds.detailToggleALabel));
        detail.toggleB = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.detailToggleB);
		setBackgroundCompat(detail.toggleB, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        detail.toggleB.setText(res.getString(StringIds.detailToggleBLabel));
        detail.toggleC = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.detailToggleC);
		setBackgroundCompat(detail.toggleC, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        detail.toggleC.setText(res.getString(StringIds.sharedToggleLabel));

        detail.buttonE = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.detailButtonE);
        detail.buttonE.setOnClickListener(new ActionEKClickListener(this));

        // Parameter strings are read once into detail. The same string ids are read again for
        // ModulationPanel below, and textD takes the actionName3 string.
        detail.textN = res.getString(StringIds.paramTextN);
        detail.textO = res.getString(StringIds.paramTextO);
        detail.textP = res.getString(StringIds.paramTextP);
        detail.textE = res.getString(StringIds.paramTextE);
        detail.textF = res.getString(StringIds.paramTextF);
        detail.textG = res.getString(StringIds.paramTextG);
        detail.textA = res.getString(StringIds.paramTextA);
        detail.textB = res.getString(StringIds.paramTextB);
        detail.textH = res.getString(StringIds.paramTextH);
        detail.textI = res.getString(StringIds.paramTextI);
        detail.textJ = res.getString(StringIds.paramTextJ);
        detail.textK = res.getString(StringIds.paramTextK);
        detail.textL = res.getString(StringIds.paramTextL);
        detail.textM = res.getString(StringIds.paramTextM);

        detail.textC = res.getString(StringIds.paramTextC);
        detail.textD = res.getString(StringIds.actionName3);
		setBackgroundCompat(detail.buttonE, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));

        detail.toggleMain = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.detailModeToggle);
        setBackgroundCompat(detail.toggleMain, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        detail.toggleMain.setText(res.getString(StringIds.modeToggleLabel));
        detail.toggleMain.setTextScaleX(0.95f);

        panel.detailPanel = detail;

        panel.phaseSlider = (VerticalSeekBar) findLongPressView(ViewIds.phaseSlider);
        panel.decaySlider = (VerticalSeekBar) findLongPressView(ViewIds.decaySlider);
        panel.attackSlider = (VerticalSeekBar) findLongPressView(ViewIds.attackSlider);

        // Built like TextControls: three small tab buttons with stored on and off icons, three
        // value texts, a label button with its own listener, and a set of parameter and wave label
        // strings.
        ModulationPanel mod = new ModulationPanel();
        mod.waveButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modWaveButton);
        mod.waveIconA = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        mod.waveIconB = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        mod.waveButton.setFixedScale(0.83f);
        mod.waveButton.setText(res.getString(StringIds.tabLabel1));
        mod.filterButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modFilterButton);
        mod.filterIconA = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        mod.filterIconB = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        mod.filterButton.setFixedScale(0.83f);
        mod.filterButton.setText(res.getString(StringIds.tabLabel2));
        mod.gateButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modGateButton);
        mod.gateIconA = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
        mod.gateIconB = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        mod.gateButton.setFixedScale(0.83f);
        mod.gateButton.setText(res.getString(StringIds.tabLabel3));
        mod.valueTextA = (DynamicTextView) findView(ViewIds.modValueTextA);
        mod.valueTextB = (DynamicTextView) findView(ViewIds.modValueTextB);
        mod.valueTextC = (DynamicTextView) findView(ViewIds.modValueTextC);

        mod.labelButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modLabelButton);
        mod.labelButton.setOnClickListener(new ActionELClickListener(this));

        mod.textOne = res.getString(StringIds.paramTextN);
        mod.textTwo = res.getString(StringIds.paramTextO);
        mod.textThree = res.getString(StringIds.paramTextP);
        mod.textEight = res.getString(StringIds.paramTextE);
        mod.textNine = res.getString(StringIds.paramTextF);
        mod.textTen = res.getString(StringIds.paramTextG);
        mod.textFour = res.getString(StringIds.paramTextA);
        mod.textFive = res.getString(StringIds.paramTextB);
        mod.textEleven = res.getString(StringIds.paramTextH);
        mod.textTwelve = res.getString(StringIds.paramTextI);
        mod.textThirteen = res.getString(StringIds.paramTextJ);
        mod.labelSaw = res.getString(StringIds.paramTextK);
        mod.labelSquare = res.getString(StringIds.paramTextL);
        mod.labelTriangle = res.getString(StringIds.paramTextM);
        mod.textSix = res.getString(StringIds.paramTextC);
        mod.textSeven = res.getString(StringIds.actionName3);
        mod.labelNoise = res.getString(StringIds.modLabelNoise);
        mod.labelSine = res.getString(StringIds.modLabelSine);
        mod.labelRamp = res.getString(StringIds.modLabelRamp);
        mod.labelPulse = res.getString(StringIds.modLabelPulse);
        mod.labelSubOctave = res.getString(StringIds.modLabelSubOctave);
        mod.labelRandom = res.getString(StringIds.modLabelRandom);

		setBackgroundCompat(mod.labelButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        mod.modeToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.modModeToggle);
        setBackgroundCompat(mod.modeToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        mod.modeToggle.setText(res.getString(StringIds.modeToggleLabel));
        mod.modeToggle.setTextScaleX(0.95f);
        // The shape button gets three label strings and a plain background. The route button gets
        // three icons, but none of them is set as its background here.
        mod.shapeButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modShapeButton);
        mod.shapeLabel0 = res.getString(StringIds.shapeLabel0);
        mod.shapeLabel1 = res.getString(StringIds.shapeLabel1);
        mod.shapeLabel2 = res.getString(StringIds.shapeLabel2);
        setBackgroundCompat(mod.shapeButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        mod.routeButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.modRouteButton);
        mod.routeIconA = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatklin.png", false));
        mod.routeIconB = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkexp.png", false));
        mod.routeIconC = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkoffset.png", false));

        panel.secondaryPanel = mod;

        panel.lfoRateSlider = (VerticalSeekBar) findLongPressView(ViewIds.modSlider);

        // Oscillators A and B are built the same way: seven wave icons, a check toggle with three
        // label strings and two icon variants, and a secondary button with five labels over a
        // state drawable that includes a disabled image. Only oscillator B also gets two readouts,
        // alternate label pairs and a tertiary button.
        OscillatorPanel oscA = new OscillatorPanel();
        oscA.titleText = (DynamicTextView) findView(ViewIds.osc1TitleText);
        oscA.primaryButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.osc1WaveButton);
        oscA.iconOff = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsaw.png", false));
        oscA.iconSmall = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tpulse.png", false));
        oscA.iconMedium = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_ttriangle.png", false));
        oscA.iconLarge = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsine.png", false));
        oscA.iconWide = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tnoise.png", false));
        oscA.iconAlt = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tdualsine.png", false));
        oscA.iconSpecial = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
        oscA.primaryLabel = res.getString(StringIds.oscPrimaryLabel);
        oscA.checkToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.osc1Toggle);
        oscA.toggleLabelOff = res.getString(StringIds.sharedToggleLabel);
        oscA.toggleLabelOn = res.getString(StringIds.toggleOnLabel);
        oscA.toggleLabelAlt = res.getString(StringIds.oscToggleLabelAlt);
        // toggleIconOff is built with the toggle flag true and toggleIconOn with false. The check
        // toggle starts on toggleIconOff.
        oscA.toggleIconOff = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        oscA.toggleIconOn = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
        setBackgroundCompat(oscA.checkToggle, oscA.toggleIconOff);

        oscA.secondaryButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.osc1SecondaryButton);
        oscA.secondaryLabelA = res.getString(StringIds.oscSecondaryLabelA);
        oscA.secondaryLabelB = res.getString(StringIds.oscSecondaryLabelB);
        oscA.secondaryLabelC = res.getString(StringIds.oscSecondaryLabelC);
        oscA.secondaryLabelD = res.getString(StringIds.oscSecondaryLabelD);
        oscA.secondaryLabelE = res.getString(StringIds.oscSecondaryLabelE);

		setBackgroundCompat(oscA.secondaryButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), null));
        // The order of these assignments does not matter for the lookups; the panel is local, so
        // nothing reads it until bindPanel at the end.
        panel.oscPanelA = oscA;
        panel.lfoDepthSlider = (VerticalSeekBar) findLongPressView(ViewIds.lfoDepthSlider);

        OscillatorPanel oscB = new OscillatorPanel();
        oscB.titleText = (DynamicTextView) findView(ViewIds.osc2TitleText);
        oscB.primaryButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.osc2WaveButton);
        oscB.iconOff = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsaw.png", false));
        oscB.iconSmall = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tpulse.png", false));
        oscB.iconMedium = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_ttriangle.png", false));
        oscB.iconLarge = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tsine.png", false));
        oscB.iconWide = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tnoise.png", false));
        oscB.iconAlt = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tdualsine.png", false));
        oscB.iconSpecial = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
        oscB.primaryLabel = res.getString(StringIds.oscPrimaryLabel);
        oscB.checkToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.osc2Toggle);
        oscB.toggleLabelOff = res.getString(StringIds.sharedToggleLabel);
        oscB.toggleLabelOn = res.getString(StringIds.toggleOnLabel);
        oscB.toggleLabelAlt = res.getString(StringIds.oscToggleLabelAlt);
        oscB.toggleIconOff = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        oscB.toggleIconOn = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
        setBackgroundCompat(oscB.checkToggle, oscB.toggleIconOff);

        oscB.secondaryButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.osc2SecondaryButton);
        oscB.secondaryLabelA = res.getString(StringIds.oscSecondaryLabelA);
        oscB.secondaryLabelB = res.getString(StringIds.oscSecondaryLabelB);
        oscB.secondaryLabelC = res.getString(StringIds.oscSecondaryLabelC);
        oscB.secondaryLabelD = res.getString(StringIds.oscSecondaryLabelD);
        oscB.secondaryLabelE = res.getString(StringIds.oscSecondaryLabelE);
		setBackgroundCompat(oscB.secondaryButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), null));
        panel.scrollSliderA = (HorizontalSeekBar) findLongPressView(ViewIds.scrollSliderA);
        panel.scrollSliderB = (HorizontalSeekBar) findLongPressView(ViewIds.scrollSliderB);
 
        oscB.readoutB = (DynamicTextView) findView(ViewIds.osc2ReadoutB);
        oscB.readoutC = (DynamicTextView) findView(ViewIds.osc2ReadoutC);
        oscB.labelAltA = res.getString(StringIds.oscLabelAltA);
        oscB.labelAltB = res.getString(StringIds.oscLabelAltB);
        oscB.labelOffA = res.getString(StringIds.oscLabelOffA);
        oscB.labelOffB = res.getString(StringIds.oscLabelOffB);
        oscB.labelDefaultA = res.getString(StringIds.oscLabelDefaultA);
        oscB.labelDefaultB = res.getString(StringIds.oscLabelDefaultB);
        oscB.tertiaryButton = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.osc2TertiaryButton);
        oscB.tertiaryLabelA = res.getString(StringIds.oscTertiaryLabelA);
        oscB.tertiaryLabelB = res.getString(StringIds.oscTertiaryLabelB);
        oscB.tertiaryLabelC = res.getString(StringIds.oscTertiaryLabelC);

        setBackgroundCompat(oscB.tertiaryButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        panel.oscPanelB = oscB;

        // The sample panel is constructed with 33. sampleLoadedFormat is filled with 1 and with 2
        // to give two ready-made loaded texts.
        SamplePanel sample = new SamplePanel(33);
        sample.emptyView = findView(ViewIds.sampleEmptyView);
        sample.loadedView = findView(ViewIds.sampleLoadedView);
        sample.valueLabel = (DynamicTextView) findView(ViewIds.sampleValueLabel);
        sample.loadedTextA = res.getString(StringIds.sampleLoadedFormat, 1);
        sample.loadedTextB = res.getString(StringIds.sampleLoadedFormat, 2);
        sample.button1 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton1);
		setBackgroundCompat(sample.button1, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_small_tarrowleft.png", false)));

        // The extra view is styled as a screen button around nameLabel and later made clickable,
        // so the whole area runs ResetFirstSlotClickListener.
        sample.extraView = findView(ViewIds.sampleExtraView);
        sample.nameLabel = (DynamicTextView) findView(ViewIds.sampleNameLabel);
        styleScreenButton(sample.extraView, sample.nameLabel, 3);
        sample.detailLabel = (DynamicTextView) findView(ViewIds.sampleDetailLabel);
        setDimTextColor(sample.detailLabel);

        // Each caption and value pair in the sample info grid is dimmed. Captions are only styled
        // and not stored, while the value labels are kept on sample.
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleRangeCaption));
        sample.rangeLabel = (DynamicTextView) findView(ViewIds.sampleRangeLabel);
        setDimTextColor(sample.rangeLabel);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption2));
        sample.infoLabel2 = (DynamicTextView) findView(ViewIds.sampleInfoLabel2);
        setDimTextColor(sample.infoLabel2);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption3));
        sample.infoLabel3 = (DynamicTextView) findView(ViewIds.sampleInfoLabel3);
        setDimTextColor(sample.infoLabel3);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption4));
        sample.infoLabel4 = (DynamicTextView) findView(ViewIds.sampleInfoLabel4);
        setDimTextColor(sample.infoLabel4);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption5));
        sample.infoLabel5 = (DynamicTextView) findView(ViewIds.sampleInfoLabel5);
        setDimTextColor(sample.infoLabel5);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption6));
        sample.infoLabel6 = (DynamicTextView) findView(ViewIds.sampleInfoLabel6);
        setDimTextColor(sample.infoLabel6);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption7));
        sample.infoLabel7 = (DynamicTextView) findView(ViewIds.sampleInfoLabel7);
        setDimTextColor(sample.infoLabel7);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption8));
        sample.infoLabel8 = (DynamicTextView) findView(ViewIds.sampleInfoLabel8);
        setDimTextColor(sample.infoLabel8);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption9));
        sample.infoLabel9 = (DynamicTextView) findView(ViewIds.sampleInfoLabel9);
        setDimTextColor(sample.infoLabel9);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption10));
        sample.infoLabel10 = (DynamicTextView) findView(ViewIds.sampleInfoLabel10);
        setDimTextColor(sample.infoLabel10);
        setDimTextColor((DynamicTextView) findView(ViewIds.sampleInfoCaption11));
        sample.infoLabel11 = (DynamicTextView) findView(ViewIds.sampleInfoLabel11);
        setDimTextColor(sample.infoLabel11);

        sample.extraView.setClickable(true);
        sample.extraView.setOnClickListener(new ResetFirstSlotClickListener(this));

        sample.textA = res.getString(StringIds.sampleTextA);
        sample.textB = res.getString(StringIds.sampleTextB);
        sample.textC = res.getString(StringIds.sampleTextC);
        sample.textD = res.getString(StringIds.sampleTextD);
        sample.textE = res.getString(StringIds.sampleTextE);
        sample.textF = res.getString(StringIds.sampleTextF);
        sample.textG = res.getString(StringIds.sampleTextG);
        sample.textH = res.getString(StringIds.sampleTextH);
        sample.textI = res.getString(StringIds.sampleTextI);

        sample.button2 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton2);
		setBackgroundCompat(sample.button2, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_tleftleft.png", false)));
        sample.button3 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton3);
		setBackgroundCompat(sample.button3, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_tleft.png", false)));
        sample.button8 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton8);
		setBackgroundCompat(sample.button8, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_tright.png", false)));
        sample.button9 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton9);
		setBackgroundCompat(sample.button9, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false), DrawableFilters.createToggleDrawable("rbutton_wide_trightright.png", false)));
        // The toggle starts on iconOff. CheckedFlagListener receives the sample holder for
        // checked-state changes, and a separate SampleToggleClickListener handles taps.
        sample.toggleButton = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.sampleToggleButton);
        sample.iconOn = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        sample.iconOff = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
		setBackgroundCompat(sample.toggleButton, sample.iconOff);

        sample.labelA = res.getString(StringIds.sampleLabelA);
        sample.labelE = res.getString(StringIds.sampleLabelE);
        sample.labelB = res.getString(StringIds.sampleLabelB);
        sample.labelD = res.getString(StringIds.sampleLabelD);
        sample.labelC = res.getString(StringIds.sampleLabelC);

        sample.toggleButton.setOnCheckedChangeListener(new CheckedFlagListener(this, sample));
        sample.toggleButton.setOnClickListener(new SampleToggleClickListener(this));
        // Twelve slot buttons each get text and their own long-click listener,
        // SlotLongClickListener0 through 11 in this order: button7, 4, 5, 6, 10, 11, 12, 13, 14,
        // 15, 16, 17. Their on and off images, plus a disabled image for all but button7, are
        // stored rather than set as backgrounds. Buttons 10 to 17 allow two text lines.
        sample.button7 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton7);
        sample.iconMain1 = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotI = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.button7.setText(res.getString(StringIds.sampleButton7Label));
        sample.button7.setLongClickable(true);
        sample.button7.setOnLongClickListener(new SlotLongClickListener0(this));
        sample.button4 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton4);
        sample.iconMain2 = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotJ = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotU = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button4.setText(res.getString(StringIds.sampleButton4Label));
        sample.button4.setLongClickable(true);
        sample.button4.setOnLongClickListener(new SlotLongClickListener1(this));
        sample.button5 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton5);
        sample.iconMain3 = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotK = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotV = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        // button5 and button6 reuse the actionName2 and actionName3 strings as their labels.
        sample.button5.setText(res.getString(StringIds.actionName2));
        sample.button5.setLongClickable(true);
        sample.button5.setOnLongClickListener(new SlotLongClickListener2(this));
        sample.button6 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton6);
        sample.iconMain4 = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotL = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotW = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button6.setText(res.getString(StringIds.actionName3));
        sample.button6.setLongClickable(true);
        sample.button6.setOnLongClickListener(new SlotLongClickListener3(this));
        sample.button10 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton10);
        sample.iconSlotA = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotM = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotX = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button10.setMaxLines(2);
        sample.button10.setText(res.getString(StringIds.sampleButton10Label));
        sample.button10.setLongClickable(true);
        sample.button10.setOnLongClickListener(new SlotLongClickListener4(this));
        sample.button11 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton11);
        sample.iconSlotB = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotN = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotY = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button11.setMaxLines(2);
        sample.button11.setText(res.getString(StringIds.sampleButton11Label));
        sample.button11.setLongClickable(true);
        sample.button11.setOnLongClickListener(new SlotLongClickListener5(this));
        sample.button12 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton12);
        sample.iconSlotC = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotO = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotZ = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button12.setMaxLines(2);
        sample.button12.setText(res.getString(StringIds.sampleButton12Label));
        sample.button12.setLongClickable(true);
        sample.button12.setOnLongClickListener(new SlotLongClickListener6(this));
        sample.button13 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton13);
        sample.iconSlotD = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotP = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotAa = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button13.setMaxLines(2);
        sample.button13.setText(res.getString(StringIds.sampleButton13Label));
        sample.button13.setLongClickable(true);
        sample.button13.setOnLongClickListener(new SlotLongClickListener7(this));
        sample.button14 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton14);
        sample.iconSlotE = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotQ = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotAb = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button14.setMaxLines(2);
        sample.button14.setText(res.getString(StringIds.sampleButton14Label));
        sample.button14.setLongClickable(true);
        sample.button14.setOnLongClickListener(new SlotLongClickListener8(this));
        sample.button15 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton15);
        sample.iconSlotF = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotR = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotAc = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button15.setMaxLines(2);
        sample.button15.setText(res.getString(StringIds.sampleButton15Label));
        sample.button15.setLongClickable(true);
        sample.button15.setOnLongClickListener(new SlotLongClickListener9(this));
        sample.button16 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton16);
        sample.iconSlotG = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotS = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotAd = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button16.setMaxLines(2);
        sample.button16.setText(res.getString(StringIds.sampleButton16Label));
        sample.button16.setLongClickable(true);
        sample.button16.setOnLongClickListener(new SlotLongClickListener10(this));
        sample.button17 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.sampleButton17);
        sample.iconSlotH = DrawableLoader.loadDrawable("rbutton_on_lc.9.png");
        sample.iconSlotT = DrawableLoader.loadDrawable("rbutton_off_lc.9.png");
        sample.iconSlotAe = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
        sample.button17.setMaxLines(2);
        sample.button17.setText(res.getString(StringIds.sampleButton17Label));
        sample.button17.setLongClickable(true);
        sample.button17.setOnLongClickListener(new SlotLongClickListener11(this));

        // The sample holder is attached before the envelope slider is looked up; only the final
        // bindPanel reads the panel as a whole.
        panel.samplePanel = sample;
        panel.modSlider = (VerticalSeekBar) findLongPressView(ViewIds.envelopeSlider);

        // Seven mode buttons and five action buttons each get a matching idle and active (or
        // default and pressed) icon built from the off and on images. No background is set on
        // these buttons here, and button4 reuses the toggleOnLabel text.
        ModeButtonPanel envPanel = new ModeButtonPanel();
        envPanel.titleLabel = (DynamicTextView) findView(ViewIds.envTitleLabel);
        envPanel.button1 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton1);
        envPanel.button1.setText(res.getString(StringIds.envButton1Label));
        envPanel.button2 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton2);
        envPanel.button2.setText(res.getString(StringIds.envButton2Label));
        envPanel.button3 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton3);
        envPanel.button3.setText(res.getString(StringIds.envButton3Label));
        envPanel.button4 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton4);
        envPanel.button4.setText(res.getString(StringIds.toggleOnLabel));
        envPanel.button5 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton5);
        envPanel.button5.setText(res.getString(StringIds.envButton5Label));
        envPanel.button6 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton6);
        envPanel.button6.setText(res.getString(StringIds.envButton6Label));
        envPanel.button7 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envButton7);
        envPanel.button7.setText(res.getString(StringIds.envButton7Label));
        envPanel.iconIdle1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle6 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconIdle7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.iconActive1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive6 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.iconActive7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);

        // The horizontal rate slider is assigned to the panel in the middle of the envelope block;
        // it is not part of envPanel.
        panel.scrollSliderC = (HorizontalSeekBar) findLongPressView(ViewIds.rateSlider);

        envPanel.subtitleLabel = (DynamicTextView) findView(ViewIds.envSubtitleLabel);
        envPanel.toggleButton = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.envToggleButton);
        setBackgroundCompat(envPanel.toggleButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), DrawableFilters.createToggleDrawable("rbutton_synthland_tnoise.png", true)));
        envPanel.actionButton1 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envActionButton1);
        envPanel.actionButton1.setText(res.getString(StringIds.envActionLabel1));
        envPanel.actionButton2 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envActionButton2);
        envPanel.actionButton2.setText(res.getString(StringIds.envActionLabel2));
        envPanel.actionButton3 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envActionButton3);
        envPanel.actionButton3.setText(res.getString(StringIds.envActionLabel3));
        envPanel.actionButton4 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envActionButton4);
        envPanel.actionButton4.setText(res.getString(StringIds.envActionLabel4));
        envPanel.actionButton5 = (com.jalvilix.android.common.view.CustomButton) findLongPressView(ViewIds.envActionButton5);
        envPanel.actionButton5.setText(res.getString(StringIds.envActionLabel5));
        envPanel.actionIconDefault1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.actionIconDefault2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.actionIconDefault3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.actionIconDefault4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.actionIconDefault5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        envPanel.actionIconPressed1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.actionIconPressed2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.actionIconPressed3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.actionIconPressed4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        envPanel.actionIconPressed5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);

        panel.envelopeView = envPanel;

        panel.voiceSlider1 = (VerticalSeekBar) findLongPressView(ViewIds.modSliderB);
        panel.voiceSlider2 = (VerticalSeekBar) findLongPressView(ViewIds.modSliderC);
        panel.xyPad2 = (XyPad) findLongPressView(ViewIds.xyPad2);

        // The two range selectors are built alike, except that only rangeSel also gets toggleTwo,
        // whose on and off texts come from setStateTexts. The off icons are numbered 1 to 4 and 7
        // to 10, and the active icons 1 to 8, exactly as assigned.
        PanelControls rangeSel2 = new PanelControls();
        rangeSel2.viewA = findView(ViewIds.range2ViewA);
        rangeSel2.viewB = findView(ViewIds.range2ViewB);
        rangeSel2.viewC = findView(ViewIds.range2ViewC);

        CustomToggleButton typeBtn = rangeSel2.panelToggle = (CustomToggleButton) findLongPressView(ViewIds.range2PanelToggle);
		setBackgroundCompat(typeBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        typeBtn.setFixedScale(0.83f);
        typeBtn.setText(res.getString(StringIds.rangePanelLabel));
        rangeSel2.labelOne = (DynamicTextView) findView(ViewIds.range2LabelOne);
        rangeSel2.labelTwo = (DynamicTextView) findView(ViewIds.range2LabelTwo);
        rangeSel2.textOne = res.getString(StringIds.rangeTextOne);
        rangeSel2.textTwo = res.getString(StringIds.rangeTextTwo);
        rangeSel2.textDefault = res.getString(StringIds.rangeTextDefault);
        rangeSel2.textAlt = res.getString(StringIds.rangeTextAlt);
        rangeSel2.textAltDefault = res.getString(StringIds.rangeTextAltDefault);

        rangeSel2.toggleOne = (CustomToggleButton) findLongPressView(ViewIds.range2ToggleOne);
		setBackgroundCompat(rangeSel2.toggleOne, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        rangeSel2.toggleOne.setFixedScale(0.83f);
        rangeSel2.toggleOne.setText(res.getString(StringIds.rangeToggleOneLabel));
        rangeSel2.buttonOne = (CustomButton) findLongPressView(ViewIds.range2ButtonOne);
        rangeSel2.buttonOne.setText(res.getString(StringIds.rangeButtonOneLabel));
        rangeSel2.buttonTwo = (CustomButton) findLongPressView(ViewIds.range2ButtonTwo);
        rangeSel2.buttonTwo.setText(res.getString(StringIds.rangeButtonTwoLabel));
        rangeSel2.buttonThree = (CustomButton) findLongPressView(ViewIds.range2ButtonThree);
        rangeSel2.buttonThree.setText(res.getString(StringIds.rangeButtonThreeLabel));
        rangeSel2.buttonFour = (CustomButton) findLongPressView(ViewIds.range2ButtonFour);
        rangeSel2.buttonFour.setText(res.getString(StringIds.rangeButtonFourLabel));
        rangeSel2.buttonFive = (CustomButton) findLongPressView(ViewIds.range2ButtonFive);
        rangeSel2.buttonFive.setText(res.getString(StringIds.rangeButtonFiveLabel));
        rangeSel2.buttonSix = (CustomButton) findLongPressView(ViewIds.range2ButtonSix);
        rangeSel2.buttonSix.setText(res.getString(StringIds.rangeButtonSixLabel));
        rangeSel2.buttonEight = (CustomButton) findLongPressView(ViewIds.range2ButtonEight);
        rangeSel2.buttonEight.setText(res.getString(StringIds.rangeButtonEightLabel));
        rangeSel2.buttonSeven = (CustomButton) findLongPressView(ViewIds.range2ButtonSeven);
        rangeSel2.buttonSeven.setText(res.getString(StringIds.rangeButtonSevenLabel));

        rangeSel2.icon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon8 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon10 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.icon9 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel2.activeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon6 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon8 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel2.activeIcon7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);

        panel.rangeSelector2 = rangeSel2;
        // Each TriStateIconControl gets five labels, a button and three icons stored for the
        // button. triA and triB also get a mode toggle with the shared mode label; triC does not.
        final TriStateIconControl triA = new TriStateIconControl();
        panel.voiceSlider3 = (VerticalSeekBar) findLongPressView(ViewIds.voiceSlider3);
        panel.voiceSlider4 = (VerticalSeekBar) findLongPressView(ViewIds.voiceSlider4);
        panel.voiceSlider5 = (VerticalSeekBar) findLongPressView(ViewIds.voiceSlider5);
        panel.voiceSlider6 = (VerticalSeekBar) findLongPressView(ViewIds.voiceSlider6);
        panel.levelSlider = (VerticalSeekBar) findLongPressView(ViewIds.levelSlider);
        triA.labelA = (DynamicTextView) findView(ViewIds.triALabelA);
        triA.labelB = (DynamicTextView) findView(ViewIds.triALabelB);
        triA.labelC = (DynamicTextView) findView(ViewIds.triALabelC);
        triA.labelD = (DynamicTextView) findView(ViewIds.triALabelD);
        triA.labelE = (DynamicTextView) findView(ViewIds.triALabelE);
        triA.button = (CustomButton) findLongPressView(ViewIds.triAButton);
        triA.iconA = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatklin.png", false));
        triA.iconB = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkexp.png", false));
        triA.iconC = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkoffset.png", false));
        triA.toggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.triAToggle);
		setBackgroundCompat(triA.toggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        triA.toggle.setText(res.getString(StringIds.modeToggleLabel));
        triA.toggle.setTextScaleX(0.95f);

        panel.filterSelector2 = triA;
        panel.panKnob = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderB);
        panel.filterSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderC);
        panel.xyPad = (XyPad) findLongPressView(ViewIds.xyPad);

        PanelControls rangeSel = new PanelControls();
        rangeSel.viewA = findView(ViewIds.rangeViewA);
        rangeSel.viewB = findView(ViewIds.rangeViewB);
        rangeSel.viewC = findView(ViewIds.rangeViewC);

        CustomToggleButton rangeCommon2 = rangeSel.panelToggle = (CustomToggleButton) findLongPressView(ViewIds.rangePanelToggle);
		setBackgroundCompat(rangeCommon2, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        rangeCommon2.setFixedScale(0.83f);
        rangeCommon2.setText(res.getString(StringIds.rangePanelLabel));
        rangeSel.labelOne = (DynamicTextView) findView(ViewIds.rangeLabelOne);
        rangeSel.labelTwo = (DynamicTextView) findView(ViewIds.rangeLabelTwo);
        rangeSel.textOne = res.getString(StringIds.rangeTextOne);
        rangeSel.textTwo = res.getString(StringIds.rangeTextTwo);
        rangeSel.textDefault = res.getString(StringIds.rangeTextDefault);
        rangeSel.textAlt = res.getString(StringIds.rangeTextAlt);
        rangeSel.textAltDefault = res.getString(StringIds.rangeTextAltDefault);

        rangeSel.toggleOne = (CustomToggleButton) findLongPressView(ViewIds.rangeToggleOne);
		setBackgroundCompat(rangeSel.toggleOne, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        rangeSel.toggleOne.setFixedScale(0.83f);
        rangeSel.toggleOne.setText(res.getString(StringIds.rangeToggleOneLabel));
        rangeSel.toggleTwo = (CustomToggleButton) findLongPressView(ViewIds.rangeToggleTwo);
		setBackgroundCompat(rangeSel.toggleTwo, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        rangeSel.toggleTwo.setFixedScale(0.83f);
        rangeSel.toggleTwo.setStateTexts(res.getString(StringIds.rangeToggleTwoLabelOn), res.getString(StringIds.rangeToggleTwoLabelOff));
        rangeSel.buttonOne = (CustomButton) findLongPressView(ViewIds.rangeButtonOne);
        rangeSel.buttonOne.setText(res.getString(StringIds.rangeButtonOneLabel));
        rangeSel.buttonTwo = (CustomButton) findLongPressView(ViewIds.rangeButtonTwo);
        rangeSel.buttonTwo.setText(res.getString(StringIds.rangeButtonTwoLabel));
        rangeSel.buttonThree = (CustomButton) findLongPressView(ViewIds.rangeButtonThree);
        rangeSel.buttonThree.setText(res.getString(StringIds.rangeButtonThreeLabel));
        rangeSel.buttonFour = (CustomButton) findLongPressView(ViewIds.rangeButtonFour);
        rangeSel.buttonFour.setText(res.getString(StringIds.rangeButtonFourLabel));
        rangeSel.buttonFive = (CustomButton) findLongPressView(ViewIds.rangeButtonFive);
        rangeSel.buttonFive.setText(res.getString(StringIds.rangeButtonFiveLabel));
        rangeSel.buttonSix = (CustomButton) findLongPressView(ViewIds.rangeButtonSix);
        rangeSel.buttonSix.setText(res.getString(StringIds.rangeButtonSixLabel));
        rangeSel.buttonEight = (CustomButton) findLongPressView(ViewIds.rangeButtonEight);
        rangeSel.buttonEight.setText(res.getString(StringIds.rangeButtonEightLabel));
        rangeSel.buttonSeven = (CustomButton) findLongPressView(ViewIds.rangeButtonSeven);
        rangeSel.buttonSeven.setText(res.getString(StringIds.rangeButtonSevenLabel));

        rangeSel.icon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon8 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon10 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.icon9 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        rangeSel.activeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon6 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon8 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        rangeSel.activeIcon7 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);

        panel.rangeSelector = rangeSel;

        final TriStateIconControl triB = new TriStateIconControl();
        panel.gainSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderD);
        panel.resonanceSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderE);
        panel.cutoffSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderF);
        panel.sustainSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderG);
        panel.releaseSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderH);
        triB.labelA = (DynamicTextView) findView(ViewIds.triBLabelA);
        triB.labelB = (DynamicTextView) findView(ViewIds.triBLabelB);
        triB.labelC = (DynamicTextView) findView(ViewIds.triBLabelC);
        triB.labelD = (DynamicTextView) findView(ViewIds.triBLabelD);
        triB.labelE = (DynamicTextView) findView(ViewIds.triBLabelE);
        triB.button = (CustomButton) findLongPressView(ViewIds.triBButton);
        triB.iconA = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatklin.png", false));
        triB.iconB = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkexp.png", false));
        triB.iconC = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkoffset.png", false));
        triB.toggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.triBToggle);
		setBackgroundCompat(triB.toggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        triB.toggle.setText(res.getString(StringIds.modeToggleLabel));
        triB.toggle.setTextScaleX(0.95f);
        panel.filterSelector = triB;

        final TriStateIconControl triC = new TriStateIconControl();
        panel.delaySlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderI);
        panel.holdSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderJ);
        panel.rateSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderK);
        panel.depthSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderL);
        panel.feedbackSlider = (VerticalSeekBar) findLongPressView(ViewIds.voiceSliderM);
        triC.labelA = (DynamicTextView) findView(ViewIds.triCLabelA);
        triC.labelB = (DynamicTextView) findView(ViewIds.triCLabelB);
        triC.labelC = (DynamicTextView) findView(ViewIds.triCLabelC);
        triC.labelD = (DynamicTextView) findView(ViewIds.triCLabelD);
        triC.labelE = (DynamicTextView) findView(ViewIds.triCLabelE);
        triC.button = (CustomButton) findLongPressView(ViewIds.triCButton);
        triC.iconA = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatklin.png", false));
        triC.iconB = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkexp.png", false));
        triC.iconC = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawable("rbutton_synthland_tatkoffset.png", false));
        panel.shapeSelector = triC;
        // The lfoSelector and rateText views are fetched through findLongPressView and cast to
        // DynamicTextView, so they must be text views in the layout.
        panel.ampText = (DynamicTextView) findLongPressView(ViewIds.lfoSelector);
        panel.ampSlider = (VerticalSeekBar) findLongPressView(ViewIds.lfoRateSlider);

        panel.panText = (DynamicTextView) findLongPressView(ViewIds.rateText);
        panel.panSlider = (VerticalSeekBar) findLongPressView(ViewIds.rateSliderB);
        panel.modeButton = (CustomButton) findLongPressView(ViewIds.waveSelector);
        panel.modeButton.setFixedScale(0.83f);
        // The mode button has four label states: off, then multiplierFormat filled with "2", "3"
        // and "5".
        panel.modeLabelOff = res.getString(StringIds.stateOffLabel);
        panel.modeLabelA = res.getString(StringIds.multiplierFormat, "2");
        panel.modeLabelB = res.getString(StringIds.multiplierFormat, "3");
        panel.modeLabelC = res.getString(StringIds.multiplierFormat, "5");
        // The mode button shows modeIconA when off and modeIconB for the multipliers.
        panel.modeIconA = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_off.9.png"), null);
        panel.modeIconB = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);

        panel.valueText1 = (DynamicTextView) findLongPressView(ViewIds.driveText);
        panel.valueText2 = (DynamicTextView) findLongPressView(ViewIds.optionTwoText);
        panel.spreadSlider = (VerticalSeekBar) findLongPressView(ViewIds.optionThreeSlider);
        panel.widthSlider = (VerticalSeekBar) findLongPressView(ViewIds.optionFourSlider);

        // The main toggle uses setStateTexts for its on and off labels, so the text follows its
        // checked state instead of a fixed setText.
        CustomToggleButton crossBtn = panel.mainToggle = (CustomToggleButton) findLongPressView(ViewIds.modeIndexToggle);
		setBackgroundCompat(crossBtn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        crossBtn.setFixedScale(0.83f);
        crossBtn.setStateTexts(res.getString(StringIds.stateOnLabel), res.getString(StringIds.stateOffLabel));

        // The primary button gets a stored off and on icon pair and three labels (off, on and an
        // alternate); no background is set on it here.
        panel.tuneText = (DynamicTextView) findLongPressView(ViewIds.tuneText);
        panel.tuneSlider = (VerticalSeekBar) findLongPressView(ViewIds.tuneSlider);
        panel.primaryButton = (CustomButton) findLongPressView(ViewIds.primaryButton);
        panel.primaryIconOff = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        panel.primaryIconOn = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        panel.primaryLabelOff = res.getString(StringIds.stateOffLabel);
        panel.primaryLabelOn = res.getString(StringIds.stateOnLabel);
        panel.primaryLabelAlt = res.getString(StringIds.primaryLabelAltText);
        com.jalvilix.android.common.view.CustomToggleButton keyboardButton = panel.optionOneToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.optionOneToggle);
		setBackgroundCompat(keyboardButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        keyboardButton.setText(res.getString(StringIds.optionOneLabel));

        // The multi-label control gathers a label, a toggle with on and off texts, a button with
        // four texts, a second button with multiSecondFormat filled with "1" to "4", and a second
        // toggle.
        MultiLabelControl optionTwoComposite = new MultiLabelControl();

        optionTwoComposite.label = (DynamicTextView) findView(ViewIds.multiLabel);
        panel.driveSlider = (VerticalSeekBar) findLongPressView(ViewIds.modeSlider);

        optionTwoComposite.toggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.multiToggle);
        setBackgroundCompat(optionTwoComposite.toggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        optionTwoComposite.toggle.setStateTexts(res.getString(StringIds.stateOnLabel), res.getString(StringIds.stateOffLabel));
        CustomButton pitchChartButton = optionTwoComposite.button = (CustomButton) findLongPressView(ViewIds.multiButton);
        optionTwoComposite.textC = res.getString(StringIds.multiTextC);
        optionTwoComposite.textD = res.getString(StringIds.multiTextD);
        optionTwoComposite.textA = res.getString(StringIds.multiTextA);
        optionTwoComposite.textB = res.getString(StringIds.multiTextB);
		setBackgroundCompat(pitchChartButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        optionTwoComposite.secondButton = (CustomButton) findLongPressView(ViewIds.multiSecondButton);
        optionTwoComposite.secondTextA = res.getString(StringIds.multiSecondFormat, "1");
        optionTwoComposite.secondTextB = res.getString(StringIds.multiSecondFormat, "2");
        optionTwoComposite.secondTextC = res.getString(StringIds.multiSecondFormat, "3");
        optionTwoComposite.secondTextD = res.getString(StringIds.multiSecondFormat, "4");
		setBackgroundCompat(optionTwoComposite.secondButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        CustomToggleButton multiStateButton = optionTwoComposite.secondToggle = (CustomToggleButton) findLongPressView(ViewIds.multiSecondToggle);
		setBackgroundCompat(multiStateButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        multiStateButton.setText(res.getString(StringIds.sharedToggleLabel));
 
        panel.waveSelector = optionTwoComposite;
        CustomToggleButton outerEdgeToggle = panel.optionTwoToggle = (CustomToggleButton) findLongPressView(ViewIds.optionThreeToggle);
		setBackgroundCompat(outerEdgeToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        outerEdgeToggle.setStateTexts(res.getString(StringIds.stateOnLabel), res.getString(StringIds.stateOffLabel));

        DynamicSolidTextView solidLabel = (DynamicSolidTextView) findView(ViewIds.optionThreeCaption);
        solidLabel.setTextScaleX(0.92f);

        panel.optionThreeToggle = (com.jalvilix.android.common.view.CustomToggleButton) findLongPressView(ViewIds.optionFourToggle);
		setBackgroundCompat(panel.optionThreeToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", true), null));
        panel.optionThreeToggle.setMaxLines(2);
        panel.optionThreeToggle.setText(res.getString(StringIds.optionFourLabel));
        // The preset toggle is fetched through findClickView, while the other panel controls use
        // findLongPressView. It also gets the default typeface, a fixed scale of 0.24020998 and
        // two text lines.
        CustomToggleButton presetToggleB = panel.optionFourToggle = (CustomToggleButton) findClickView(ViewIds.presetToggle);
		setBackgroundCompat(presetToggleB, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        presetToggleB.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        presetToggleB.setFixedScale(0.24020998f);
        presetToggleB.setMaxLines(2);
        presetToggleB.setText(res.getString(StringIds.presetToggleLabel));

        // Binding happens last, so the engine receives a panel in which every holder and field
        // above is already set.
        audioEngineRef.bindPanel(panel);
    }

    /**
     * Builds one track entry. It removes any touch listener on the button view, fetches the view
     * again through findLongPressView, sets the prefix text and styles the row label, keeping the
     * drawable that styleSolidTextView returns as activeIcon. Seven more variants (disabled, idle,
     * selected, solo, mute, and the two selected-plus combinations) are stored, and the button
     * starts on idleIcon.
     */
    private TruncatedLabelButton createTrackButton(int labelViewId, String labelPrefix, int rowId) {
    	TruncatedLabelButton trackEntry = new TruncatedLabelButton(9);
        removeTouchListener(findView(labelViewId));
        CustomButton button = trackEntry.button = (CustomButton) findLongPressView(labelViewId);
        button.setText(labelPrefix);
        // The row view is cast to DynamicSolidTwWithToolTip, so each track label id must be that
        // view type.
        trackEntry.label = (DynamicSolidTwWithToolTip) findView(rowId);
        trackEntry.activeIcon = styleSolidTextView(trackEntry.label, 0);
		trackEntry.inactiveIcon = trackLabelBoxOffDrawable(0);
		trackEntry.disabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), null);
		trackEntry.idleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), null);
		trackEntry.selectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
        trackEntry.primaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
        trackEntry.secondaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
        trackEntry.primarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_solo_lc.9.png"), null);
        trackEntry.secondarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_mute_lc.9.png"), null);
		setBackgroundCompat(button, trackEntry.idleIcon);

		return trackEntry;
    }

    /**
     * Creates all twelve track entries, each labelled with trackLabelFormat applied to its track
     * name, then enables only the first StepSequencer.trackCount of them. Example: with trackCount
     * 8, entries 0 to 7 stay enabled, and entries 8 to 11 are disabled and show "-". If trackCount
     * is above 12, the extra tracks have no button. The array then goes to the engine with both
     * handlers.
     */
    void setupTrackButtons() {
    	final Resources res = getResources();

        TruncatedLabelButton[] trackButtons = new TruncatedLabelButton[] {
                createTrackButton(ViewIds.trackButton1, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName1)), ViewIds.trackLabel1),
                createTrackButton(ViewIds.trackButton2, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName2)), ViewIds.trackLabel2),
                createTrackButton(ViewIds.trackButton3, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName3)), ViewIds.trackLabel3),
                createTrackButton(ViewIds.trackButton4, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName4)), ViewIds.trackLabel4),
                createTrackButton(ViewIds.trackButton5, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName5)), ViewIds.trackLabel5),
                createTrackButton(ViewIds.trackButton6, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName6)), ViewIds.trackLabel6),
                createTrackButton(ViewIds.trackButton7, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName7)), ViewIds.trackLabel7),
                createTrackButton(ViewIds.trackButton8, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName8)), ViewIds.trackLabel8),
                createTrackButton(ViewIds.trackButton9, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName9)), ViewIds.trackLabel9),
                createTrackButton(ViewIds.trackButton10, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName10)), ViewIds.trackLabel10),
                createTrackButton(ViewIds.trackButton11, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName11)), ViewIds.trackLabel11),
                createTrackButton(ViewIds.trackButton12, res.getString(StringIds.trackLabelFormat, res.getString(StringIds.trackName12)), ViewIds.trackLabel12)
        };
        int nTrackButtons = trackButtons.length;
        for (int i = 0; i < nTrackButtons; i++) {
            boolean enabled = (i < StepSequencer.trackCount);
            trackButtons[i].setEnabledFlag(i < StepSequencer.trackCount);
            if (!enabled) {
            	trackButtons[i].setFullText("-");
            }
        }

        audioEngineRef.setSlotViews(trackButtons, uiHandler, refreshHandler);
    }

    /**
     * Builds the solo/mute header button. Four icons and four labels for its states are stored on
     * a MultiStateButton, and bindMixerListeners attaches the click handler and gives the holder
     * to the engine. No background is set here.
     */
    void buildMixerPanel() {
        Resources res = getResources();

        MultiStateButton mixerItem = new MultiStateButton();
        mixerItem.button = (CustomButton) findLongPressView(ViewIds.soloMuteButton);
        mixerItem.button.setDefaultTypeface(getTypeface(), AppState.defaultIndex);
        mixerItem.defaultIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
        mixerItem.alternateIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
        mixerItem.inactiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
        mixerItem.activeIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), null);

        mixerItem.defaultLabel = res.getString(StringIds.mixerDefaultLabel);
        mixerItem.alternateLabel = res.getString(StringIds.mixerAlternateLabel);
        mixerItem.inactiveLabel = res.getString(StringIds.mixerInactiveLabel);
        mixerItem.activeLabel = res.getString(StringIds.mixerActiveLabel);

        bindMixerListeners(mixerItem);
    }

    /**
     * The click listener is attached before setHeaderView, so the button already has its handler
     * when the engine first receives it.
     */
    void bindMixerListeners(MultiStateButton mixerItem) {
        mixerItem.button.setOnClickListener(new MixerButtonClickListener(this));
        audioEngineRef.setHeaderView(mixerItem);        
    }

    /**
     * Styles one option of the track pad dialog as a left-aligned entry. The option matching
     * audioEngineRef.headerMode is disabled and gets no listener. Every other option carries its
     * mode, the button and the dialog into TrackPadModeClickListener2. Example: with headerMode 2,
     * option 2 is disabled and options 0, 1 and 3 are clickable.
     */
    private void styleSelectionButton(int buttonId, int mode, View v, Dialog d) {
        CustomButton mb = (CustomButton) v.findViewById(buttonId);
        setBackgroundCompat(mb, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false), null));
        mb.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.topColors[0]);
        mb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mb.setActive(true);
        if (audioEngineRef.headerMode == mode)
            mb.setEnabled(false);
        else
            mb.setOnClickListener(new TrackPadModeClickListener2(this, mode, mb, d));
     }
    
    /**
     * Shows the track pad dialog that inflateTrackPad builds. Nothing is shown while one is already
     * open, because inflateTrackPad then returns no layout.
     */
    void showPresetDialogFor() {
        final int layoutId = LayoutIds.presetDialog;
        View layout = this.inflateTrackPad(layoutId);
        if (layout != null) {
	        // Reads the trackPadDialog field once inflateTrackPad has returned a layout; the four
	        // option buttons are then wired to that dialog before it is shown.
	        final Dialog dialog = trackPadDialog;

	        styleSelectionButton(ViewIds.presetOption0, 0, layout, dialog);
	        styleSelectionButton(ViewIds.presetOption1, 1, layout, dialog);
	        styleSelectionButton(ViewIds.presetOption2, 2, layout, dialog);
	        styleSelectionButton(ViewIds.presetOption3, 3, layout, dialog);

	        dialog.show();
        }
    }

    /**
     * Binds the LED rows from createLeds and a number label to the engine. setOverlay calls this
     * only on non-tablet layouts, which matches refreshIfNeeded clearing the rows only there.
     */
    protected void buildMixerSection() {
        NumberLabel numbers = new NumberLabel();
        numbers.label = (com.jalvilix.android.common.view.DynamicTextView) findView(ViewIds.numberLabel);
        audioEngineRef.bindRows(createLeds(), numbers);            
    }

    /**
     * Same styling as styleSelectionButton, but the current value is read per option through
     * getModeValue(option). Example: if getModeValue(option) returns 7, the button for value 7 is
     * disabled, and every other button gets a DialogValueClickListener carrying the option, its
     * value and the dialog.
     */
    private void setupChoiceButton(int buttonId, int option, int value, View v, Dialog d) {
        CustomButton mb = (CustomButton) v.findViewById(buttonId);
        setBackgroundCompat(mb, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false), null));
        mb.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.topColors[0]);
        mb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mb.setActive(true);
        if (audioEngineRef.getModeValue(option) == value)
            mb.setEnabled(false);
        else
            mb.setOnClickListener(new DialogValueClickListener(this, option, value, d));
    }

    /**
     * Shows the value chooser for one option. Options 3 and up use the large layout and wire six
     * more values, 17 to 22. Lower options wire only values 1 to 16. Each button's value is fixed
     * in its own call, so the call order below need not match the layout order. Example: option 2
     * wires sixteen buttons on sampleChoiceDialog, and option 5 wires twenty-two on
     * sampleChoiceDialogLarge.
     */
    void showSamplePresetDialog(int option) {
        if (selectionDialog != null) return;

        boolean largeDialog = option >= 3;
        final int layoutId = largeDialog ? LayoutIds.sampleChoiceDialogLarge : LayoutIds.sampleChoiceDialog;
        View layout = LayoutInflater.from(this.activity).inflate(layoutId, null);
		styleFrame(layout.findViewById(ViewIds.dialogFrame));
        // The dialog is created but not shown until every choice button has been wired.
        final Dialog dialog = new MessageDialogBuilder(this.activity).setView(layout).create();
        // Stored right after creation, so the guard at the top of this method applies from the
        // moment the dialog exists.
        selectionDialog = dialog;
        dialog.setOnDismissListener(new ClearDismissListener(this));

        setupChoiceButton(ViewIds.sampleChoice5, option, 5, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice6, option, 6, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice7, option, 7, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice8, option, 8, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice9, option, 9, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice10, option, 10, layout, dialog);

        setupChoiceButton(ViewIds.sampleChoice1, option, 1, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice2, option, 2, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice4, option, 4, layout, dialog);

        setupChoiceButton(ViewIds.sampleChoice11, option, 11, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice13, option, 13, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice15, option, 15, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice12, option, 12, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice14, option, 14, layout, dialog);
        setupChoiceButton(ViewIds.sampleChoice16, option, 16, layout, dialog);

        setupChoiceButton(ViewIds.sampleChoice3, option, 3, layout, dialog);

        // Values 17 to 22 exist only in the large layout, so they are wired only when that layout
        // was inflated.
        if (largeDialog) {
            setupChoiceButton(ViewIds.sampleChoice20, option, 20, layout, dialog);
            setupChoiceButton(ViewIds.sampleChoice21, option, 21, layout, dialog);
            setupChoiceButton(ViewIds.sampleChoice22, option, 22, layout, dialog);
            setupChoiceButton(ViewIds.sampleChoice17, option, 17, layout, dialog);
            setupChoiceButton(ViewIds.sampleChoice18, option, 18, layout, dialog);
            setupChoiceButton(ViewIds.sampleChoice19, option, 19, layout, dialog);
        }

        dialog.show();
    }

    /**
     * Width fraction for the loop editor: 0.935 on tablet layouts and 0.850 otherwise. The height
     * fraction of 0.525 is passed separately where the dialog is built.
     */
    private static float getDialogWidthRatio() {
		final float dialScaleWidth = AppState.tabletLayout ? 0.935f : 0.850f;		
        return dialScaleWidth;
    }

    /**
     * Chooses which loop-editor views show for a mode type. Types 0, 1 and 2 show only the overlay
     * view; 3, 5, 6 and 8 show only v1; 4 and 7 hide the overlay and v1 and show v2 and v3
     * together. Any other type leaves every visibility unchanged. The loop editor passes its main
     * detail view as v1, its start and end zoom views as v2 and v3, and its placeholder as the
     * overlay.
     */
    void setVisualizerVisibility(int type, WaveformDetailVisualizer v1, WaveformDetailVisualizer v2, WaveformDetailVisualizer v3, View overlay) {
        switch (type) {
        case 0:
        case 1:
        case 2:
        	overlay.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        	break;
        case 3:
        case 5:
        case 6:
        case 8:
        	overlay.setVisibility(View.GONE);
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        	break;
        case 4:
        case 7:
        	overlay.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
        	break;
        }        
    }

    /**
     * Builds and shows the loop editor for one slot's VoiceParameters, unless one is already held
     * in loopEditorDialog. Five detail views, an overview waveform, a marker view and two seek
     * bars all read the same sample and the voice's start and end positions. Each listener is
     * constructed with the opposite seek bar, the voice and the views tied to its marker.
     */
    void showSampleLoopEditor(int voiceIndex, int type) {
		if (this.loopEditorDialog == null) {
			Resources resources = getResources();

			// The voice is found through the current pattern: voices[voiceIndex], then
			// slotPools[type].items, then the engine's itemIndex. All three indices must be in
			// range, or this throws before any view is built.
			NoteGridPart sequence = audioEngineRef.getCurrentPattern().voices[voiceIndex];
			int trackIndex = audioEngineRef.itemIndex;
			// The items array is cast to PatternTrack[], so the pool chosen by type must hold
			// track items.
			final VoiceParameters voice = ((PatternTrack[]) sequence.slotPools[type].items)[trackIndex].state;

	        LayoutInflater inflater = LayoutInflater.from(this.activity);
	        RelativeLayout layout = (RelativeLayout) inflater.inflate(LayoutIds.loopEditor, null);

			// The editor background comes from DrawableCache for these resources, and the frame
			// image is filtered only when the loader is not in grayscale mode.
			setBackgroundCompat(layout, DrawableCache.createDrawable(resources));
			setBackgroundCompat(layout.findViewById(ViewIds.loopEditorFrame), DrawableLoader.loadDrawableMaybeFilter("ctrl_frame.9.png", !DrawableLoader.grayscale));

			DynamicSolidTextView pcmLabel = (DynamicSolidTextView) layout.findViewById(ViewIds.loopEditorTitle);
			pcmLabel.setText(resources.getString(StringIds.loopEditorTitle));
			pcmLabel.setTypeface(AppState.typefaceSecondary, AppState.defaultIndex);

			setBackgroundCompat(layout.findViewById(ViewIds.loopEditorCloseButton), DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_synthland_tclose.png", false)));

			final HorizontalSeekBar startSeek = (HorizontalSeekBar) layout.findViewById(ViewIds.loopStartSeekBar);
			styleHorizontalBarBasic(startSeek);
			final HorizontalSeekBar endSeek = (HorizontalSeekBar) layout.findViewById(ViewIds.loopEndSeekBar);
			styleHorizontalBarBasic(endSeek);
			WaveformVisualizer visualizer = (WaveformVisualizer) layout.findViewById(ViewIds.loopWaveform);
			WaveformMarkers posVisualizer = (WaveformMarkers) layout.findViewById(ViewIds.loopMarkers);
			final WaveformDetailVisualizer detailVisualizer1 = (WaveformDetailVisualizer) layout.findViewById(ViewIds.loopStartDetail);
			final WaveformDetailVisualizer detailVisualizer2 = (WaveformDetailVisualizer) layout.findViewById(ViewIds.loopEndDetail);
			final WaveformDetailVisualizer detailVisualizer3 = (WaveformDetailVisualizer) layout.findViewById(ViewIds.loopMainDetail);
			final WaveformDetailVisualizer detailVisualizer4 = (WaveformDetailVisualizer) layout.findViewById(ViewIds.loopStartZoom);
			final WaveformDetailVisualizer detailVisualizer5 = (WaveformDetailVisualizer) layout.findViewById(ViewIds.loopEndZoom);
			final View detailSeparator = layout.findViewById(ViewIds.loopDetailPlaceholder);

			// The top and bottom rows get base spacing on their outer sides and half spacing where
			// they meet. The detail views get half spacing between neighbours, with none on the
			// left of the start detail and none on the right of the end detail.
			setViewMargins(layout.findViewById(ViewIds.loopEditorTopRow), baseSpacing, baseSpacing, baseSpacing, halfSpacing);
			setViewMargins(layout.findViewById(ViewIds.loopEditorBottomRow), baseSpacing, halfSpacing, baseSpacing, baseSpacing);
			setViewMargins(layout.findViewById(ViewIds.loopStartDetail), 0, 0, halfSpacing, 0);
			setViewMargins(layout.findViewById(ViewIds.loopMainDetail), halfSpacing, 0, halfSpacing, 0);
			setViewMargins(layout.findViewById(ViewIds.loopStartZoom), halfSpacing, 0, halfSpacing, 0);
			setViewMargins(layout.findViewById(ViewIds.loopEndZoom), halfSpacing, 0, halfSpacing, 0);
			setViewMargins(layout.findViewById(ViewIds.loopDetailPlaceholder), halfSpacing, 0, halfSpacing, 0);
			setViewMargins(layout.findViewById(ViewIds.loopEndDetail), halfSpacing, 0, 0, 0);

			// The main detail view uses a window of 120 and shows both the start and the end
			// position. Its range colour is the background colour, while the start zoom below uses
			// the accent colour.
			detailVisualizer3.setWindowSize(120);
			detailVisualizer3.setWaveColor(AppState.labelColors[2]);
			detailVisualizer3.setHighlightColor(ColorTheme.getPressedOverlayColor());
			detailVisualizer3.setPlayedColor(ColorTheme.getAccentColor());
			detailVisualizer3.setCenterColor(AppState.labelColors[2]);
			detailVisualizer3.setRangeColor(ColorTheme.getBackgroundColor());
			detailVisualizer3.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			detailVisualizer3.setBackgroundColor(ColorTheme.getTextColor());
			// Every waveform view in this editor is given its own new SampleReader over the same
			// voice.sampleRef, with the same true flag.
			detailVisualizer3.setWaveform(new SampleReader(voice.sampleRef, true));
			detailVisualizer3.setStartPosition(voice.getStartPos());
			detailVisualizer3.setEndPosition(voice.getEndPos());

			// The two zoom views are forced visible and use a window of 60, with draw mode 1 for
			// the start position and 2 for the end. setVisualizerVisibility hides them again
			// unless the mode type is 4 or 7 or falls outside its listed cases.
			detailVisualizer4.setVisibility(View.VISIBLE);
			detailVisualizer4.setWindowSize(60);
			detailVisualizer4.setWaveColor(AppState.labelColors[2]);
			detailVisualizer4.setHighlightColor(ColorTheme.getPressedOverlayColor());
			detailVisualizer4.setPlayedColor(ColorTheme.getAccentColor());
			detailVisualizer4.setCenterColor(AppState.labelColors[2]);
			detailVisualizer4.setRangeColor(ColorTheme.getAccentColor());
			detailVisualizer4.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			detailVisualizer4.setBackgroundColor(ColorTheme.getTextColor());
			detailVisualizer4.setWaveform(new SampleReader(voice.sampleRef, true));
			detailVisualizer4.setPosition(voice.getStartPos());
			detailVisualizer4.setDrawMode(1);

			detailVisualizer5.setVisibility(View.VISIBLE);
			detailVisualizer5.setWindowSize(60);
			detailVisualizer5.setWaveColor(AppState.labelColors[2]);
			detailVisualizer5.setHighlightColor(ColorTheme.getPressedOverlayColor());
			detailVisualizer5.setPlayedColor(ColorTheme.getBackgroundColor());
			detailVisualizer5.setCenterColor(AppState.labelColors[2]);
			detailVisualizer5.setRangeColor(ColorTheme.getBackgroundColor());
			detailVisualizer5.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			detailVisualizer5.setBackgroundColor(ColorTheme.getTextColor());
			detailVisualizer5.setWaveform(new SampleReader(voice.sampleRef, true));
			detailVisualizer5.setPosition(voice.getEndPos());
			detailVisualizer5.setDrawMode(2);

			// The overview waveform shows the whole sample, with no start or end positions set on
			// it; those are drawn by the marker view instead.
			visualizer.setBarColor(AppState.labelColors[2]);
			visualizer.setCenterLineColor(ColorTheme.getPressedOverlayColor());
			visualizer.setPeakColor(ColorTheme.getFixedOverlayColor());
			visualizer.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			visualizer.setBackgroundColor(ColorTheme.getTextColor());
			visualizer.setWaveform(new SampleReader(voice.sampleRef, true));

			// Marker overlay: the accent colour for the start, the background colour for the end,
			// drawn at 0.75 alpha with a marker width ratio of 0.2.
			posVisualizer.setStartMarkerColor(ColorTheme.getAccentColor());
			posVisualizer.setEndMarkerColor(ColorTheme.getBackgroundColor());
			posVisualizer.setWaveform(new SampleReader(voice.sampleRef, true));
			posVisualizer.setStartPosition(voice.getStartPos());
			posVisualizer.setEndPosition(voice.getEndPos());
			posVisualizer.setAlpha(0.75f);
			posVisualizer.setMarkerWidthRatio(0.2f);
			
			// The start detail view takes touch input, with direction 1, positioned at the voice
			// start.
			detailVisualizer1.setWindowSize(120);
			detailVisualizer1.setWaveColor(AppState.labelColors[2]);
			detailVisualizer1.setHighlightColor(ColorTheme.getPressedOverlayColor());
			detailVisualizer1.setPlayedColor(ColorTheme.getAccentColor());
			detailVisualizer1.setCenterColor(ColorTheme.getAccentColor());
			detailVisualizer1.setRangeColor(ColorTheme.getFixedOverlayColor());
			detailVisualizer1.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			detailVisualizer1.setBackgroundColor(ColorTheme.getTextColor());
			detailVisualizer1.setWaveform(new SampleReader(voice.sampleRef, true));
			detailVisualizer1.setDirection(1);
			detailVisualizer1.setPosition(voice.getStartPos());
			detailVisualizer1.setTouchEnabled(true);

			// The listener receives endSeek, the voice, the main detail view, the start zoom,
			// startSeek and the marker view, so a change here has every view tied to the start
			// marker at hand.
			detailVisualizer1.setPositionListener(new WaveformUpperLimitListener(this, endSeek, voice, detailVisualizer3, detailVisualizer4, startSeek, posVisualizer));
				
			// The end detail view mirrors the start detail with direction 2, end-side colours and
			// the voice end position.
			detailVisualizer2.setWindowSize(120);
			detailVisualizer2.setWaveColor(AppState.labelColors[2]);
			detailVisualizer2.setHighlightColor(ColorTheme.getPressedOverlayColor());
			detailVisualizer2.setPlayedColor(ColorTheme.getFixedOverlayColor());
			detailVisualizer2.setCenterColor(ColorTheme.getBackgroundColor());
			detailVisualizer2.setRangeColor(ColorTheme.getBackgroundColor());
			detailVisualizer2.setOverlay(DrawableLoader.loadDrawableMaybeFilter("generic_glow_mask.9.png", true));
			detailVisualizer2.setBackgroundColor(ColorTheme.getTextColor());
			detailVisualizer2.setWaveform(new SampleReader(voice.sampleRef, true));
			detailVisualizer2.setDirection(2);
			detailVisualizer2.setPosition(voice.getEndPos());
			detailVisualizer2.setTouchEnabled(true);

			// The listener receives startSeek, the voice, the main detail view, the end zoom,
			// endSeek and the marker view.
			detailVisualizer2.setPositionListener(new WaveformLowerLimitListener(this, startSeek, voice, detailVisualizer3, detailVisualizer5, endSeek, posVisualizer));

			// Both seek bars get length-1 through setProgressIndex and start at the voice's start
			// and end positions, cast to int. Example: a voice of length 1000 passes 999 to both
			// bars.
			startSeek.setProgressIndex(voice.getLength()-1);
			startSeek.setProgressValue((int) voice.getStartPos());
			startSeek.setListener(new WaveformSeekBarListener(this, endSeek, voice, posVisualizer, detailVisualizer1, detailVisualizer3, detailVisualizer4));

			endSeek.setProgressIndex(voice.getLength()-1);
			endSeek.setProgressValue((int) voice.getEndPos());
			endSeek.setListener(new LoopEndSeekListener(this, startSeek, voice, posVisualizer, detailVisualizer2, detailVisualizer3, detailVisualizer5));

			// Visibility is applied once from the engine's current mode for this voice. The
			// previous and next loop-mode buttons below are given the same views.
			setVisualizerVisibility(audioEngineRef.getMode(voice), detailVisualizer3, detailVisualizer4, detailVisualizer5, detailSeparator);
			
			// The vertical offset is computed from the page overlay and passed to the dialog
			// builder below.
			final int heightOffsetY = SizedDialogBuilder.computeDialogYOffset(overlay);

			// loopEditorDialog is still null here, so needsRefresh reflects only the superclass
			// state and refresh cannot dismiss the editor being built; the field is assigned only
			// afterwards.
			if (needsRefresh()) {
				refresh();
			}

			// The dialog is sized by getDialogWidthRatio and 0.525 of the height. Its dismiss
			// listener is given every waveform view in the editor.
			final Dialog dialog = new SizedDialogBuilder(activity, getDialogWidthRatio(), 0.525f, heightOffsetY, false).setView(layout).create();
			loopEditorDialog = dialog; 
			dialog.setOnDismissListener(new DialogDismissListener5(this, visualizer, posVisualizer, detailVisualizer1, detailVisualizer2, detailVisualizer3, detailVisualizer4, detailVisualizer5));
			// For two-channel samples, both channel buttons are shown, with the first highlighted
			// on its selected image. The first listener pairs the first button with a selected
			// image and the second with an unselected one, and the second listener pairs them the
			// other way round. Mono samples hide both buttons and their row and show a spacer
			// instead.
			if (voice.sampleRef.channelCount == 2) {
				Drawable stereoSelectedOnIcon = DrawableLoader.loadDrawable("rbutton_on.9.png");
				Drawable stereoUnselectedOnIcon = DrawableLoader.loadDrawable("rbutton_off.9.png");
				Drawable sourceSelectedOnIcon = DrawableLoader.loadDrawable("rbutton_on.9.png");
				Drawable sourceUnselectedOnIcon = DrawableLoader.loadDrawable("rbutton_off.9.png");

				CustomButton mainBtn = (CustomButton) layout.findViewById(ViewIds.loopChannelButton1);
				mainBtn.setText(resources.getString(StringIds.loopChannelLabel1));
				mainBtn.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
				mainBtn.setHighlighted(true);
				setBackgroundCompat(mainBtn, stereoSelectedOnIcon);
				mainBtn.setVisibility(View.VISIBLE);
				CustomButton mainBtn2 = (CustomButton) layout.findViewById(ViewIds.loopChannelButton2);
				mainBtn2.setText(resources.getString(StringIds.loopChannelLabel2));
				mainBtn2.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
				mainBtn2.setHighlighted(false);
				setBackgroundCompat(mainBtn2, sourceUnselectedOnIcon);
				mainBtn2.setVisibility(View.VISIBLE);
				mainBtn.setOnClickListener(new FirstChannelClickListener(this, visualizer, detailVisualizer1, detailVisualizer2, detailVisualizer3, detailVisualizer4, detailVisualizer5, mainBtn, stereoSelectedOnIcon, mainBtn2, sourceUnselectedOnIcon));
				mainBtn2.setOnClickListener(new SecondChannelClickListener(this, visualizer, detailVisualizer1, detailVisualizer2, detailVisualizer3, detailVisualizer4, detailVisualizer5, mainBtn, stereoUnselectedOnIcon, mainBtn2, sourceSelectedOnIcon));
			}
			else {
				layout.findViewById(ViewIds.loopChannelButton1).setVisibility(View.GONE);
				layout.findViewById(ViewIds.loopChannelButton2).setVisibility(View.GONE);
				layout.findViewById(ViewIds.loopChannelRow).setVisibility(View.GONE);
				layout.findViewById(ViewIds.loopChannelSpacer).setVisibility(View.VISIBLE);
			}

			final DynamicTextView rangeLabel = (DynamicTextView) layout.findViewById(ViewIds.loopRangeLabel);

			styleScreenButton(layout.findViewById(ViewIds.loopRangeRow), rangeLabel, 3);
			final float margin = scaleDp(15);
			setViewMargins(rangeLabel, margin, 0, margin, 0);

			// The range label is filled only when the engine already holds a bound panel, using
			// the sample panel's formatter with the voice's loop count and start offset.
			final ParameterPanel currentPanel = audioEngineRef.controls;
			if (currentPanel != null) {
				rangeLabel.setText(currentPanel.samplePanel.getText(voice.loopCount, voice.startOffset));
			}

			CustomButton loopModeButton = (CustomButton) layout.findViewById(ViewIds.loopPrevButton);
			setBackgroundCompat(loopModeButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_wide_tleft.png", false)));
			// Each loop-mode button gets the voice, the range label and the same four views that
			// setVisualizerVisibility takes.
			loopModeButton.setOnClickListener(new PreviousLoopModeClickListener(this, voice, rangeLabel, detailVisualizer3, detailVisualizer4, detailVisualizer5, detailSeparator));

			CustomButton loopNoneButton = (CustomButton) layout.findViewById(ViewIds.loopNextButton);
			setBackgroundCompat(loopNoneButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_wide_tright.png", false)));
			loopNoneButton.setOnClickListener(new NextLoopModeClickListener(this, voice, rangeLabel, detailVisualizer3, detailVisualizer4, detailVisualizer5, detailSeparator));

			layout.findViewById(ViewIds.loopEditorCloseButton).setOnClickListener(new CloseLoopEditorClickListener(this, dialog));

			// The handler wraps this dialog. It is handed to audioEngineRef.mHandler only after
			// show, replacing the handler the engine held before.
			final CloseDialogHandler handler = new CloseDialogHandler(this, dialog);
			dialog.show();
			audioEngineRef.mHandler = handler;
			// Logs that the editor opened, through activity2, with a fixed category and action
			// text.
			activity2.onEventLogged("Synth PCM Setup", "Show Loop Editor");
		}
	}

	/**
	 * Reports true while a loop editor is held, even if the superclass has nothing pending, so a
	 * refresh pass reaches the override below and closes the editor.
	 */
	@Override
	public boolean needsRefresh() {
		return super.needsRefresh() || (loopEditorDialog != null);
	}

	/**
	 * Runs the superclass refresh first, then dismisses any open loop editor; the field itself is
	 * not cleared in this method.
	 */
	@Override
	public void refresh() {
		super.refresh();
		if (loopEditorDialog != null) {
			loopEditorDialog.dismiss();
		}
	}

	/**
	 * Entry point once the page layout is attached. The superclass call comes before any lookup.
	 * Then the background, progress bar and timer are set up, margins and slider styling follow,
	 * and frames are styled. After that the panels are built and bound, and menu buttons come last
	 * on both layouts.
	 */
	@Override
	public void setOverlay(RelativeLayout layout) {
		super.setOverlay(layout);

		Resources resources = getResources();

		setBackgroundCompat(findView(ViewIds.synthRoot), DrawableCache.createDrawable(resources));

		// labels and buttons
        setupProgressBar();
        // setupRefreshTimer calls setupProgressBar2 itself, after the superclass setupProgressBar
        // on the line above, so the bar ends with the drawable and margins set by
        // setupProgressBar2.
        setupRefreshTimer();
		setViewMargins(findView(ViewIds.synthHeader), 0, margin3, 0, 0);

		setViewMargins(findView(ViewIds.synthFooter), 0, 0, 0, margin1);
		final float margin = scaleDp(15);
		setViewMargins(findView(ViewIds.synthTitleText), margin, 0, margin, 0);
		// The body's top margin is spacingDiffOuter on tablet layouts and 0 otherwise; the other
		// three sides do not depend on the layout.
		setViewMargins(findView(ViewIds.synthBody), spacingDiff, AppState.tabletLayout ? spacingDiffOuter : 0, spacingDiffOuter, spacingDiffOuter);

		// sliders

        final int verticalBarIdA = ViewIds.bandSlider;
        // Thirty-three vertical slider ids are prepared here, each later fetched in
        // buildSynthPanel, so styling is done before the panel takes the views.
        setupVerticalBarById(verticalBarIdA);
        final int verticalBarIdB = ViewIds.shapeSlider;
        setupVerticalBarById(verticalBarIdB);
        final int verticalBarIdC = ViewIds.phaseSlider;
        setupVerticalBarById(verticalBarIdC);
        final int verticalBarIdD = ViewIds.decaySlider;
        setupVerticalBarById(verticalBarIdD);
        final int verticalBarIdE = ViewIds.attackSlider;
        setupVerticalBarById(verticalBarIdE);
        final int verticalBarIdF = ViewIds.modSlider;
        setupVerticalBarById(verticalBarIdF);
        final int verticalBarIdG = ViewIds.lfoDepthSlider;
        setupVerticalBarById(verticalBarIdG);
        final int verticalBarIdH = ViewIds.envelopeSlider;
        setupVerticalBarById(verticalBarIdH);
        final int verticalBarIdI = ViewIds.lfoRateSlider;
        setupVerticalBarById(verticalBarIdI);
        final int verticalBarIdJ = ViewIds.rateSliderB;
        setupVerticalBarById(verticalBarIdJ);
        final int verticalBarIdK = ViewIds.optionThreeSlider;
        setupVerticalBarById(verticalBarIdK);
        final int verticalBarIdL = ViewIds.optionFourSlider;
        setupVerticalBarById(verticalBarIdL);

        final int verticalBarIdM = ViewIds.modSliderB;
        setupVerticalBarById(verticalBarIdM);
        final int verticalBarIdN = ViewIds.modSliderC;
        setupVerticalBarById(verticalBarIdN);

        final int verticalBarIdO = ViewIds.voiceSlider3;
        setupVerticalBarById(verticalBarIdO);
        final int verticalBarIdP = ViewIds.voiceSlider4;
        setupVerticalBarById(verticalBarIdP);
        final int verticalBarIdQ = ViewIds.voiceSlider5;
        setupVerticalBarById(verticalBarIdQ);
        final int verticalBarIdR = ViewIds.voiceSlider6;
        setupVerticalBarById(verticalBarIdR);
        final int verticalBarIdS = ViewIds.levelSlider;
        setupVerticalBarById(verticalBarIdS);
        final int verticalBarIdT = ViewIds.voiceSliderB;
        setupVerticalBarById(verticalBarIdT);
        final int verticalBarIdU = ViewIds.voiceSliderC;
        setupVerticalBarById(verticalBarIdU);

        final int verticalBarIdV = ViewIds.voiceSliderD;
        setupVerticalBarById(verticalBarIdV);
        final int verticalBarIdW = ViewIds.voiceSliderE;
        setupVerticalBarById(verticalBarIdW);
        final int verticalBarIdX = ViewIds.voiceSliderF;
        setupVerticalBarById(verticalBarIdX);
        final int verticalBarIdY = ViewIds.voiceSliderG;
        setupVerticalBarById(verticalBarIdY);
        final int verticalBarIdZ = ViewIds.voiceSliderH;
        setupVerticalBarById(verticalBarIdZ);

        final int verticalBarIdAA = ViewIds.voiceSliderI;
        setupVerticalBarById(verticalBarIdAA);
        final int verticalBarIdAB = ViewIds.voiceSliderJ;
        setupVerticalBarById(verticalBarIdAB);
        final int verticalBarIdAC = ViewIds.voiceSliderK;
        setupVerticalBarById(verticalBarIdAC);
        final int verticalBarIdAD = ViewIds.voiceSliderL;
        setupVerticalBarById(verticalBarIdAD);
        final int verticalBarIdAE = ViewIds.voiceSliderM;
        setupVerticalBarById(verticalBarIdAE);

        final int verticalBarIdAF = ViewIds.tuneSlider;
        setupVerticalBarById(verticalBarIdAF);

        final int verticalBarIdAG = ViewIds.modeSlider;
        setupVerticalBarById(verticalBarIdAG);

        // Three horizontal bars and two XY pads are prepared the same way before the panel fetches
        // them.
        final int horizontalBarIdA = ViewIds.scrollSliderA;
        setupHorizontalBarById(horizontalBarIdA);
        final int horizontalBarIdB = ViewIds.scrollSliderB;
        setupHorizontalBarById(horizontalBarIdB);
        final int horizontalBarIdC = ViewIds.rateSlider;
        setupHorizontalBarById(horizontalBarIdC);

        setupXyPadById(ViewIds.xyPad2);
        setupXyPadById(ViewIds.xyPad);

        setLabelTextColor(findView(ViewIds.synthCaption1));
        setLabelTextColor(findView(ViewIds.synthCaption2));

		// Section frames are styled with their title views; section 10 uses the optionThreeCaption
		// view as its title.
		styleViewDefault(findView(ViewIds.synthBackground), null);
		styleViewDefault(findView(ViewIds.sectionFrame1), findView(ViewIds.sectionFrame1Title));

		styleViewDefault(findView(ViewIds.sectionFrame2), findView(ViewIds.sectionFrame2Title));

		styleViewDefault(findView(ViewIds.sectionFrame3), findView(ViewIds.sectionFrame3Title));
		styleLabelBoxBottom(findView(ViewIds.sectionFrame3Caption1));
		styleLabelBoxBottom(findView(ViewIds.sampleValueLabel));
		styleLabelBoxBottom(findView(ViewIds.sectionFrame3Caption2));
		final float zeroMargin = scaleDp(2);
		// The row view gets spacingSum for its first and third margins and the scaled 2 dp value
		// for its second and fourth; the column views below swap the two.
		styleRowView(findView(ViewIds.sectionFrame3Row), spacingSum, zeroMargin, spacingSum, zeroMargin);

		styleViewDefault(findView(ViewIds.sectionFrame4), findView(ViewIds.sectionFrame4Title));
		styleLabelBoxBottom(findView(ViewIds.sectionFrame4Caption));
		styleColumnView(findView(ViewIds.sectionFrame4Column), zeroMargin, spacingSum, zeroMargin, spacingSum);

		styleViewDefault(findView(ViewIds.sectionFrame5), findView(ViewIds.sectionFrame5Title));
		styleLabelBoxBottom(findView(ViewIds.sectionFrame5Caption));
		styleColumnView(findView(ViewIds.sectionFrame5Column), zeroMargin, spacingSum, zeroMargin, spacingSum);

		styleViewDefault(findView(ViewIds.sectionFrame6), findView(ViewIds.sectionFrame6Title));
		styleViewDefault(findView(ViewIds.sectionFrame7), findView(ViewIds.sectionFrame7Title));
		styleViewDefault(findView(ViewIds.sectionFrame8), findView(ViewIds.sectionFrame8Title));
		styleViewDefault(findView(ViewIds.sectionFrame9), findView(ViewIds.sectionFrame9Title));
		styleViewDefault(findView(ViewIds.sectionFrame10), findView(ViewIds.optionThreeCaption));
		styleViewDefault(findView(ViewIds.sectionFrame11), findView(ViewIds.sectionFrame11Title));

		// Panels are built only after all styling. buildEffectsPanel also builds the keyboard, and
		// setupTrackButtons and buildMixerPanel follow buildSynthPanel.
		buildEffectsPanel();
		buildSynthPanel();
        setupTrackButtons();
        buildMixerPanel();

		// On tablet layouts the header is removed from the root, and the top bar's bottom margin
		// is set to 1.5 times its top margin, so 10 px gives 15. The mixer and effects-edit
		// buttons are shown disabled with their icons loaded at filter argument 4, and the menu
		// area is hidden. No mixer section or MIDI panel is set up here.
		if (AppState.tabletLayout) {
			LinearLayout parent = (LinearLayout) findView(ViewIds.synthRoot);
			parent.removeView(findView(ViewIds.synthHeader));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findView(ViewIds.synthTopBar).getLayoutParams();
			params.bottomMargin = (int) (params.topMargin * 1.5f);

			CustomPaddingButton btn = (CustomPaddingButton) findView(ViewIds.mixerButton);
			setBackgroundCompat(btn, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tmixer.png", 4)));
			styleMenuButton(btn, resources.getString(StringIds.mixerLabel));
			btn.setEnabled(false);
			
			btn = (CustomPaddingButton) findView(ViewIds.effectsEditButton);
			setBackgroundCompat(btn, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxedit.png", 4)));
			styleMenuButton(btn, resources.getString(StringIds.effectsEditLabel));
			btn.setEnabled(false);

            findView(ViewIds.synthMenuArea).setVisibility(View.GONE);
            findView(ViewIds.synthMenuSpacer).setVisibility(View.INVISIBLE);
		}
		else {
			CustomPaddingButton btn = (CustomPaddingButton) findView(ViewIds.mixerButton);

			setBackgroundCompat(btn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tmixer.png", false)));
			styleMenuButton(btn, resources.getString(StringIds.mixerLabel));
			btn.setOnClickListener(new SendPrimaryClickListener(this));
			
			btn = (CustomPaddingButton) findView(ViewIds.effectsEditButton);

			setBackgroundCompat(btn, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tefxedit.png", false)));
			styleMenuButton(btn, resources.getString(StringIds.effectsEditLabel));

			btn.setOnClickListener(new SendSecondaryClickListener(this));
			btn.setOnLongClickListener(new SendSecondaryLongClickListener(this));

			buildMixerSection();

            setupMidiPanel();
		}

		// Menu buttons are set up last, on both layouts.
		setupMenuButtons();
    }

    /**
     * Tears down what setOverlay wired. The superclass runs first, then the ticker is stopped and
     * the engine bindings are released.
     */
    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();

        // Stops the timer before the views are released, so no progress tick runs against them. The
        // display host and rows are bound, and so released, only on non-tablet layouts.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        if (audioEngineRef != null) {
            if (!AppState.tabletLayout) {
                audioEngineRef.detachDisplayHost();
                audioEngineRef.clearRows();
            }
	        // clearViews2 runs on every layout, unlike the two calls above it.
	        audioEngineRef.clearViews2();
        }
    }
}
