/*
 * Builds and wires a mixer screen on top of the effect-picker dialog base. setOverlay styles the
 * container, creates three channel strips and a set of shared master controls, and builds twelve
 * slot buttons whose captions depend on the audio engine's keyboard mode. It then hands these
 * panels to audioEngineRef through bindPanels, setKeyPads and, on non-tablet layouts,
 * bindMixerRowsD. Several other methods open dialogs that list parameter names of the current
 * processors on modulators 0, 1 and 2, passing the item array to click listeners built with this
 * screen. refreshIfNeeded releases the key pads and, off tablets, the mixer rows and display host
 * from the engine.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;

import java.util.ArrayList;

/**
 * Abstract base that owns the mixer views built during setOverlay and the state its dialogs share.
 * The listener classes it creates all receive this instance, so they see channelStrips, fxItems,
 * handler and dialog2 through it.
 */
public abstract class MixerScreenBase extends EffectPickerDialog {
    /**
     * Filled by bindControls with the three strips in creation order, so index 0, 1 and 2 match
     * the modulator index used by updateChannel. It stays null until setOverlay has run
     * initMasterControls, and an updateChannel call before that throws NullPointerException.
     */
    MixerStripPanel[] channelStrips;
    /**
     * Each effect-list dialog builder replaces this with a new empty list before filling its
     * items, so nothing from a previous dialog is carried into the next one.
     */
    ArrayList fxItems;
    /**
     * A single UpdateHandler bound to this screen. initMasterControls stores it in
     * StepPanelControls.handler, so the controls handed to the engine post to this same handler.
     */
    final Handler handler = new UpdateHandler(this);
    /**
     * Cached menu dialog. While it is non-null, showMenuDialog builds nothing, and dismissDialog2
     * dismisses it without clearing the field, so something else must reset it before the menu can
     * open again.
     */
    Dialog dialog2 = null;

    /**
     * Passes the layout id straight to EffectPickerDialog; no views are looked up here. All view
     * setup waits for setOverlay.
     */
    public MixerScreenBase(GstomperBaseActivity context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Fallback for the optional delay and phase names in the list dialogs. orDash(null) gives "-",
     * while orDash("Depth") gives "Depth" unchanged; an empty string is also returned as is.
     */
    static String orDash(String text) {
        return text == null ? "-" : text;
    }

    /**
     * Builds one channel strip from a layout container. Every child is looked up with
     * stripView.findViewById rather than on the whole screen, so the three strips can share the
     * same child ids and each strip still gets its own views. Interactive children are registered
     * through addLongPressView, while the title label and the three meters are not.
     */
    private MixerStripPanel createChannelStrip(int layoutResId, String title) {
        Resources res = getResources();
        View stripView = findView(layoutResId);
        View titleView = stripView.findViewById(ViewIds.xI);
        // Styles the whole strip together with its title view. The same title view is fetched
        // again later as titleLabel.
        styleViewDefault(stripView, titleView);

        MixerStripPanel strip = new MixerStripPanel();
        strip.rootView = stripView.findViewById(ViewIds.nV);
        strip.panelView = stripView.findViewById(ViewIds.nW);

        strip.toggleButton = (CustomToggleButton) stripView.findViewById(ViewIds.bt);
        // Every background here is built by layering a state drawable with an optional overlay;
        // null means no overlay image.
        setBackgroundCompat(strip.toggleButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
        strip.toggleButton.setFixedScale(0.83f);
        strip.toggleButton.setText(res.getString(StringIds.lq));
        addLongPressView(strip.toggleButton);

        strip.xyPad = (XyPad) stripView.findViewById(ViewIds.BF);
        styleXyPad(strip.xyPad, true);
        addLongPressView(strip.xyPad);

        strip.leftSlider = (VerticalSeekBar) stripView.findViewById(ViewIds.uG);
        setupVerticalBarWithFlag(strip.leftSlider, true);
        addLongPressView(strip.leftSlider);

        strip.rightSlider = (VerticalSeekBar) stripView.findViewById(ViewIds.uH);
        setupVerticalBarWithFlag(strip.rightSlider, true);
        addLongPressView(strip.rightSlider);

        strip.leftLabel = (DynamicTextView) stripView.findViewById(ViewIds.xJ);
        addLongPressView(strip.leftLabel);

        strip.rightLabel = (DynamicTextView) stripView.findViewById(ViewIds.xK);
        addLongPressView(strip.rightLabel);

        strip.titleLabel = (DynamicTextView) stripView.findViewById(ViewIds.xI);

        strip.leftMeter = (VerticalProgressBar) stripView.findViewById(ViewIds.Ba);
        styleVerticalMeter(strip.leftMeter);

        strip.rightMeter = (VerticalProgressBar) stripView.findViewById(ViewIds.Bc);
        styleVerticalMeter(strip.rightMeter);

        strip.bottomMeter = (HorizontalProgressBar) stripView.findViewById(ViewIds.Bb);
        styleSmallHorizontalMeter(strip.bottomMeter);
        // The vertical margins are zeroed after styleSmallHorizontalMeter, so these zeros are the
        // final values even if the styling call set margins. The cast expects the meter's parent
        // to supply MarginLayoutParams; any other kind throws ClassCastException.
        ViewGroup.MarginLayoutParams meterParams =
                (ViewGroup.MarginLayoutParams) strip.bottomMeter.getLayoutParams();
        meterParams.topMargin = 0;
        meterParams.bottomMargin = 0;

        strip.leftButton = (CustomButton) stripView.findViewById(ViewIds.bs);
        setBackgroundCompat(strip.leftButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
        // The left button shows the caller's title. bindControls later gives it a
        // PageSelectListener carrying this strip's index.
        strip.leftButton.setText(title);

        strip.loopButton = (CustomToggleButton) stripView.findViewById(ViewIds.bq);
        // The loop, mute and solo buttons each keep two drawables on the strip: a state drawable
        // that is applied now and a disabled-look drawable stored for later swaps. Each pair is
        // created separately per button, so no Drawable instance is shared between two views.
        strip.selectedIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        strip.meterIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
        setBackgroundCompat(strip.loopButton, strip.selectedIcon);
        strip.loopButton.setText(res.getString(StringIds.lh));
        addLongPressView(strip.loopButton);

        strip.muteButton = (CustomToggleButton) stripView.findViewById(ViewIds.bj);
        strip.bandIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        strip.gainIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
        setBackgroundCompat(strip.muteButton, strip.bandIcon);
        strip.muteButton.setText(res.getString(StringIds.jk));
        addLongPressView(strip.muteButton);

        strip.soloButton = (CustomToggleButton) stripView.findViewById(ViewIds.bk);
        strip.panIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
        strip.muteIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
        setBackgroundCompat(strip.soloButton, strip.panIcon);
        strip.soloButton.setText(res.getString(StringIds.jR));
        addLongPressView(strip.soloButton);

        strip.lockButton = (CustomButton) stripView.findViewById(ViewIds.bl);
        strip.lockButton.initToolTip(overlay, getTypeface());
        // Three sets of seven icons follow, indexed 0 to 6. The same index always pairs with the
        // same overlay image. The active set uses the lc background pair, the pressed set uses the
        // lc_lcsel pair, and the idle set uses the disabled lc background with the image loaded
        // through filter argument 4.
        strip.activeIcon0 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_ttriangle.png", false));
        strip.activeIcon1 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tsaw.png", false));
        strip.activeIcon2 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tpulse.png", false));
        strip.activeIcon3 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_trandom.png", false));
        strip.activeIcon4 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
        strip.activeIcon5 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
        strip.activeIcon6 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png",false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tsine.png", false));
        strip.pressedIcon0 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_ttriangle.png", false));
        strip.pressedIcon1 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tsaw.png", false));
        strip.pressedIcon2 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tpulse.png", false));
        strip.pressedIcon3 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_trandom.png", false));
        strip.pressedIcon4 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
        strip.pressedIcon5 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
        strip.pressedIcon6 = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png",
                        "rbutton_off_lc_lcsel.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_efxland_tsine.png", false));
        strip.idleIcon0 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_ttriangle.png", 4));
        strip.idleIcon1 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_tsaw.png", 4));
        strip.idleIcon2 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_tpulse.png", 4));
        strip.idleIcon3 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_trandom.png", 4));
        strip.idleIcon4 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_trandomsmooth.png", 4));
        strip.idleIcon5 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_ttriplepeak.png", 4));
        strip.idleIcon6 = DrawableFilters.layerDrawables(
                DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
                DrawableFilters.loadFilteredDrawable("rbutton_efxland_tsine.png", 4));
        // The lock button starts on activeIcon0. The other twenty icons are only stored on the
        // strip for code that later switches them.
        setBackgroundCompat(strip.lockButton, strip.activeIcon0);
        addLongPressView(strip.lockButton);

