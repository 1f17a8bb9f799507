/*
 * Builds the mixer screen's controls when setOverlay is called, and hands each group of views to
 * audioEngineRef through a bind method so the engine can drive them. setOverlay runs the setup in
 * a fixed order. First come the two keyboard panels (top compact, bottom with wheels and extra
 * buttons), then twelve track buttons, then the solo/mute and effect-switch controls. Last come
 * the layout-specific mixer and effect-edit buttons and, outside the tablet layout, the number
 * display and MIDI panel. refreshIfNeeded releases the bound views again, and clicks go to small
 * listener classes that call back into this screen.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomTextView;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseAwareButton;
import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.KeyButtonState;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.SwitchButtonState;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;

public abstract class AbstractMixerScreen extends SynthEditorDialogs {
    public AbstractMixerScreen(GstomperBaseActivity activity, int screenId) {
        super(activity, screenId);
    }

    /**
     * Builds the state for one piano key. The button is found under root by id, both drawables are
     * stored in the KeyButtonState, and the released drawable is applied now. The note name
     * becomes labelPrefix; half-note keys pass null, so they get no prefix and keep the button's
     * default text colours.
     */
    private KeyButtonState createNoteButton(int id, Drawable pressedDrawable, Drawable releasedDrawable, String note, View root) {
        KeyButtonState key = new KeyButtonState();
        ReleaseAwarePaddingButton noteButton = (ReleaseAwarePaddingButton) root.findViewById(id);
        key.pressedDrawable = pressedDrawable;
        key.releasedDrawable = releasedDrawable;
        setBackgroundCompat(noteButton, key.releasedDrawable);
        key.textScale = 0.027f;
        noteButton.setWidthScale(0.27f);
        noteButton.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        noteButton.setPaddingBottom(0.027f);
        key.keyButton = noteButton;
        key.labelPrefix = note;
        if (note != null) {
            noteButton.setTextColors(AppState.textColor, AppState.backColor, AppState.lineColor);
        }
        return key;
    }

    /**
     * Registers all 17 keys with addClickView. Each index from 0 to 16 appears exactly once, so
     * buildParamMenu must have filled every slot first, or the keyButton dereference throws
     * NullPointerException. The two lists follow the slot layout set by the labels in
     * buildParamMenu: full notes at 0 C, 2 D, 4 E, 5 F, 7 G, 9 A, 11 B, 12 C, 14 D, 16 E and half
     * notes in the gaps.
     */
    private void initNoteButtons(KeyButtonState[] keys) {
        // half-note keys first, then the full-note keys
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
     * Builds the KeyboardState for the panel under rootLayout. With showFullControls true it adds
     * three styled wheels, two mode buttons and three aux buttons. With false it hides those
     * groups and shows three placeholders instead. In both cases it adds the 17 keys, the up/down
     * buttons and the octave label, and registers the keys last.
     */
    private KeyboardState buildParamMenu(int rootLayout, boolean showFullControls) {
        Resources res = getResources();
        KeyboardState state = new KeyboardState();
        // Slot i is i semitones above the lowest key: the ten labelled slots 0, 2, 4, 5, 7, 9, 11,
        // 12, 14 and 16 read C D E F G A B C D E. The other seven slots hold unlabelled half-note
        // keys.
        KeyButtonState[] keys = new KeyButtonState[17];

        View root = findView(rootLayout);

        // Half-note keys get the halfnote on/off drawables and a null note, so createNoteButton
        // gives them no label prefix or text colours.
        keys[1] = createNoteButton(ViewIds.pianoKey1, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[3] = createNoteButton(ViewIds.pianoKey3, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[6] = createNoteButton(ViewIds.pianoKey6, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[8] = createNoteButton(ViewIds.pianoKey8, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[10] = createNoteButton(ViewIds.pianoKey10, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[13] = createNoteButton(ViewIds.pianoKey13, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);
        keys[15] = createNoteButton(ViewIds.pianoKey15, DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_halfnote_off.9.png", true), null, root);

        // Full-note keys are labelled from string resources; slots 12, 14 and 16 reuse the C, D
        // and E names because the keyboard runs past one octave.
        keys[0]=createNoteButton(ViewIds.pianoKey0, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteC),root);
        keys[2]=createNoteButton(ViewIds.pianoKey2, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteD),root);
        keys[4]=createNoteButton(ViewIds.pianoKey4, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteE),root);
        keys[5]=createNoteButton(ViewIds.pianoKey5, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteF),root);
        keys[7]=createNoteButton(ViewIds.pianoKey7, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteG),root);
        keys[9]=createNoteButton(ViewIds.pianoKey9, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteA),root);
        keys[11]=createNoteButton(ViewIds.pianoKey11, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteB),root);
        keys[12]=createNoteButton(ViewIds.pianoKey12, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteC),root);
        keys[14]=createNoteButton(ViewIds.pianoKey14, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteD),root);
        keys[16]=createNoteButton(ViewIds.pianoKey16, DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_on.9.png", true), DrawableLoader.loadDrawableMaybeFilter("pkey_fullnote_off.9.png", true), res.getString(StringIds.noteE),root);

        state.keys = keys;

        if (showFullControls) {
            state.firstWheel = (VerticalWheel) root.findViewById(ViewIds.firstWheel);
            styleWheel(state.firstWheel, root.findViewById(ViewIds.firstWheelLabel), root.findViewById(ViewIds.firstWheelValue));
            addLongPressView(state.firstWheel);

            state.secondWheel = (VerticalWheel) root.findViewById(ViewIds.secondWheel);
            styleWheel(state.secondWheel, root.findViewById(ViewIds.secondWheelLabel), root.findViewById(ViewIds.secondWheelValue));
            addLongPressView(state.secondWheel);

            state.thirdWheel = (VerticalWheel) root.findViewById(ViewIds.thirdWheel);
            styleWheel(state.thirdWheel, root.findViewById(ViewIds.thirdWheelLabel), root.findViewById(ViewIds.thirdWheelValue));
            addLongPressView(state.thirdWheel);

            // modeViewTwo is the same thirdWheelValue view that styleWheel received just above, so
            // both references point to one view.
            state.modeViewTwo = root.findViewById(ViewIds.thirdWheelValue);

            // Of the controls built in this branch only modeViewZero is registered through
            // addClickView; the wheels, the toggle and the three aux buttons go through
            // addLongPressView.
            state.modeViewZero = (ReleaseAwareButton) root.findViewById(ViewIds.modeButtonZero);
            setBackgroundCompat(state.modeViewZero, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
            state.modeViewZero.setWidthScale(0.35f);
            state.modeViewZero.setText(res.getString(StringIds.modeZeroLabel));
            addClickView(state.modeViewZero);

            state.modeViewOne = (CustomToggleButton) root.findViewById(ViewIds.modeToggleOne);
            setBackgroundCompat(state.modeViewOne, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
            state.modeViewOne.setLabelScale(0.35f);
            state.modeViewOne.setText(res.getString(StringIds.modeOneLabel));
            addLongPressView(state.modeViewOne);

            // The three aux buttons share the small on/off background and a 0.67 fixed scale;
            // bindPanelListeners later gives click listeners only to A and B.
            state.auxButtonA = (CustomButton) root.findViewById(ViewIds.pitchBendButton);
            setBackgroundCompat(state.auxButtonA, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
            state.auxButtonA.setFixedScale(0.67f);
            state.auxButtonA.setText(res.getString(StringIds.pitchBendLabel));
            addLongPressView(state.auxButtonA);

            state.auxButtonB = (CustomButton) root.findViewById(ViewIds.morphGroupButton);
            setBackgroundCompat(state.auxButtonB, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
            state.auxButtonB.setFixedScale(0.67f);
            state.auxButtonB.setText(res.getString(StringIds.morphGroupLabel));
            addLongPressView(state.auxButtonB);

            state.auxButtonC = (CustomButton) root.findViewById(ViewIds.auxButton);
            setBackgroundCompat(state.auxButtonC, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null));
            state.auxButtonC.setFixedScale(0.67f);
            state.auxButtonC.setText(res.getString(StringIds.auxLabel));
            addLongPressView(state.auxButtonC);
        } else {
            // Compact mode sets the three full-control groups to GONE and makes three placeholder
            // views visible with a plain off background. None of the wheel, mode or aux fields are
            // assigned in this branch.
            root.findViewById(ViewIds.fullControlsFirst).setVisibility(View.GONE);
            root.findViewById(ViewIds.fullControlsSecond).setVisibility(View.GONE);
            root.findViewById(ViewIds.fullControlsThird).setVisibility(View.GONE);

            View addOne = root.findViewById(ViewIds.placeholderOne);
            addOne.setVisibility(View.VISIBLE);
            setBackgroundCompat(addOne, DrawableLoader.loadDrawable("rbutton_off.9.png"));
            addLongPressView(addOne);
            View addTwo = root.findViewById(ViewIds.placeholderTwo);
            addTwo.setVisibility(View.VISIBLE);
            setBackgroundCompat(addTwo, DrawableLoader.loadDrawable("rbutton_off.9.png"));
            addLongPressView(addTwo);
            View addThree = root.findViewById(ViewIds.placeholderThree);
            addThree.setVisibility(View.VISIBLE);
            setBackgroundCompat(addThree, DrawableLoader.loadDrawable("rbutton_off.9.png"));
            addLongPressView(addThree);
        }

        // Built in both modes: the up and down buttons layer their arrow icons over the same
        // flagged on/off background.
        state.upButton = (CustomButton) root.findViewById(ViewIds.upButton);
        addLongPressView(state.upButton);
        setBackgroundCompat(state.upButton, DrawableFilters.layerDrawables(DrawableLoader.createFlaggedStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false, false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tup.png", false)));

        state.downButton = (CustomButton) root.findViewById(ViewIds.downButton);
        addLongPressView(state.downButton);
        setBackgroundCompat(state.downButton, DrawableFilters.layerDrawables(DrawableLoader.createFlaggedStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false, false), DrawableFilters.createToggleDrawable("rbutton_ppansmall_tdown.png", false)));

        state.octaveLabel = (CustomTextView) root.findViewById(ViewIds.octaveLabel);
        styleScreenButton(state.octaveLabel, state.octaveLabel, 0);
        state.octaveLabel.setWidthScale(0.5f);

        // Registration comes after every key slot has been filled above.
        initNoteButtons(keys);

        return state;
    }

    /**
     * The top panel is built compact and the bottom panel full. bindPanelListeners reads
     * auxButtonA and auxButtonB only from bottom, because only a full panel assigns them.
     */
    private void setupMixerPanels() {
        KeyboardState top = buildParamMenu(ViewIds.topKeyboardPanel, false);
        KeyboardState bottom = buildParamMenu(ViewIds.bottomKeyboardPanel, true);

        bindPanelListeners(top, bottom);
    }

    /**
     * Attaches listeners before passing both states to bindKeyboards. auxButtonC and every control
     * of the top panel get no click listener here.
     */
    void bindPanelListeners(KeyboardState top, KeyboardState bottom) {
        bottom.auxButtonA.setOnClickListener(new PitchBendClickListener(this));
        bottom.auxButtonB.setOnClickListener(new MorphGroupClickListener(this));

        audioEngineRef.bindKeyboards(top, bottom);
    }

    /**
     * Wraps the number display view in a NumberLabel and passes it with createLeds() to bindRows.
     * setOverlay calls this only outside the tablet layout, the same condition under which
     * refreshIfNeeded calls clearRows.
     */
    protected void initTextDisplay() {
        NumberLabel numberLabel = new NumberLabel();
        numberLabel.label = (DynamicTextView) findView(ViewIds.numberDisplay);

        audioEngineRef.bindRows(createLeds(), numberLabel);
    }

    /**
     * Sets up two controls and passes them to bindSwitchPanel. The solo/mute button gets four
     * icon/label pairs: default, alternate, inactive and active. A SwitchButtonState holds the
     * effect switch button with eight backgrounds and the panic button with an off and an on
     * background. Both buttons and the panic button get tooltips on the overlay.
     */
    void createSoloMuteButtons() {
        Resources res = getResources();

        MultiStateButton multiButton = new MultiStateButton();
        multiButton.button = (CustomButton) findLongPressView(ViewIds.soloMuteButton);
        multiButton.button.initToolTip(overlay, getTypeface());

        multiButton.defaultIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
        multiButton.alternateIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
        multiButton.inactiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
        multiButton.activeIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), null);

        multiButton.alternateLabel = res.getString(StringIds.soloMuteAlternateLabel);
        multiButton.defaultLabel = res.getString(StringIds.soloMuteDefaultLabel);
        multiButton.inactiveLabel = res.getString(StringIds.soloMuteInactiveLabel);
        multiButton.activeLabel = res.getString(StringIds.soloMuteActiveLabel);

        SwitchButtonState layerButton = new SwitchButtonState();
        layerButton.switchButton = (CustomPaddingButton) findLongPressView(ViewIds.fxSwitchButton);
        styleMenuButton(layerButton.switchButton, res.getString(StringIds.fxSwitchLabel));
        layerButton.switchButton.initToolTip(overlay, getTypeface());

        // drawables[0] is layered on the off background for the minusOne states, and drawables[1]
        // to [3] on the on background for the zero, one and two states. Each state has a plain
        // variant and a selected "lcsel" variant; for example, oneOnDrawable is
        // rbutton_on_lc_lcsel with drawables[2].
        Drawable[] drawables = new Drawable[4];
        drawables[0] = DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tefxnone.png",3);
        drawables[1] = DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tefx1.png",0);
        drawables[2] = DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tefx2.png",0);
        drawables[3] = DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tefx3.png",0);

        layerButton.minusOneDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), drawables[0]);
        layerButton.minusOneOnDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc_lcsel.9.png"), drawables[0]);
        layerButton.zeroDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), drawables[1]);
        layerButton.zeroOnDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawables[1]);
        layerButton.oneDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), drawables[2]);
        layerButton.oneOnDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawables[2]);
        layerButton.twoDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), drawables[3]);
        layerButton.twoOnDrawable = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), drawables[3]);

        // The panic button is stored as stateButton in the same SwitchButtonState. Its off and on
        // drawables share the panic icon and differ only in their plain or selected background,
        // and the button starts with offDrawable.
        layerButton.stateButton = (CustomPaddingButton) findView(ViewIds.panicButton);
        layerButton.offDrawable = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFilters.createToggleDrawableAt(2,"rbutton_cmnland_tpanic.png",false));
        layerButton.onDrawable = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFilters.createToggleDrawableAt(2,"rbutton_cmnland_tpanic.png",false));
        setBackgroundCompat(layerButton.stateButton, layerButton.offDrawable);
        styleMenuButton(layerButton.stateButton, res.getString(StringIds.panicLabel));
        layerButton.stateButton.initToolTip(overlay, getTypeface());

        bindSoloMuteListeners(layerButton, multiButton);
    }

    /**
     * Only the solo/mute button gets a click listener here (ModeClickListener); the effect switch
     * and panic buttons are handed to bindSwitchPanel without one.
     */
    void bindSoloMuteListeners(SwitchButtonState layerButton, MultiStateButton multiButton) {
        multiButton.button.setOnClickListener(new ModeClickListener(this));

        audioEngineRef.bindSwitchPanel(layerButton, multiButton);
    }

    /**
     * Styles one option button in the mode dialog and decides whether it can be picked, by
     * comparing its mode with audioEngineRef.bankIndex. Example: with bankIndex 2, option 2 is
     * disabled and gets no listener. Options 0, 1 and 3 each get a ModeSelectClickListener that
     * sets that mode and dismisses the dialog.
     */
    private void clickMode(int viewId, int mode, View dialogRoot, Dialog dialog) {
        CustomButton button = (CustomButton) dialogRoot.findViewById(viewId);
        setBackgroundCompat(button, DrawableFilters.layerDrawables(DrawableLoader.createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false), null));
        button.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.topColors[0]);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setPaddingScaled(true);
        // the mode already in use cannot be selected again
        if (audioEngineRef.bankIndex == mode) {
            button.setEnabled(false);
        } else {
            button.setOnClickListener(new ModeSelectClickListener(this, mode, button, dialog));
        }
    }

    /**
     * Does nothing when inflateTrackPad returns null. Otherwise it reads trackPadDialog after
     * inflation and sets up all four options, 0 to 3, before show().
     */
    void showModeDialog() {
        View dialogRoot = inflateTrackPad(LayoutIds.trackPadDialog);
        if (dialogRoot == null) {
            return;
        }
        Dialog dialog = trackPadDialog;

        clickMode(ViewIds.modeOption0, 0, dialogRoot, dialog);
        clickMode(ViewIds.modeOption1, 1, dialogRoot, dialog);
        clickMode(ViewIds.modeOption2, 2, dialogRoot, dialog);
        clickMode(ViewIds.modeOption3, 3, dialogRoot, dialog);

        dialog.show();
    }

    /**
     * Removes the touch listener from the view, then fetches the same id again through
     * findLongPressView. It then stores the label view, two label icons and seven button icons.
     * The label icons are activeIcon from styleSolidTextView and inactiveIcon from
     * trackLabelBoxOffDrawable. The button starts with idleIcon as its background.
     */
    private TruncatedLabelButton createTrackButton(int buttonId, String text, int labelId) {
        TruncatedLabelButton trackButton = new TruncatedLabelButton(10);
        View base = findView(buttonId);
        removeTouchListener(base);
        trackButton.button = (CustomButton) findLongPressView(buttonId);
        trackButton.button.setText(text);
        trackButton.label = (DynamicSolidTwWithToolTip) findView(labelId);
        trackButton.activeIcon = styleSolidTextView(trackButton.label, 0);
        trackButton.inactiveIcon = trackLabelBoxOffDrawable(0);
        trackButton.disabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), null);
        trackButton.idleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), null);
        trackButton.selectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
        trackButton.primaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
        trackButton.secondaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
        trackButton.primarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_solo_lc.9.png"), null);
        trackButton.secondarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_mute_lc.9.png"), null);
        setBackgroundCompat(trackButton.button, trackButton.idleIcon);
        return trackButton;
    }

    /**
     * Creates twelve track buttons, each labelled with trackLabelFormat filled with that track's
     * name string. It then enables only the first StepSequencer.trackCount of them. Example: with
     * trackCount 8, buttons 0 to 7 stay enabled, and buttons 8 to 11 are disabled and show "-".
     * With 12 or more, all twelve stay enabled.
     */
    void setupTrackButtons() {
        Resources res = getResources();
        TruncatedLabelButton[] buttons = new TruncatedLabelButton[] {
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
        int buttonCount = buttons.length;
        for (int i = 0; i < buttonCount; i++) {
            // enabled and the argument to setEnabledFlag are the same comparison, so the flag and
            // the "-" text always agree.
            boolean enabled = i < StepSequencer.trackCount;
            buttons[i].setEnabledFlag(i < StepSequencer.trackCount);
            if (!enabled) {
                buttons[i].setFullText("-");
            }
        }
        // bindSlotRow receives the whole array, disabled buttons included, together with uiHandler
        // and refreshHandler.
        audioEngineRef.bindSlotRow(buttons, uiHandler, refreshHandler);
    }

    /**
     * Calls super.setOverlay first and then builds everything in order. That means the content
     * background, the progress bar, and the margins: margin3Alt above the header, and 4 and 3
     * scaled dp above the top and bottom keyboard panels. Then come the bottom label box, the
     * panels, track buttons and solo/mute controls. After that the layout branch runs, and
     * setupMenuButtons comes last in both layouts.
     */
    @Override
    public void setOverlay(RelativeLayout layout) {
        super.setOverlay(layout);

        Resources res = getResources();

        setBackgroundCompat(findView(ViewIds.contentLayout), DrawableCache.createDrawable(res));

        setupProgressBar();

        setViewMargins(findView(ViewIds.headerView), 0.0f, margin3Alt, 0.0f, 0.0f);

        setViewMargins(findView(ViewIds.bottomKeyboardPanel), 0.0f, scaleDp(3.0f), 0.0f, 0.0f);
        setViewMargins(findView(ViewIds.topKeyboardPanel), 0.0f, scaleDp(4.0f), 0.0f, 0.0f);

        styleLabelBoxBottom(findView(ViewIds.bottomLabelBox));

        setupMixerPanels();
        setupTrackButtons();
        createSoloMuteButtons();

        // Tablet layout: removes the header from the content layout and shows the mixer and
        // effect-edit buttons with disabled backgrounds. Both are disabled and get no listener.
        // initTextDisplay and setupMidiPanel are not called here.
        if (AppState.tabletLayout) {
            ((LinearLayout)findView(ViewIds.contentLayout)).removeView(findView(ViewIds.headerView));
            CustomPaddingButton button = (CustomPaddingButton) findView(ViewIds.mixerButton);
            setBackgroundCompat(button, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tmixer.png",4)));
            styleMenuButton(button, res.getString(StringIds.mixerLabel));
            button.setEnabled(false);
            CustomPaddingButton fxButton = (CustomPaddingButton) findView(ViewIds.fxEditButton);
            setBackgroundCompat(fxButton, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), DrawableFilters.loadFilteredDrawableAt(2,"rbutton_cmnland_tefxedit.png",4)));
            styleMenuButton(fxButton, res.getString(StringIds.fxEditLabel));
            fxButton.setEnabled(false);
        } else {
            CustomPaddingButton button = (CustomPaddingButton) findView(ViewIds.mixerButton);
            setBackgroundCompat(button, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2,"rbutton_cmnland_tmixer.png",false)));
            styleMenuButton(button, res.getString(StringIds.mixerLabel));
            button.setOnClickListener(new MixerClickListener(this));

            CustomPaddingButton fxButton = (CustomPaddingButton) findView(ViewIds.fxEditButton);
            setBackgroundCompat(fxButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFilters.createToggleDrawableAt(2,"rbutton_cmnland_tefxedit.png",false)));
            styleMenuButton(fxButton, res.getString(StringIds.fxEditLabel));
            fxButton.setOnClickListener(new EffectClickListener(this));

            initTextDisplay();
            setupMidiPanel();
        }

        setupMenuButtons();
    }

    /**
     * Calls super first and does nothing more when audioEngineRef is null. Outside the tablet
     * layout it detaches the display host and clears the rows, matching the bindRows that only
     * initTextDisplay performs in that layout. releaseViews runs in both layouts.
     */
    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();
        if (audioEngineRef != null) {
            if (!AppState.tabletLayout) {
                audioEngineRef.detachDisplayHost();
                audioEngineRef.clearRows();
            }
            audioEngineRef.releaseViews();
        }
    }
}