        strip.modeButton = (CustomButton) stripView.findViewById(ViewIds.bm);
        // No background is applied to the mode button here. Only the two candidate drawables are
        // stored, with modeIcon0 on the on image and modeIcon1 on the off image.
        strip.modeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        strip.modeIcon0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
        strip.modeButton.setText(res.getString(StringIds.kv));
        addLongPressView(strip.modeButton);

        strip.rightButton = (CustomButton) stripView.findViewById(ViewIds.bn);
        strip.rightModeIcon0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        strip.rightModeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on2.9.png"), null);
        strip.rightButton.setText(res.getString(StringIds.kw));
        // Text colours come from slot 0 of the AppState colour arrays. The secondary toggle in
        // initMasterControls follows the same pattern but uses topColors instead of midColors.
        strip.rightButton.setTextColors(AppState.midColors[0], AppState.borderColors[0], AppState.textColors[0]);
        addLongPressView(strip.rightButton);

        strip.trackButton = (CustomToggleButton) stripView.findViewById(ViewIds.bg);
        setBackgroundCompat(strip.trackButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
        strip.trackButton.setText(res.getString(StringIds.if__2));
        addLongPressView(strip.trackButton);

        return strip;
    }

    /**
     * Creates the three strips from the pU, pV and pW containers in that order, so their array
     * positions fix the page index and modulator index each one stands for. It then builds the
     * master StepPanelControls and passes both to bindControls. It uses overlay for tooltips, so
     * it must run after super.setOverlay.
     */
    private void initMasterControls() {
        Resources res = getResources();
        MixerStripPanel[] strips = new MixerStripPanel[3];
        strips[0] = createChannelStrip(ViewIds.pU, res.getString(StringIds.jr));
        strips[1] = createChannelStrip(ViewIds.pV, res.getString(StringIds.js));
        strips[2] = createChannelStrip(ViewIds.pW, res.getString(StringIds.jt));

        StepPanelControls controls = new StepPanelControls();

        // Controls fetched with findLongPressView differ from those fetched with plain findView,
        // such as paddingButton, timeLabel and iconView. Which lookup is used decides how a view
        // is registered for input.
        controls.pageToggle = (CustomPaddingToggleButton) findLongPressView(ViewIds.eR);
        setBackgroundCompat(controls.pageToggle, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true),
                DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tlockmaster.png", true)));
        styleMenuToggleButton(controls.pageToggle, res.getString(StringIds.jW));

        // The padding button gets no listener here; bindControls attaches OptionsClickListener2 to
        // it.
        controls.paddingButton = (CustomPaddingButton) findView(ViewIds.eM);
        styleMenuButton(controls.paddingButton, res.getString(StringIds.hW));
        setBackgroundCompat(controls.paddingButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
                DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false)));

        controls.primaryToggle = (CustomToggleButton) findLongPressView(ViewIds.bD);
        controls.primaryToggle.initToolTip(overlay, getTypeface());
        // The primary toggle keeps an off and an on background, differing only in the lc versus
        // lc_lcsel pair. It starts on offIcon.
        controls.offIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        controls.onIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        setBackgroundCompat(controls.primaryToggle, controls.offIcon);
        // Two text lines are allowed, so a longer label wraps instead of being cut to one line.
        controls.primaryToggle.setMaxLines(2);
        controls.primaryToggle.setText(res.getString(StringIds.is));

        controls.tertiaryToggle = (CustomToggleButton) findLongPressView(ViewIds.jc);
        controls.tertiaryToggle.initToolTip(overlay, getTypeface());
        controls.tertiaryIdleIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
        controls.tertiaryActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
        setBackgroundCompat(controls.tertiaryToggle, controls.tertiaryIdleIcon);
        controls.tertiaryToggle.setMaxLines(2);
        controls.tertiaryToggle.setText(res.getString(StringIds.jg));

        controls.timeLabel = (DynamicTextView) findView(ViewIds.Ak);
        setDimTextColor(controls.timeLabel);

        // The enabled and disabled drawables are stored without being applied. The view starts
        // with whatever background its layout gave it.
        controls.iconView = findView(ViewIds.ur);
        controls.iconEnabled = DrawableLoader.loadDrawable("rbutton_screen_v.9.png");
        controls.iconDisabled = DrawableLoader.loadDrawable("rbutton_screen_v_disabled.9.png");

        controls.leftButton = (CustomButton) findLongPressView(ViewIds.ff);
        setBackgroundCompat(controls.leftButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawableWithDisabled(
                        "rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_cmnland_tup.png", false)));

        controls.rightButton = (CustomButton) findLongPressView(ViewIds.hT);
        setBackgroundCompat(controls.rightButton, DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawableWithDisabled(
                        "rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
                DrawableFilters.createToggleDrawable("rbutton_cmnland_tdown.png", false)));

        // Three icon and text pairs are prepared for this button, but none is applied here. Its
        // text and background stay as the layout set them until the engine picks a pair.
        controls.iconTextButton = (CustomButton) findLongPressView(ViewIds.kg);
        controls.mainIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
        controls.altIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
        controls.thirdIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_playsound.9.png"), null);
        controls.mainText = res.getString(StringIds.kp);
        controls.altText = res.getString(StringIds.ld);
        controls.thirdText = res.getString(StringIds.kD);

        controls.secondaryToggle = (CustomPaddingToggleButton) findLongPressView(ViewIds.eY);
        styleMenuToggleButton(controls.secondaryToggle, res.getString(StringIds.ko));
        controls.secondaryToggle.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.textColors[0]);
        controls.secondaryToggle.initToolTip(overlay, getTypeface());
        // Both backgrounds carry the same overlay image and differ only in the base pair. The on
        // and off states therefore show the same picture with a different frame.
        controls.offIcon2 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true),
                DrawableFilters.createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
        controls.onIcon2 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true),
                DrawableFilters.createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
        setBackgroundCompat(controls.secondaryToggle, controls.offIcon2);

        controls.auxButton = (CustomButton) findLongPressView(ViewIds.kh);
        setBackgroundCompat(controls.auxButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable(
                "rbutton_on.9.png", "rbutton_off.9.png", false), null));
        controls.auxButton.setText(res.getString(StringIds.lk));

        controls.levelButton = (CustomPaddingButton) findLongPressView(ViewIds.bh);
        styleMenuButton(controls.levelButton, res.getString(StringIds.jy));
        // Four level icons: level 0 uses the off base with filter argument 3, and levels 1 to 3
        // use the on base with argument 0. None is applied here.
        controls.iconLevel0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable(
                "rbutton_off.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxchnoff.png", 3));
        controls.iconLevel1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable(
                "rbutton_on.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxchn12.png", 0));
        controls.iconLevel2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable(
                "rbutton_on.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxchn23.png", 0));
        controls.iconLevel3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable(
                "rbutton_on.9.png"), DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxchn123.png", 0));
        // The controls share the screen's single handler, so updates from the engine side go
        // through the handler created with this instance.
        controls.handler = handler;
        bindControls(strips, controls);
    }

    /**
     * Builds one slot panel around a button and its label. The button's existing touch listener is
     * removed before findClickView fetches the same view. Seven background candidates are stored:
     * four plain ones (disabled, off, solo, mute) and three that pair the playsound image with
     * off, solo or mute. The button starts on altOffIcon.
     */
    private StateButtonPanel createSlotStrip(int buttonId, String description, int labelId) {
        StateButtonPanel panel = new StateButtonPanel(9);
        removeTouchListener(findView(buttonId));
        panel.button = (CustomButton) findClickView(buttonId);
        panel.button.setText(description);
        panel.label = (DynamicSolidTextView) findView(labelId);
        // The label's on drawable is whatever styleSolidTextView returns for style 0. The off
        // drawable comes from trackLabelBoxOffDrawable(0), so the panel can switch label looks
        // without restyling.
        panel.labelOnIcon = styleSolidTextView(panel.label, 0);
        panel.labelOffIcon = trackLabelBoxOffDrawable(0);
        panel.idleIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
        panel.offIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
        panel.pressedIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo.9.png"), null);
        panel.onIcon =
                DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute.9.png"), null);
        panel.altOffIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
        panel.altPressedIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
        panel.altOnIcon = DrawableFilters.layerDrawables(
                DrawableLoader.createStateDrawable("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
        setBackgroundCompat(panel.button, panel.altOffIcon);
        return panel;
    }

    /**
     * Reads the engine's keyboardMode and builds twelve slot panels on the same twelve button and
     * label id pairs in every mode. Only the captions differ: mode 0 formats hn with the q to B
     * strings, mode 1 formats hn with C to N, and mode 2 formats hK with q to B. Any other mode
     * leaves every array entry null. Each call creates new panels and passes them to the engine
     * through setKeyPads.
     */
    void buildSlotButtons() {
        Resources res = getResources();
        StateButtonPanel[] panels = new StateButtonPanel[12];
        int mode = audioEngineRef.keyboardMode;

        switch (mode) {
            case 0: {
                panels[0] = createSlotStrip(ViewIds.jU, res.getString(StringIds.hn, res.getString(StringIds.q)), ViewIds.Ax);
                panels[1] = createSlotStrip(ViewIds.jV, res.getString(StringIds.hn, res.getString(StringIds.r)), ViewIds.Ay);
                panels[2] = createSlotStrip(ViewIds.jW, res.getString(StringIds.hn, res.getString(StringIds.s)), ViewIds.Az);
                panels[3] = createSlotStrip(ViewIds.jX, res.getString(StringIds.hn, res.getString(StringIds.t)), ViewIds.AA);
                panels[4] = createSlotStrip(ViewIds.jY, res.getString(StringIds.hn, res.getString(StringIds.u)), ViewIds.AB);
                panels[5] = createSlotStrip(ViewIds.jZ, res.getString(StringIds.hn, res.getString(StringIds.v)), ViewIds.AC);
                panels[6] = createSlotStrip(ViewIds.ka, res.getString(StringIds.hn, res.getString(StringIds.w)), ViewIds.AD);
                panels[7] = createSlotStrip(ViewIds.kb, res.getString(StringIds.hn, res.getString(StringIds.x)), ViewIds.AE);
                panels[8] = createSlotStrip(ViewIds.kc, res.getString(StringIds.hn, res.getString(StringIds.y)), ViewIds.AF);
                panels[9] = createSlotStrip(ViewIds.kd, res.getString(StringIds.hn, res.getString(StringIds.z)), ViewIds.AG);
                panels[10] = createSlotStrip(ViewIds.ke, res.getString(StringIds.hn, res.getString(StringIds.A)), ViewIds.AH);
                panels[11] = createSlotStrip(ViewIds.kf, res.getString(StringIds.hn, res.getString(StringIds.B)), ViewIds.AI);
                break;
            }
            case 1:
                panels[0] = createSlotStrip(ViewIds.jU, res.getString(StringIds.hn, res.getString(StringIds.C)), ViewIds.Ax);
                panels[1] = createSlotStrip(ViewIds.jV, res.getString(StringIds.hn, res.getString(StringIds.D)), ViewIds.Ay);
                panels[2] = createSlotStrip(ViewIds.jW, res.getString(StringIds.hn, res.getString(StringIds.E)), ViewIds.Az);
                panels[3] = createSlotStrip(ViewIds.jX, res.getString(StringIds.hn, res.getString(StringIds.F)), ViewIds.AA);
                panels[4] = createSlotStrip(ViewIds.jY, res.getString(StringIds.hn, res.getString(StringIds.G)), ViewIds.AB);
                panels[5] = createSlotStrip(ViewIds.jZ, res.getString(StringIds.hn, res.getString(StringIds.H)), ViewIds.AC);
                panels[6] = createSlotStrip(ViewIds.ka, res.getString(StringIds.hn, res.getString(StringIds.I)), ViewIds.AD);
                panels[7] = createSlotStrip(ViewIds.kb, res.getString(StringIds.hn, res.getString(StringIds.J)), ViewIds.AE);
                panels[8] = createSlotStrip(ViewIds.kc, res.getString(StringIds.hn, res.getString(StringIds.K)), ViewIds.AF);
                panels[9] = createSlotStrip(ViewIds.kd, res.getString(StringIds.hn, res.getString(StringIds.L)), ViewIds.AG);
                panels[10] = createSlotStrip(ViewIds.ke, res.getString(StringIds.hn, res.getString(StringIds.M)), ViewIds.AH);
                panels[11] = createSlotStrip(ViewIds.kf, res.getString(StringIds.hn, res.getString(StringIds.N)), ViewIds.AI);
                break;
            case 2:
                panels[0] = createSlotStrip(ViewIds.jU, res.getString(StringIds.hK, res.getString(StringIds.q)), ViewIds.Ax);
                panels[1] = createSlotStrip(ViewIds.jV, res.getString(StringIds.hK, res.getString(StringIds.r)), ViewIds.Ay);
                panels[2] = createSlotStrip(ViewIds.jW, res.getString(StringIds.hK, res.getString(StringIds.s)), ViewIds.Az);
                panels[3] = createSlotStrip(ViewIds.jX, res.getString(StringIds.hK, res.getString(StringIds.t)), ViewIds.AA);
                panels[4] = createSlotStrip(ViewIds.jY, res.getString(StringIds.hK, res.getString(StringIds.u)), ViewIds.AB);
                panels[5] = createSlotStrip(ViewIds.jZ, res.getString(StringIds.hK, res.getString(StringIds.v)), ViewIds.AC);
                panels[6] = createSlotStrip(ViewIds.ka, res.getString(StringIds.hK, res.getString(StringIds.w)), ViewIds.AD);
                panels[7] = createSlotStrip(ViewIds.kb, res.getString(StringIds.hK, res.getString(StringIds.x)), ViewIds.AE);
                panels[8] = createSlotStrip(ViewIds.kc, res.getString(StringIds.hK, res.getString(StringIds.y)), ViewIds.AF);
                panels[9] = createSlotStrip(ViewIds.kd, res.getString(StringIds.hK, res.getString(StringIds.z)), ViewIds.AG);
                panels[10] = createSlotStrip(ViewIds.ke, res.getString(StringIds.hK, res.getString(StringIds.A)), ViewIds.AH);
                panels[11] = createSlotStrip(ViewIds.kf, res.getString(StringIds.hK, res.getString(StringIds.B)), ViewIds.AI);
                break;
            default:
                break;
        }

        // Slots beyond the available voices or tracks are disabled and shown as "-"
        int count = panels.length;
        // Mode 0 enables slot i when i < defaultVoiceCount. Mode 1 shifts every slot up by twelve,
        // so with a defaultVoiceCount of 16, slots 0 to 3 (voices 12 to 15) are enabled and slots
        // 4 to 11 are disabled. Mode 2 compares i against trackCount instead.
        for (int i = 0; i < count; i++) {
            boolean enabled;
            switch (mode) {
                case 0:
                    enabled = i < StepSequencer.defaultVoiceCount;
                    break;
                case 1:
                    enabled = i + count < StepSequencer.defaultVoiceCount;
                    break;
                case 2:
                    enabled = i < StepSequencer.trackCount;
                    break;
                default:
                    enabled = false;
                    break;
            }
            // The enabled flag is applied before the label is overwritten, so a disabled slot
            // shows "-" instead of the caption set by createSlotStrip.
            panels[i].setEnabled(enabled);
            if (!enabled) {
                panels[i].setLabelText("-");
            }
        }

        // The panels reach the engine only after every one has been enabled or disabled, so the
        // engine never receives a panel whose state is still unset. refreshIfNeeded later releases
        // them with clearKeyPads.
        audioEngineRef.setKeyPads(panels);
    }

    /**
     * Gives each strip's left button a PageSelectListener carrying its array index and attaches
     * the options listener to the padding button. channelStrips is stored before bindPanels, so
     * the field is already set when the engine receives the panels.
     */
    private void bindControls(MixerStripPanel[] strips, StepPanelControls controls) {
        int length = strips.length;

        for (int i = 0; i < length; i++) {
            final MixerStripPanel strip = strips[i];
            strip.leftButton.setOnClickListener(new PageSelectListener(this, i));
        }

        controls.paddingButton.setOnClickListener(new OptionsClickListener2(this));
        channelStrips = strips;
        audioEngineRef.bindPanels(strips, controls);
    }

    /**
     * Runs only on non-tablet layouts. It binds the LED views from createLeds and the Aa number
     * label to the engine, which refreshIfNeeded releases again with clearMixerRowsD.
     */
    protected void initInfoView() {
        NumberLabel numberLabel = new NumberLabel();
        numberLabel.label = (DynamicTextView) findView(ViewIds.Aa);
        audioEngineRef.bindMixerRowsD(createLeds(), numberLabel);
    }

    /**
     * The index selects both the strip and the modulator, so it must be 0, 1 or 2 and setOverlay
     * must have filled channelStrips. The lock state is read from the current processor when one
     * exists and is false otherwise. The engine then redraws the strip from the processor,
     * flagsB[index] and that lock state.
     */
    final void updateChannel(int index) {
        MixerStripPanel strip = channelStrips[index];
        EfxProvider processor = audioEngineRef.getCurrentPattern().modulators[index].efxHost;
        // hasProcessor is checked first, so a modulator with no processor yields locked = false
        // instead of reading getCurrentProcessor.
        boolean locked = processor.hasProcessor() ? processor.getCurrentProcessor().locked : false;
        audioEngineRef.updateModRow(strip, processor, audioEngineRef.flagsB[index], locked);
    }

    /**
     * Opens the inherited effect picker for one channel. The FxSlotValueListener receives both the
     * channel's efxHost and its index, so a choice can be applied to that modulator.
     */
    void showEffectPicker(int channel) {
        EfxProvider processor = audioEngineRef.getCurrentPattern().modulators[channel].efxHost;
        show(new FxSlotValueListener(this, processor, channel));
    }

    /**
     * Lists sixteen entries: five per modulator, namely rate, depth, delay, phase and Bypass, at
     * offsets 0, 5 and 10, then "FX Chain" at 15. Entry p of effect k sits at 5k + p; for example,
     * FX2 phase is 5·1 + 3 = 8. Each modulator is expected to have a current processor, since its
     * names are read without the hasProcessor check that updateChannel makes. The dialog is
     * returned unshown.
     */
    Dialog createFxChainDialog() {
        fxItems = new ArrayList();
        Resources res = getResources();
        String[] items = new String[16];

        // The three processors are read once, when the dialog is built, so the item labels do not
        // follow processor changes made while the dialog is open.
        Effect fx1 = audioEngineRef.getCurrentPattern().modulators[0].efxHost.getCurrentProcessor();
        Effect fx2 = audioEngineRef.getCurrentPattern().modulators[1].efxHost.getCurrentProcessor();
        Effect fx3 = audioEngineRef.getCurrentPattern().modulators[2].efxHost.getCurrentProcessor();

        items[0] = "FX1: " + fx1.rateName;
        items[1] = "FX1: " + fx1.depthName;
        items[2] = "FX1: " + orDash(fx1.delayName);
        items[3] = "FX1: " + orDash(fx1.phaseName);
        items[4] = "FX1: Bypass";
        items[5] = "FX2: " + fx2.rateName;
        items[6] = "FX2: " + fx2.depthName;
        items[7] = "FX2: " + orDash(fx2.delayName);
        items[8] = "FX2: " + orDash(fx2.phaseName);
        items[9] = "FX2: Bypass";
        items[10] = "FX3: " + fx3.rateName;
        items[11] = "FX3: " + fx3.depthName;
        items[12] = "FX3: " + orDash(fx3.delayName);
        items[13] = "FX3: " + orDash(fx3.phaseName);
        items[14] = "FX3: Bypass";
        items[15] = "FX Chain";

        ListView list = new ListView(activity2);
        // Multiple-choice mode lets several rows stay checked at once. setItemsCanFocus(false)
        // keeps row clicks going to the item click listener rather than to child views.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        // A cache colour hint of 0 is transparent, so the list draws over the dialog's own
        // background while scrolling.
        list.setCacheColorHint(0);
        list.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items));
        list.setOnItemClickListener(new PatternSelectionListener(this, list, items));

        // The positive button's listener receives the same items array as the item click listener,
        // so both work on the same index layout. The negative button uses the shared
        // CANCEL_LISTENER.
        return new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.aD))
                .setView(list)
                .setPositiveButton(res.getString(StringIds.eU), new ParamSelectListener(this, items, res))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .create();
    }

    /**
     * Uses the same sixteen-item layout and index formula as createFxChainDialog. Only the dialog
     * title and the two listener classes differ, so the index mapping must stay identical between
     * the two methods.
     */
    Dialog createFxSelectDialog() {
        fxItems = new ArrayList();
        Resources res = getResources();
        String[] items = new String[16];

        Effect fx1 = audioEngineRef.getCurrentPattern().modulators[0].efxHost.getCurrentProcessor();
        Effect fx2 = audioEngineRef.getCurrentPattern().modulators[1].efxHost.getCurrentProcessor();
        Effect fx3 = audioEngineRef.getCurrentPattern().modulators[2].efxHost.getCurrentProcessor();

        items[0] = "FX1: " + fx1.rateName;
        items[1] = "FX1: " + fx1.depthName;
        items[2] = "FX1: " + orDash(fx1.delayName);
        items[3] = "FX1: " + orDash(fx1.phaseName);
        items[4] = "FX1: Bypass";
        items[5] = "FX2: " + fx2.rateName;
        items[6] = "FX2: " + fx2.depthName;
        items[7] = "FX2: " + orDash(fx2.delayName);
        items[8] = "FX2: " + orDash(fx2.phaseName);
        items[9] = "FX2: Bypass";
        items[10] = "FX3: " + fx3.rateName;
        items[11] = "FX3: " + fx3.depthName;
        items[12] = "FX3: " + orDash(fx3.delayName);
        items[13] = "FX3: " + orDash(fx3.phaseName);
        items[14] = "FX3: Bypass";
        items[15] = "FX Chain";

        ListView list = new ListView(activity2);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setItemsCanFocus(false);
        list.setFastScrollEnabled(false);
        list.setCacheColorHint(0);
        list.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items));
        list.setOnItemClickListener(new ParamSelectListenerC(this, list, items));

        return new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.dH))
                .setView(list)
                .setPositiveButton(res.getString(StringIds.eU), new ParamConfirmListener(this, items, res))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .create();
    }

    /**
     * Shows the view built by createOscilloscopeView right away instead of returning the dialog.
     * The positive button is handled by a CancelListener bound to this screen.
     */
    void showInfoDialog2() {
        Resources res = getResources();
        View dialogView = createOscilloscopeView();

        new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.cO))
                .setView(dialogView)
                .setPositiveButton(res.getString(StringIds.eU), new CancelListener(this))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .show();
    }

    /**
     * Twelve entries, four per modulator (rate, depth, delay, phase), with no Bypass or chain
     * rows. Entry p of effect k sits at 4k + p; for example, FX3 delay is 4·2 + 2 = 10. The curve
     * is passed only to the confirm listener, which receives it together with the items.
     */
    void showFxListDialog(Curve curve) {
        fxItems = new ArrayList();
        Resources res = getResources();
        String[] items = new String[12];

        Effect fx1 = audioEngineRef.getCurrentPattern().modulators[0].efxHost.getCurrentProcessor();
        Effect fx2 = audioEngineRef.getCurrentPattern().modulators[1].efxHost.getCurrentProcessor();
        Effect fx3 = audioEngineRef.getCurrentPattern().modulators[2].efxHost.getCurrentProcessor();

        items[0] = "FX1: " + fx1.rateName;
        items[1] = "FX1: " + fx1.depthName;
        items[2] = "FX1: " + orDash(fx1.delayName);
        items[3] = "FX1: " + orDash(fx1.phaseName);
        items[4] = "FX2: " + fx2.rateName;
        items[5] = "FX2: " + fx2.depthName;
        items[6] = "FX2: " + orDash(fx2.delayName);
        items[7] = "FX2: " + orDash(fx2.phaseName);
        items[8] = "FX3: " + fx3.rateName;
        items[9] = "FX3: " + fx3.depthName;
        items[10] = "FX3: " + orDash(fx3.delayName);
        items[11] = "FX3: " + orDash(fx3.phaseName);

        ListView listView = new ListView(activity2);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items));
        listView.setOnItemClickListener(new StringListSelectionListener(this, listView, items));

        new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.cO))
                .setView(listView)
                .setPositiveButton(res.getString(StringIds.eU),
                        new SelectionConfirmListener(this, items, res, curve))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .show();
    }

    /**
     * Shows the view from createSettingsView under the fI title. The positive button is handled by
     * a DialogOwnerClickListener bound to this screen.
     */
    void showHelpDialog() {
        Resources res = getResources();
        View dialogView = createSettingsView();

        new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.fI))
                .setView(dialogView)
                .setPositiveButton(res.getString(StringIds.eU), new DialogOwnerClickListener(this))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .show();
    }

    /**
     * Same twelve-entry layout and 4k + p indexing as showFxListDialog, but no curve is passed. It
     * is titled with the same fI string as showHelpDialog and confirmed through
     * ParamSelectClickListener.
     */
    void showFxSwapDialog() {
        fxItems = new ArrayList();
        Resources res = getResources();
        String[] items = new String[12];

        Effect fx1 = audioEngineRef.getCurrentPattern().modulators[0].efxHost.getCurrentProcessor();
        Effect fx2 = audioEngineRef.getCurrentPattern().modulators[1].efxHost.getCurrentProcessor();
        Effect fx3 = audioEngineRef.getCurrentPattern().modulators[2].efxHost.getCurrentProcessor();

        items[0] = "FX1: " + fx1.rateName;
        items[1] = "FX1: " + fx1.depthName;
        items[2] = "FX1: " + orDash(fx1.delayName);
        items[3] = "FX1: " + orDash(fx1.phaseName);
        items[4] = "FX2: " + fx2.rateName;
        items[5] = "FX2: " + fx2.depthName;
        items[6] = "FX2: " + orDash(fx2.delayName);
        items[7] = "FX2: " + orDash(fx2.phaseName);
        items[8] = "FX3: " + fx3.rateName;
        items[9] = "FX3: " + fx3.depthName;
        items[10] = "FX3: " + orDash(fx3.delayName);
        items[11] = "FX3: " + orDash(fx3.phaseName);

        ListView listView = new ListView(activity2);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items));
        listView.setOnItemClickListener(new ListSelectionListener4(this, listView, items));

        new MessageDialogBuilder(activity2)
                .setTitle(res.getString(StringIds.fI))
                .setView(listView)
                .setPositiveButton(res.getString(StringIds.eU),
                        new ParamSelectClickListener(this, items, res))
                .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                .show();
    }

    /**
     * fxItems is reset before the branch, so it is a new empty list in both cases. When the engine
     * is record-armed, the dialog is a plain message with only a negative button. Otherwise it is
     * the twelve-entry list with 4k + p indexing. The dialog is returned unshown.
     */
    Dialog createFxStatusDialog() {
        fxItems = new ArrayList();
        Resources res = getResources();
        AlertDialog dialog;

        if (audioEngineRef.recordArmed) {
            dialog = new MessageDialogBuilder(activity2)
                    .setTitle(res.getString(StringIds.ae))
                    .setMessage(res.getString(StringIds.ad))
                    .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                    .create();
        } else {
            String[] items = new String[12];

            Effect fx1 = audioEngineRef.getCurrentPattern().modulators[0].efxHost.getCurrentProcessor();
            Effect fx2 = audioEngineRef.getCurrentPattern().modulators[1].efxHost.getCurrentProcessor();
            Effect fx3 = audioEngineRef.getCurrentPattern().modulators[2].efxHost.getCurrentProcessor();

            items[0] = "FX1: " + fx1.rateName;
            items[1] = "FX1: " + fx1.depthName;
            items[2] = "FX1: " + orDash(fx1.delayName);
            items[3] = "FX1: " + orDash(fx1.phaseName);
            items[4] = "FX2: " + fx2.rateName;
            items[5] = "FX2: " + fx2.depthName;
            items[6] = "FX2: " + orDash(fx2.delayName);
            items[7] = "FX2: " + orDash(fx2.phaseName);
            items[8] = "FX3: " + fx3.rateName;
            items[9] = "FX3: " + fx3.depthName;
            items[10] = "FX3: " + orDash(fx3.delayName);
            items[11] = "FX3: " + orDash(fx3.phaseName);

            ListView list = new ListView(activity2);
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setItemsCanFocus(false);
            list.setFastScrollEnabled(false);
            list.setCacheColorHint(0);
            list.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.aI, ViewIds.re, items));
            list.setOnItemClickListener(new ListItemCheckListener(this, list, items));

            dialog = new MessageDialogBuilder(activity2)
                    .setTitle(res.getString(StringIds.af))
                    .setView(list)
                    .setPositiveButton(res.getString(StringIds.eU), new ParamListConfirm(this, items, res))
                    .setNegativeButton(res.getString(StringIds.am), CANCEL_LISTENER)
                    .create();
        }

        return dialog;
    }

    /**
     * Dismisses the cached menu dialog without nulling the field. A later showMenuDialog only
     * rebuilds it after dialog2 has been cleared elsewhere.
     */
    protected void dismissDialog2() {
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    /**
     * Builds the menu dialog only when none is cached, so repeated calls while it is set do
     * nothing. The layout is inflated with a null parent because the dialog supplies its own
     * container. Four buttons and the hY button each get a listener bound to this screen. A
     * visibility value of 0 is View.VISIBLE, which shows the oi and oW views.
     */
    void showMenuDialog() {
        if (dialog2 == null) {
            View dialogLayout = LayoutInflater.from(activity2).inflate(LayoutIds.Q, null);

            styleFrame(dialogLayout.findViewById(ViewIds.pJ));
            findPlainButton(dialogLayout, ViewIds.aE).setOnClickListener(new ShowPromptClickListener(this));
            findPlainButton(dialogLayout, ViewIds.dc).setOnClickListener(new ShowFxSelectClickListener(this));
            findPlainButton(dialogLayout, ViewIds.W).setOnClickListener(new HostClickListener(this));
            findPlainButton(dialogLayout, ViewIds.cR).setOnClickListener(new ShowHelpClick(this));

            dialogLayout.findViewById(ViewIds.oi).setVisibility(0);
            findPlainButton(dialogLayout, ViewIds.hY).setOnClickListener(new MenuOpenListener(this));
            dialogLayout.findViewById(ViewIds.oW).setVisibility(0);

            Dialog dialog = new MessageDialogBuilder(activity2)
                    .setView(dialogLayout)
                    .create();
            // dialog2 is set and the dismiss listener attached before show(), so the cache is in
            // place and dismissal reaches the listener from the moment the dialog appears.
            dialog2 = dialog;
            dialog.setOnDismissListener(new DialogDismissCListener(this));
            dialog.show();
        }
    }

    /**
     * Main setup path for the screen. super.setOverlay runs first because initMasterControls and
     * createChannelStrip pass overlay to initToolTip. The container is styled next, then
     * initMasterControls runs, then buildSlotButtons.
     */
    @Override
    public void setOverlay(RelativeLayout overlay) {
        super.setOverlay(overlay);
        Resources res = getResources();

        View containerView = findView(ViewIds.pZ);
        // The container background is built fresh from the current Resources on each setOverlay
        // call.
        setBackgroundCompat(containerView, DrawableCache.createDrawable(res));
        setupProgressBar();

        // The margins come from spacing values held by the base class. The we view is adjusted
        // here even though tablet layouts remove it further down.
        setViewMargins(findView(ViewIds.we), 0.0f, margin3Alt, 0.0f, 0.0f);
        setViewMargins(findView(ViewIds.pX), 0.0f, baseSpacingMinus2, 0.0f, baseSpacingMinus2);
        setViewMargins(findView(ViewIds.pY), spacingDiffOuter, spacingDiffOuter, spacingDiff, spacingDiffOuter);
        setViewMargins(findView(ViewIds.xj), 0.0f, 0.0f, 0.0f, margin1);

        styleLabelBoxBottom(findView(ViewIds.qC));
        styleLabelBoxBottom(findView(ViewIds.qx));
        styleLabelBoxBottom(findView(ViewIds.qE));

        // initMasterControls runs before the capability check below, because that check overrides
        // the background it set on the kh button.
        initMasterControls();
        buildSlotButtons();
        // When the capability check reports an active state, the kh button (the auxButton from
        // initMasterControls) is disabled and switched to the disabled background. This replaces
        // the state drawable applied earlier.
        if (DeviceCapabilities.isStateActive()) {
            View view = findView(ViewIds.kh);
            view.setEnabled(false);
            setBackgroundCompat(view,
                    DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null));
        }

        // On tablets the we view is removed from the pZ container, which must be a LinearLayout
        // for this cast. The info view and MIDI panel are skipped on tablets, which is why
        // refreshIfNeeded clears mixer rows only off tablets.
        if (AppState.tabletLayout) {
            ((LinearLayout) findView(ViewIds.pZ)).removeView(findView(ViewIds.we));
        } else {
            initInfoView();
            setupMidiPanel();
        }

        setupMenuButtons();
    }

    /**
     * Calls the base refresh first, then does nothing more while audioEngineRef is null. It
     * releases what setOverlay bound to the engine: the mixer rows and display host only on
     * non-tablet layouts, matching initInfoView, and the key pads on every layout.
     */
    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();

        if (audioEngineRef != null) {
            if (!AppState.tabletLayout) {
                audioEngineRef.clearMixerRowsD();
                audioEngineRef.detachDisplayHost();
            }

            audioEngineRef.clearKeyPads();
        }
    }
}
