/*
 * Builds the mixer page's controls, binds them to the shared audio engine, and opens the dialogs
 * reached from the page. The setOverlay override is where setup starts. It first calls the base
 * version, then builds two mixer strips, a track strip and a step panel through initMixer, then
 * the twelve slot buttons through buildSlotButtons, and then hands each group of panels to
 * audioEngineRef. Most dialog builders list the current pattern's two effect hosts' parameter
 * names, or a fixed set of EQ parameters, in a multiple-choice list. Their item-click and OK
 * listeners are given the same label array, so list positions line up between them. Each of these
 * builders first replaces fxList or effectList with a new empty list. refreshIfNeeded undoes the
 * engine bindings that setOverlay and showMasterLayout made.
 */
package com.jalvilix.gstompercommon;

import static com.jalvilix.android.common.util.DrawableFilters.createToggleDrawable;
import static com.jalvilix.android.common.util.DrawableFilters.createToggleDrawableAt;
import static com.jalvilix.android.common.util.DrawableFilters.layerDrawables;
import static com.jalvilix.android.common.util.DrawableFilters.loadFilteredDrawable;
import static com.jalvilix.android.common.util.DrawableLoader.createStateDrawable;
import static com.jalvilix.android.common.util.DrawableLoader.loadDrawable;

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
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TrackStripHolder;

import java.util.ArrayList;

/**
 * Abstract page built on DialogPanelBase. The helpers it calls, such as findView, styleXyPad and
 * showDialog, and the fields audioEngineRef, activity2, overlay and dialog3, are not declared
 * here, so they come from the superclass side.
 */
public abstract class MixerPage extends DialogPanelBase {
   /**
    * Passes the activity and button id straight to the base panel. No view work happens here,
    * because views are looked up only once setOverlay runs.
    */
   public MixerPage(GstomperBaseActivity activity, int button) {
      super(activity, button);
   }

   /**
    * The two strips built by initMixer, stored by bindListeners. The field stays null until
    * setOverlay has run, so refreshChannel throws if it is called earlier. Valid indexes are 0 and
    * 1.
    */
   MixerStripPanel[] trackViews;

   /**
    * Replaced by a new empty list at the start of each SUM FX / master parameter dialog, which
    * drops anything an earlier dialog left in it.
    */
   ArrayList fxList;
   /**
    * Replaced by a new empty list at the start of each EQ parameter dialog. buildSlotButtons
    * declares a local array with the same name, and that local never touches this field.
    */
   ArrayList effectList;

   /**
    * Handler bound to this page. The same instance is given to the step panel in initMixer.
    */
   final Handler handler = new MessageHandler2(this);

   /**
    * Holds the menu dialog that showOverlay built. showOverlay builds nothing while this is
    * non-null, and dismissOverlay only dismisses it; nothing here sets it back to null.
    */
   Dialog overlayDialog = null;
   /**
    * Same role as overlayDialog, but for the menu built by showInfoOverlay and dismissed by
    * dismissInfo.
    */
   Dialog infoDialog = null;

   /**
    * Wires one mixer strip found under rootViewId into a new MixerStripPanel and returns it. Every
    * view is looked up inside that root view, so the two strips can use the same child ids.
    * txtButtonLeft becomes the left button's text. Click listeners are attached later in
    * bindListeners, not here. Several buttons get alternate backgrounds that are stored on the
    * panel without being applied.
    */
   private MixerStripPanel createChannelViews(int rootViewId, String txtButtonLeft) {
      Resources resources = getResources();
      View view = findView(rootViewId);
      // The title label is styled here and also stored as titleLabel further down. Both use the
      // same child id.
      styleViewDefault(view, view.findViewById(ViewIds.stripTitleLabel));
      MixerStripPanel channel = new MixerStripPanel();
      channel.rootView = view.findViewById(ViewIds.stripContent);
      channel.panelView = view.findViewById(ViewIds.stripPanel);
      channel.toggleButton = (CustomToggleButton) view.findViewById(ViewIds.stripSmallToggle);
      // The small toggle's background has no overlay glyph (the second layer is null). The fixed
      // scale shrinks the toggle to 0.83 of its normal size.
      setBackgroundCompat(channel.toggleButton, layerDrawables(createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
      channel.toggleButton.setFixedScale(0.83f);
      channel.toggleButton.setText(resources.getString(StringIds.stripToggleText));
      // Registering a view for long press is repeated for almost every interactive control in the
      // strip. Skipping it for a new control leaves that control out of the base panel's
      // long-press handling.
      addLongPressView(channel.toggleButton);
      // mixer pad
      channel.xyPad = (XyPad) view.findViewById(ViewIds.stripXyPad);
      // The pad and both sliders get their styling before they are registered. The meters below
      // are styled but never registered, so they take no long press.
      styleXyPad(channel.xyPad, true);
      addLongPressView(channel.xyPad);
      channel.leftSlider = (VerticalSeekBar) view.findViewById(ViewIds.stripLeftSlider);
      setupVerticalBarWithFlag(channel.leftSlider, true);
      addLongPressView(channel.leftSlider);
      channel.rightSlider = (VerticalSeekBar) view.findViewById(ViewIds.stripRightSlider);
      setupVerticalBarWithFlag(channel.rightSlider, true);
      addLongPressView(channel.rightSlider);
      channel.leftLabel = (DynamicTextView) view.findViewById(ViewIds.stripLeftLabel);
      addLongPressView(channel.leftLabel);
      channel.rightLabel = (DynamicTextView) view.findViewById(ViewIds.stripRightLabel);
      addLongPressView(channel.rightLabel);
      // top label
      channel.titleLabel = (DynamicTextView) view.findViewById(ViewIds.stripTitleLabel);
      // meter
      channel.leftMeter = (VerticalProgressBar) view.findViewById(ViewIds.stripLeftMeter);
      styleVerticalMeter(channel.leftMeter);
      channel.rightMeter = (VerticalProgressBar) view.findViewById(ViewIds.stripRightMeter);
      styleVerticalMeter(channel.rightMeter);
      // The bottom meter uses the small horizontal style, while the two side meters use the
      // vertical style.
      channel.bottomMeter = (HorizontalProgressBar) view.findViewById(ViewIds.stripBottomMeter);
      styleSmallHorizontalMeter(channel.bottomMeter);
      // The margins are set after styleSmallHorizontalMeter, so the zero top and bottom margins
      // override whatever the layout or that styling call left. Moving this above the styling call
      // could let it be undone. The cast assumes the meter's parent gives it MarginLayoutParams.
      ViewGroup.MarginLayoutParams barLayout = (ViewGroup.MarginLayoutParams) channel.bottomMeter.getLayoutParams();
      barLayout.topMargin = 0;
      barLayout.bottomMargin = 0;
      channel.leftButton = (CustomButton) view.findViewById(ViewIds.stripLeftButton);
      // This background is built with the false flag, while the toggles in this strip use true.
      // The left button is a plain CustomButton, not a toggle.
      setBackgroundCompat(channel.leftButton, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
      channel.leftButton.setText(txtButtonLeft);
      channel.loopButton = (CustomToggleButton) view.findViewById(ViewIds.stripLoopButton);
      // Loop, mute and solo each get two backgrounds: a two-state one and one built from the
      // disabled image. Only the two-state one (selectedIcon, bandIcon, panIcon) is applied here.
      // The disabled-image ones (meterIcon, gainIcon, muteIcon) are only stored on the panel.
      channel.selectedIcon = layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
      channel.meterIcon = layerDrawables(loadDrawable("rbutton_disabled.9.png"), null);
      setBackgroundCompat(channel.loopButton, channel.selectedIcon);
      channel.loopButton.setText(resources.getString(StringIds.stripLoopText));
      addLongPressView(channel.loopButton);
      channel.muteButton = (CustomToggleButton) view.findViewById(ViewIds.stripMuteButton);
      channel.bandIcon = layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
      channel.gainIcon = layerDrawables(loadDrawable("rbutton_disabled.9.png"), null);
      setBackgroundCompat(channel.muteButton, channel.bandIcon);
      channel.muteButton.setText(resources.getString(StringIds.stripMuteText));
      addLongPressView(channel.muteButton);
      channel.soloButton = (CustomToggleButton) view.findViewById(ViewIds.stripSoloButton);
      channel.panIcon = layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
      channel.muteIcon = layerDrawables(loadDrawable("rbutton_disabled.9.png"), null);
      setBackgroundCompat(channel.soloButton, channel.panIcon);
      channel.soloButton.setText(resources.getString(StringIds.stripSoloText));
      addLongPressView(channel.soloButton);
      channel.lockButton = (CustomButton) view.findViewById(ViewIds.stripLockButton);
      // The tooltip is drawn into the page's overlay layout, so setOverlay must have stored that
      // layout before initMixer reaches this line.
      channel.lockButton.initToolTip(overlay, getTypeface());
      // The lock button gets seven glyphs in a fixed order at indexes 0 to 6: triangle, saw,
      // pulse, random, random smooth, triple peak, sine. Each glyph comes in three backgrounds:
      // active (normal frame), pressed (the lcsel frame) and idle (disabled frame). Index n means
      // the same glyph in all three groups, so adding a shape means adding one entry to each
      // group.
      channel.activeIcon0 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_ttriangle.png", false));
      channel.activeIcon1 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_tsaw.png", false));
      channel.activeIcon2 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_tpulse.png", false));
      channel.activeIcon3 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_trandom.png", false));
      channel.activeIcon4 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
      channel.activeIcon5 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
      channel.activeIcon6 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), createToggleDrawable("rbutton_efxland_tsine.png", false));
      channel.pressedIcon0 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_ttriangle.png", false));
      channel.pressedIcon1 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_tsaw.png", false));
      channel.pressedIcon2 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_tpulse.png", false));
      channel.pressedIcon3 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_trandom.png", false));
      channel.pressedIcon4 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
      channel.pressedIcon5 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
      channel.pressedIcon6 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), createToggleDrawable("rbutton_efxland_tsine.png", false));
      // Idle variants draw the glyph through loadFilteredDrawable with filter 4 instead of a
      // toggle drawable, and put it on the disabled frame.
      channel.idleIcon0 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_ttriangle.png", 4));
      channel.idleIcon1 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_tsaw.png", 4));
      channel.idleIcon2 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_tpulse.png", 4));
      channel.idleIcon3 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_trandom.png", 4));
      channel.idleIcon4 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_trandomsmooth.png", 4));
      channel.idleIcon5 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_ttriplepeak.png", 4));
      channel.idleIcon6 = layerDrawables(loadDrawable("rbutton_disabled_lc.9.png"), loadFilteredDrawable("rbutton_efxland_tsine.png", 4));
      // Only activeIcon0 (triangle, active) is applied at build time. Choosing another variant is
      // left to whoever holds the panel.
      setBackgroundCompat(channel.lockButton, channel.activeIcon0);
      addLongPressView(channel.lockButton);
      channel.modeButton = (CustomButton) view.findViewById(ViewIds.stripModeButton);
      // modeIcon1 is built from the off image and modeIcon0 from the on image. Neither is applied
      // here, so the mode button keeps its layout background until another caller sets one.
      channel.modeIcon1 = layerDrawables(loadDrawable("rbutton_off.9.png"), null);
      channel.modeIcon0 = layerDrawables(loadDrawable("rbutton_on.9.png"), null);
      channel.modeButton.setText(resources.getString(StringIds.stripModeText));
      addLongPressView(channel.modeButton);
      channel.rightButton = (CustomButton) view.findViewById(ViewIds.stripRightButton);
      // As with the mode button, both right-button backgrounds are only stored. The text colors
      // come from slot 0 of the AppState color tables.
      channel.rightModeIcon0 = layerDrawables(loadDrawable("rbutton_off.9.png"), null);
      channel.rightModeIcon1 = layerDrawables(loadDrawable("rbutton_on2.9.png"), null);
      channel.rightButton.setText(resources.getString(StringIds.stripRightText));
      channel.rightButton.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.textColors[0]);
      addLongPressView(channel.rightButton);
      // The track button reuses the same toggle text string as the track strip's solo toggle in
      // initMixer.
      channel.trackButton = (CustomToggleButton) view.findViewById(ViewIds.stripTrackButton);
      setBackgroundCompat(channel.trackButton, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
      channel.trackButton.setText(resources.getString(StringIds.trackToggleText));
      addLongPressView(channel.trackButton);

      // The returned panel is fully styled but has no click listeners yet.
      return channel;
   }

   /**
    * Turns a null parameter name into "-" so the pickers always show a label. An empty string is
    * returned as is. For example, a null delayName gives the item "SUM FX1: -".
    */
   static String orDash(String name) {
	   return name == null ? "-" : name;
   }

   /**
    * Builds every control on the main mixer page. That covers two strips, the track strip and the
    * step panel, which ends in bindListeners. setOverlay calls it after super.setOverlay(layout),
    * so findView and the tooltip overlay are ready. It must also run before buildSlotButtons and
    * before any refreshChannel call.
    */
   private void initMixer() {
      Resources resources = getResources();
      // The page always has exactly two strips. Their positions 0 and 1 are the indexes that
      // refreshChannel uses both for trackViews and for the pattern's extraModulators.
      MixerStripPanel[] channels = new MixerStripPanel[2];
      channels[0] = createChannelViews(ViewIds.mixerStrip1, resources.getString(StringIds.stripOneText));
      // The strings stripOneText and stripTwoText become the two strips' left-button labels.
      channels[1] = createChannelViews(ViewIds.mixerStrip2, resources.getString(StringIds.stripTwoText));
      TrackStripHolder track = new TrackStripHolder();
      // Track controls are looked up with findLongPressView, while the meters use plain findView.
      // setupVerticalBarPlain takes the view id rather than the view found on the line above.
      track.leftFader = (VerticalSeekBar) findLongPressView(ViewIds.trackLeftFader);
      setupVerticalBarPlain(ViewIds.trackLeftFader);
      track.rightFader = (VerticalSeekBar) findLongPressView(ViewIds.trackRightFader);
      setupVerticalBarPlain(ViewIds.trackRightFader);
      track.leftLabel = (DynamicTextView) findLongPressView(ViewIds.trackLeftLabel);
      track.rightLabel = (DynamicTextView) findLongPressView(ViewIds.trackRightLabel);
      track.leftMeter = (VerticalProgressBar) findView(ViewIds.trackLeftMeter);
      styleVerticalMeter(track.leftMeter);
      track.rightMeter = (VerticalProgressBar) findView(ViewIds.trackRightMeter);
      styleVerticalMeter(track.rightMeter);
      track.leftButton = (CustomButton) findLongPressView(ViewIds.trackLeftButton);
      // None of the four left and right button backgrounds is applied here; they are only stored
      // on the holder. The left pair and the right pair assign the on and off images to oppositely
      // named fields.
      track.leftOffBackground = layerDrawables(loadDrawable("rbutton_on.9.png"), null);
      track.leftOnBackground = layerDrawables(loadDrawable("rbutton_off.9.png"), null);
      track.leftButton.setText(resources.getString(StringIds.trackLeftText));
      track.rightButton = (CustomButton) findLongPressView(ViewIds.trackRightButton);
      track.rightOnBackground = layerDrawables(loadDrawable("rbutton_on.9.png"), null);
      track.rightOffBackground = layerDrawables(loadDrawable("rbutton_off.9.png"), null);
      track.rightButton.setText(resources.getString(StringIds.trackRightText));
      track.muteButton = (CustomButton) findLongPressView(ViewIds.trackMuteButton);
      // The mute button starts on the two-state background. The alternate muteOnBackground, made
      // only from the on image, is only stored.
      track.muteOffBackground = layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null);
      track.muteOnBackground = layerDrawables(loadDrawable("rbutton_on.9.png"), null);
      setBackgroundCompat(track.muteButton, track.muteOffBackground);
      track.muteButton.setText(resources.getString(StringIds.trackMuteText));
      track.soloToggle = (CustomToggleButton) findLongPressView(ViewIds.trackSoloToggle);
      setBackgroundCompat(track.soloToggle, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
      track.soloToggle.setText(resources.getString(StringIds.trackToggleText));
      // The arm toggle layers the tlockmaster glyph at position 2 over its frame.
      // styleMenuToggleButton then sets its text.
      track.armToggle = (CustomPaddingToggleButton) findLongPressView(ViewIds.trackArmToggle);
      setBackgroundCompat(track.armToggle, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true),
            createToggleDrawableAt(2, "rbutton_cmnland_tlockmaster.png", true)));
      styleMenuToggleButton(track.armToggle, resources.getString(StringIds.trackArmText));
      // The step panel collects the sequencer-side controls. It gets the page handler at the end
      // so the engine can post through it.
      StepPanelControls stepPanel = new StepPanelControls();
      stepPanel.pageToggle = (CustomPaddingToggleButton) findLongPressView(ViewIds.stepPageToggle);
      // The page toggle uses the same tlockmaster glyph layering as the track arm toggle.
      setBackgroundCompat(stepPanel.pageToggle, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true),
            createToggleDrawableAt(2, "rbutton_cmnland_tlockmaster.png", true)));
      styleMenuToggleButton(stepPanel.pageToggle, resources.getString(StringIds.stepPageText));
      // The menu button is found with plain findView, so it is not registered for long press,
      // unlike the other step controls. Its click listener is set in bindListeners.
      stepPanel.paddingButton = (CustomPaddingButton) findView(ViewIds.stepMenuButton);
      styleMenuButton(stepPanel.paddingButton, resources.getString(StringIds.stepMenuText));
      setBackgroundCompat(stepPanel.paddingButton, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
            createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false)));
      stepPanel.primaryToggle = (CustomToggleButton) findLongPressView(ViewIds.stepPrimaryToggle);
      stepPanel.primaryToggle.initToolTip(overlay, getTypeface());
      // The primary and tertiary toggles each get a normal-frame and an lcsel-frame background.
      // Each starts on the normal frame (offIcon, tertiaryIdleIcon).
      stepPanel.offIcon = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      stepPanel.onIcon = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      setBackgroundCompat(stepPanel.primaryToggle, stepPanel.offIcon);
      // Two lines allowed so the longer toggle labels can wrap instead of being cut off.
      stepPanel.primaryToggle.setMaxLines(2);
      stepPanel.primaryToggle.setText(resources.getString(StringIds.stepPrimaryText));
      stepPanel.tertiaryToggle = (CustomToggleButton) findLongPressView(ViewIds.stepTertiaryToggle);
      stepPanel.tertiaryToggle.initToolTip(overlay, getTypeface());
      stepPanel.tertiaryIdleIcon = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      stepPanel.tertiaryActiveIcon = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      setBackgroundCompat(stepPanel.tertiaryToggle, stepPanel.tertiaryIdleIcon);
      stepPanel.tertiaryToggle.setMaxLines(2);
      stepPanel.tertiaryToggle.setText(resources.getString(StringIds.stepTertiaryText));
      // The time label is dimmed from the start.
      stepPanel.timeLabel = (DynamicTextView) findView(ViewIds.stepTimeLabel);
      setDimTextColor(stepPanel.timeLabel);
      stepPanel.iconView = findView(ViewIds.stepIconView);
      // The screen view's enabled and disabled images are only stored; neither is set as its
      // background here.
      stepPanel.iconEnabled = loadDrawable("rbutton_screen_v.9.png");
      stepPanel.iconDisabled = loadDrawable("rbutton_screen_v_disabled.9.png");
      // The up and down buttons use the three-image form of createStateDrawable, which adds a
      // disabled frame. This lets them show a greyed frame when disabled. The up-id view goes into
      // leftButton and the down-id view into rightButton.
      stepPanel.leftButton = (CustomButton) findLongPressView(ViewIds.stepUpButton);
      setBackgroundCompat(stepPanel.leftButton, layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), createToggleDrawable("rbutton_cmnland_tup.png", false)));
      stepPanel.rightButton = (CustomButton) findLongPressView(ViewIds.stepDownButton);
      setBackgroundCompat(stepPanel.rightButton, layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false), createToggleDrawable("rbutton_cmnland_tdown.png", false)));
      stepPanel.iconTextButton = (CustomButton) findLongPressView(ViewIds.stepIconTextButton);
      // Three background and text pairs (solo, mute, playsound frames) are stored for the one
      // icon-text button. No background or text is applied to it here.
      stepPanel.mainIcon = layerDrawables(loadDrawable("rbutton_solo_lc.9.png"), null);
      stepPanel.altIcon = layerDrawables(loadDrawable("rbutton_mute_lc.9.png"), null);
      stepPanel.thirdIcon = layerDrawables(loadDrawable("rbutton_playsound.9.png"), null);
      stepPanel.altText = resources.getString(StringIds.stepAltText);
      stepPanel.mainText = resources.getString(StringIds.stepMainText);
      stepPanel.thirdText = resources.getString(StringIds.stepThirdText);
      // The multi-mute toggle gets text colors from AppState slot 0 and two glyph backgrounds. It
      // starts on offIcon2.
      stepPanel.secondaryToggle = (CustomPaddingToggleButton) findLongPressView(ViewIds.stepMultiMuteToggle);
      styleMenuToggleButton(stepPanel.secondaryToggle, resources.getString(StringIds.stepMultiMuteText));
      stepPanel.secondaryToggle.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.textColors[0]);
      stepPanel.secondaryToggle.initToolTip(overlay, getTypeface());
      stepPanel.offIcon2 = layerDrawables(createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
      stepPanel.onIcon2 = layerDrawables(createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
      setBackgroundCompat(stepPanel.secondaryToggle, stepPanel.offIcon2);
      // setOverlay later disables this aux button and swaps its background when
      // DeviceCapabilities.isStateActive() is true. That override works only because this line
      // runs first.
      stepPanel.auxButton = (CustomButton) findLongPressView(ViewIds.stepAuxButton);
      setBackgroundCompat(stepPanel.auxButton, layerDrawables(createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
      stepPanel.auxButton.setText(resources.getString(StringIds.stepAuxText));
      stepPanel.handler = handler;
      // Called last, so every view held by the three panels already exists when listeners are
      // attached and the panels go to the engine.
      bindListeners(channels, stepPanel, track);
   }

   /**
    * Wires one slot: the button at rootViewId and the solid label at labelViewId. The root's touch
    * listener is removed before findClickView looks the button up. Seven backgrounds are stored,
    * three plain and three playsound-layered two-state ones plus the disabled one. The button
    * starts on altOffIcon. The label gets one on background from styleSolidTextView and one off
    * background, both for index 0.
    */
   private StateButtonPanel createSlotViews(int rootViewId, String txtButtonLeft, int labelViewId) {
      StateButtonPanel effect = new StateButtonPanel(9);
      removeTouchListener(findView(rootViewId));
      effect.button = (CustomButton) findClickView(rootViewId);
      effect.button.setText(txtButtonLeft);
      effect.label = (DynamicSolidTextView) findView(labelViewId);
      effect.labelOnIcon = styleSolidTextView(effect.label, 0);
      effect.labelOffIcon = trackLabelBoxOffDrawable(0);
      effect.idleIcon = layerDrawables(loadDrawable("rbutton_disabled.9.png"), null);
      effect.offIcon = layerDrawables(loadDrawable("rbutton_off.9.png"), null);
      effect.pressedIcon = layerDrawables(loadDrawable("rbutton_solo.9.png"), null);
      effect.onIcon = layerDrawables(loadDrawable("rbutton_mute.9.png"), null);
      effect.altOffIcon = layerDrawables(createStateDrawable("rbutton_playsound.9.png", "rbutton_off.9.png", false), null);
      effect.altPressedIcon = layerDrawables(createStateDrawable("rbutton_playsound.9.png", "rbutton_solo.9.png", false), null);
      effect.altOnIcon = layerDrawables(createStateDrawable("rbutton_playsound.9.png", "rbutton_mute.9.png", false), null);
      setBackgroundCompat(effect.button, effect.altOffIcon);
      return effect;
   }

   /**
    * Builds the twelve slot buttons for the current audioEngineRef.variant. Slots with no backing
    * voice or track are disabled and show a dash.
    */
   void buildSlotButtons() {
      Resources resources = getResources();
      // Local array, separate from the effectList field. It always has 12 entries, one per slot id
      // 1 to 12.
      StateButtonPanel[] effectList = new StateButtonPanel[12];
      // Mode 0 labels the slots with names 1 to 12 and mode 1 with names 13 to 24, both through
      // slotFormat. Mode 2 reuses names 1 to 12 but with slotAltFormat. In every mode the view ids
      // are the same slotButton1..12 and slotLabel1..12.
      int variant = audioEngineRef.secondaryKeyboardMode;
      if (variant == 0) {
    	  effectList[0] = createSlotViews(ViewIds.slotButton1, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName1)), ViewIds.slotLabel1);
    	  effectList[1] = createSlotViews(ViewIds.slotButton2, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName2)), ViewIds.slotLabel2);
    	  effectList[2] = createSlotViews(ViewIds.slotButton3, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName3)), ViewIds.slotLabel3);
    	  effectList[3] = createSlotViews(ViewIds.slotButton4, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName4)), ViewIds.slotLabel4);
    	  effectList[4] = createSlotViews(ViewIds.slotButton5, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName5)), ViewIds.slotLabel5);
    	  effectList[5] = createSlotViews(ViewIds.slotButton6, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName6)), ViewIds.slotLabel6);
    	  effectList[6] = createSlotViews(ViewIds.slotButton7, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName7)), ViewIds.slotLabel7);
    	  effectList[7] = createSlotViews(ViewIds.slotButton8, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName8)), ViewIds.slotLabel8);
    	  effectList[8] = createSlotViews(ViewIds.slotButton9, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName9)), ViewIds.slotLabel9);
    	  effectList[9] = createSlotViews(ViewIds.slotButton10, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName10)), ViewIds.slotLabel10);
    	  effectList[10] = createSlotViews(ViewIds.slotButton11, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName11)), ViewIds.slotLabel11);
    	  effectList[11] = createSlotViews(ViewIds.slotButton12, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName12)), ViewIds.slotLabel12);
      } else if (variant == 1) {
    	  effectList[0] = createSlotViews(ViewIds.slotButton1, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName13)), ViewIds.slotLabel1);
    	  effectList[1] = createSlotViews(ViewIds.slotButton2, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName14)), ViewIds.slotLabel2);
    	  effectList[2] = createSlotViews(ViewIds.slotButton3, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName15)), ViewIds.slotLabel3);
    	  effectList[3] = createSlotViews(ViewIds.slotButton4, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName16)), ViewIds.slotLabel4);
    	  effectList[4] = createSlotViews(ViewIds.slotButton5, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName17)), ViewIds.slotLabel5);
    	  effectList[5] = createSlotViews(ViewIds.slotButton6, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName18)), ViewIds.slotLabel6);
    	  effectList[6] = createSlotViews(ViewIds.slotButton7, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName19)), ViewIds.slotLabel7);
    	  effectList[7] = createSlotViews(ViewIds.slotButton8, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName20)), ViewIds.slotLabel8);
    	  effectList[8] = createSlotViews(ViewIds.slotButton9, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName21)), ViewIds.slotLabel9);
    	  effectList[9] = createSlotViews(ViewIds.slotButton10, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName22)), ViewIds.slotLabel10);
    	  effectList[10] = createSlotViews(ViewIds.slotButton11, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName23)), ViewIds.slotLabel11);
    	  effectList[11] = createSlotViews(ViewIds.slotButton12, resources.getString(StringIds.slotFormat, resources.getString(StringIds.slotName24)), ViewIds.slotLabel12);
      } else if (variant == 2) {
    	  effectList[0] = createSlotViews(ViewIds.slotButton1, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName1)), ViewIds.slotLabel1);
    	  effectList[1] = createSlotViews(ViewIds.slotButton2, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName2)), ViewIds.slotLabel2);
    	  effectList[2] = createSlotViews(ViewIds.slotButton3, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName3)), ViewIds.slotLabel3);
    	  effectList[3] = createSlotViews(ViewIds.slotButton4, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName4)), ViewIds.slotLabel4);
    	  effectList[4] = createSlotViews(ViewIds.slotButton5, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName5)), ViewIds.slotLabel5);
    	  effectList[5] = createSlotViews(ViewIds.slotButton6, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName6)), ViewIds.slotLabel6);
    	  effectList[6] = createSlotViews(ViewIds.slotButton7, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName7)), ViewIds.slotLabel7);
    	  effectList[7] = createSlotViews(ViewIds.slotButton8, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName8)), ViewIds.slotLabel8);
    	  effectList[8] = createSlotViews(ViewIds.slotButton9, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName9)), ViewIds.slotLabel9);
    	  effectList[9] = createSlotViews(ViewIds.slotButton10, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName10)), ViewIds.slotLabel10);
    	  effectList[10] = createSlotViews(ViewIds.slotButton11, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName11)), ViewIds.slotLabel11);
    	  effectList[11] = createSlotViews(ViewIds.slotButton12, resources.getString(StringIds.slotAltFormat, resources.getString(StringIds.slotName12)), ViewIds.slotLabel12);
      }
      // totalCount is 12, the number of slots, and also the offset between mode 0's names and mode
      // 1's names.
      int totalCount = effectList.length;
      for (int i = 0; i < totalCount; i++) {
    	  boolean visible;
    	  if (variant == 0) {
    		  // Mode 0 enables slot i only when i is below StepSequencer.defaultVoiceCount. For
    		  // example, a count of 10 enables slots 0 to 9 and disables 10 and 11.
    		  visible = i < StepSequencer.defaultVoiceCount;
    	  } else if (variant == 1) {
    	  		// Mode 1 slots stand for voices 12 to 23, so slot i is enabled only if i + 12 is
    	  		// below defaultVoiceCount. For example, a count of 16 enables slots 0 to 3 and
    	  		// disables 4 to 11. A count of 12 or less disables every slot.
    	  		visible = (i + totalCount) < StepSequencer.defaultVoiceCount;
    	  	} else if (variant == 2) {
    	  		// Mode 2 counts against StepSequencer.trackCount instead of the voice count.
    	  		visible = i < StepSequencer.trackCount;
    	  	} else visible = false;
          // Enabled state is set for every slot. Only disabled ones have their label overwritten
          // with "-", so enabled slots keep whatever label text they already had.
          effectList[i].setEnabled(visible);
          // slots without a voice show a dash
          if (!visible) {
             effectList[i].setLabelText("-");
          }
      }
      // This runs after every slot has its enabled state and fallback label, so audioEngineRef
      // sees the final state of each slot.
      audioEngineRef.setSecondaryKeyPads(effectList);
   }

   /**
    * Gives each strip's left button its own strip index, stores the strips in trackViews, and
    * passes all the panels to audioEngineRef.
    */
   private void bindListeners(MixerStripPanel[] channels, StepPanelControls stepPanel, TrackStripHolder track) {
      int channelCount = channels.length;
      for (int i = 0; i < channelCount; i++) {
    	  // Each strip's left button gets a listener carrying its position i, which is also its
    	  // index in trackViews.
    	  channels[i].leftButton.setOnClickListener(new ParamIndexClickListener(this, i));
      }
      // The step menu button and the track mute button get page-level listeners that take no
      // index.
      stepPanel.paddingButton.setOnClickListener(new ClickListenerC(this));
      track.muteButton.setOnClickListener(new OwnerClickListener(this));
      // trackViews is filled before bindPanels, so the strips are already stored on the page when
      // the engine receives them.
      this.trackViews = channels;
      audioEngineRef.bindPanels(channels, stepPanel, track);
   }

   /**
    * Builds a NumberLabel around the gain label view and passes it, together with createLeds(), to
    * the engine's mixer-row binding. setOverlay calls it only on the tablet layout. That matches
    * refreshIfNeeded, which calls clearMixerRowsB only on tablets.
    */
   protected void dialogHeightFactor() {
      NumberLabel gainLabel = new NumberLabel();
      gainLabel.label = (DynamicTextView) findView(ViewIds.gainLabel);
      audioEngineRef.bindMixerRowsB(this.createLeds(), gainLabel);
   }

   /**
    * Redraws one strip from engine state. It pairs trackViews[channelIndex] with the current
    * pattern's extraModulators[channelIndex].efxHost and flagsD[channelIndex]. channelIndex must
    * be 0 or 1, and initMixer must have run. The final argument is always false here.
    */
   final void refreshChannel(int channelIndex) {
      MixerStripPanel channel = trackViews[channelIndex];
      EfxProvider source = audioEngineRef.getCurrentPattern().extraModulators[channelIndex].efxHost;
      audioEngineRef.updateModRow(channel, source, audioEngineRef.flagsD[channelIndex], false);
   }

   /**
    * Looks up the current pattern's effect host for this channel at call time and hands it to
    * show() inside a SumFxSelectListener. Unlike refreshChannel, it never touches trackViews.
    */
   void postChannelUpdate(int channel) {
      EfxProvider source = audioEngineRef.getCurrentPattern().extraModulators[channel].efxHost;
      show(new SumFxSelectListener(this, source, channel));
   }

   /**
    * Builds, without showing, a 12-item picker. Items 0 to 4 are FX1's rate, depth, delay, phase
    * and Bypass, items 5 to 9 the same for FX2, then master Pan at 10 and Vol at 11. Names are
    * read from each host's current processor at build time. Only delay and phase go through
    * orDash, so a null rate or depth name is joined in as the text "null". The same labels array
    * goes to the item-click and OK listeners, and they read positions against this 12-item layout.
    */
   Dialog createSumFxDialog() {
      fxList = new ArrayList();
      Resources resources = getResources();
      String[] labels = new String[12];
      Effect fx0 = audioEngineRef.getCurrentPattern().extraModulators[0].efxHost.getCurrentProcessor();
      Effect fx1 = audioEngineRef.getCurrentPattern().extraModulators[1].efxHost.getCurrentProcessor();
      labels[0] = "SUM FX1: " + fx0.rateName;
      labels[1] = "SUM FX1: " + fx0.depthName;
      labels[2] = "SUM FX1: " + orDash(fx0.delayName);
      labels[3] = "SUM FX1: " + orDash(fx0.phaseName);
      labels[4] = "SUM FX1: Bypass";
      labels[5] = "SUM FX2: " + fx1.rateName;
      labels[6] = "SUM FX2: " + fx1.depthName;
      labels[7] = "SUM FX2: " + orDash(fx1.delayName);
      labels[8] = "SUM FX2: " + orDash(fx1.phaseName);
      labels[9] = "SUM FX2: Bypass";
      labels[10] = "MASTER: Pan";
      labels[11] = "MASTER: Vol";
      // Multiple choice, so several items can be checked at once. Items don't take focus, so row
      // clicks reach the item-click listener.
      final ListView listView = new ListView(activity2);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setItemsCanFocus(false);
      listView.setFastScrollEnabled(false);
      listView.setCacheColorHint(0);
      LabelArrayAdapter listAdapter = new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, labels);
      listView.setAdapter(listAdapter);
      listView.setOnItemClickListener(new SelectionItemClickListener22(this, listView, labels));
      return new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(StringIds.panTitle))
            .setView(listView)
            .setPositiveButton(resources.getString(StringIds.okText), new SelectionDialogClickListener2(this, labels, resources))
            .setNegativeButton(resources.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
   }

   /**
    * Same 12-item layout as createSumFxDialog, but the dialog uses different click listeners and
    * is titled with volumeTitle instead of panTitle.
    */
   Dialog createSumFxAltDialog() {
      fxList = new ArrayList();
      Resources res = getResources();
      String[] labels = new String[12];
      Effect fx0 = audioEngineRef.getCurrentPattern().extraModulators[0].efxHost.getCurrentProcessor();
      Effect fx1 = audioEngineRef.getCurrentPattern().extraModulators[1].efxHost.getCurrentProcessor();
      labels[0] = "SUM FX1: " + fx0.rateName;
      labels[1] = "SUM FX1: " + fx0.depthName;
      labels[2] = "SUM FX1: " + orDash(fx0.delayName);
      labels[3] = "SUM FX1: " + orDash(fx0.phaseName);
      labels[4] = "SUM FX1: Bypass";
      labels[5] = "SUM FX2: " + fx1.rateName;
      labels[6] = "SUM FX2: " + fx1.depthName;
      labels[7] = "SUM FX2: " + orDash(fx1.delayName);
      labels[8] = "SUM FX2: " + orDash(fx1.phaseName);
      labels[9] = "SUM FX2: Bypass";
      labels[10] = "MASTER: Pan";
      labels[11] = "MASTER: Vol";
      final ListView listView = new ListView(activity2);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setItemsCanFocus(false);
      listView.setFastScrollEnabled(false);
      listView.setCacheColorHint(0);
      LabelArrayAdapter listAdapter = new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, labels);
      listView.setAdapter(listAdapter);
      listView.setOnItemClickListener(new SelectionItemClickListener3(this, listView, labels));
      return new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.volumeTitle))
            .setView(listView)
            .setPositiveButton(res.getString(StringIds.okText), new SelectionDialogClickListener3(this, labels, res))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
   }

   /**
    * Shows the oscilloscope view at once instead of returning a dialog. OK goes to
    * DialogConfirmListener4 and Cancel to the shared CANCEL_LISTENER.
    */
   void showInfoDialog3() {
      Resources res = getResources();
      View infoView = this.createOscilloscopeView();
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.curveTitle))
            .setView(infoView)
            .setPositiveButton(res.getString(StringIds.okText), new DialogConfirmListener4(this))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Shows a 10-item picker with no Bypass rows, so positions shift from the 12-item dialogs.
    * FX2's rate is item 4 here, not 5, and master Pan and Vol are 8 and 9. The curve is passed
    * only to the OK listener, and both listeners share this labels array.
    */
   void showSumFxPicker(Curve curve) {
      fxList = new ArrayList();
      Resources resources = getResources();
      String[] labels = new String[10];
      Effect fx0 = audioEngineRef.getCurrentPattern().extraModulators[0].efxHost.getCurrentProcessor();
      Effect fx1 = audioEngineRef.getCurrentPattern().extraModulators[1].efxHost.getCurrentProcessor();
      labels[0] = "SUM FX1: " + fx0.rateName;
      labels[1] = "SUM FX1: " + fx0.depthName;
      labels[2] = "SUM FX1: " + orDash(fx0.delayName);
      labels[3] = "SUM FX1: " + orDash(fx0.phaseName);
      labels[4] = "SUM FX2: " + fx1.rateName;
      labels[5] = "SUM FX2: " + fx1.depthName;
      labels[6] = "SUM FX2: " + orDash(fx1.delayName);
      labels[7] = "SUM FX2: " + orDash(fx1.phaseName);
      labels[8] = "MASTER: Pan";
      labels[9] = "MASTER: Vol";
      ListView listView = new ListView(activity2);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setItemsCanFocus(false);
      listView.setFastScrollEnabled(false);
      listView.setCacheColorHint(0);
      LabelArrayAdapter labelAdapter = new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, labels);
      listView.setAdapter(labelAdapter);
      listView.setOnItemClickListener(new ParamSelectListenerA(this, listView, labels));
      new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(StringIds.curveTitle))
            .setView(listView)
            .setPositiveButton(resources.getString(StringIds.okText), new ParamConfirmDialogA(this, labels, resources, curve))
            .setNegativeButton(resources.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Shows the settings view with ActionClickListenerA on OK. No list is built, so fxList is left
    * alone.
    */
   void showSettingsPrompt() {
      Resources res = getResources();
      View settings = this.createSettingsView();
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.settingsTitle))
            .setView(settings)
            .setPositiveButton(res.getString(StringIds.okText), new ActionClickListenerA(this))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Same 10-item layout as showSumFxPicker, titled settingsTitle, with no curve passed to the OK
    * listener.
    */
   void showMasterDialog() {
      fxList = new ArrayList();
      Resources resources = getResources();
      String[] labels = new String[10];
      Effect fx0 = audioEngineRef.getCurrentPattern().extraModulators[0].efxHost.getCurrentProcessor();
      Effect fx1 = audioEngineRef.getCurrentPattern().extraModulators[1].efxHost.getCurrentProcessor();
      labels[0] = "SUM FX1: " + fx0.rateName;
      labels[1] = "SUM FX1: " + fx0.depthName;
      labels[2] = "SUM FX1: " + orDash(fx0.delayName);
      labels[3] = "SUM FX1: " + orDash(fx0.phaseName);
      labels[4] = "SUM FX2: " + fx1.rateName;
      labels[5] = "SUM FX2: " + fx1.depthName;
      labels[6] = "SUM FX2: " + orDash(fx1.delayName);
      labels[7] = "SUM FX2: " + orDash(fx1.phaseName);
      labels[8] = "MASTER: Pan";
      labels[9] = "MASTER: Vol";
      ListView listView = new ListView(activity2);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setItemsCanFocus(false);
      listView.setFastScrollEnabled(false);
      listView.setCacheColorHint(0);
      LabelArrayAdapter labelAdapter = new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, labels);
      listView.setAdapter(labelAdapter);
      listView.setOnItemClickListener(new ParamSelectListenerB(this, listView, labels));
      new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(StringIds.settingsTitle))
            .setView(listView)
            .setPositiveButton(resources.getString(StringIds.okText), new ParamConfirmDialogB(this, labels, resources))
            .setNegativeButton(resources.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * When audioEngineRef.recordArmed is set, this shows a message with only a cancel button in
    * place of the parameter list.
    */
   Dialog showMasterFxDialog() {
      // fxList is reset even when the unavailable message is shown instead of the list.
      fxList = new ArrayList();
      Resources res = getResources();
      AlertDialog alert3;
      if (audioEngineRef.recordArmed) {
         alert3 = new MessageDialogBuilder(activity2)
               .setTitle(res.getString(StringIds.unavailableTitle))
               .setMessage(res.getString(StringIds.unavailableMessage))
               .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
               .create();
      } else {
         // The same 10-item layout as showMasterDialog. Only this branch reads the effect hosts,
         // so the unavailable branch never touches the pattern.
         String[] labels = new String[10];
         Effect fx0 = audioEngineRef.getCurrentPattern().extraModulators[0].efxHost.getCurrentProcessor();
         Effect fx1 = audioEngineRef.getCurrentPattern().extraModulators[1].efxHost.getCurrentProcessor();
         labels[0] = "SUM FX1: " + fx0.rateName;
         labels[1] = "SUM FX1: " + fx0.depthName;
         labels[2] = "SUM FX1: " + orDash(fx0.delayName);
         labels[3] = "SUM FX1: " + orDash(fx0.phaseName);
         labels[4] = "SUM FX2: " + fx1.rateName;
         labels[5] = "SUM FX2: " + fx1.depthName;
         labels[6] = "SUM FX2: " + orDash(fx1.delayName);
         labels[7] = "SUM FX2: " + orDash(fx1.phaseName);
         labels[8] = "MASTER: Pan";
         labels[9] = "MASTER: Vol";
         ListView listView = new ListView(activity2);
         listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
         listView.setItemsCanFocus(false);
         listView.setFastScrollEnabled(false);
         listView.setCacheColorHint(0);
         LabelArrayAdapter listAdapter = new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, labels);
         listView.setAdapter(listAdapter);
         listView.setOnItemClickListener(new ParamSelectListenerD(this, listView, labels));
         alert3 = new MessageDialogBuilder(activity2)
               .setTitle(res.getString(StringIds.fxTitle))
               .setView(listView)
               .setPositiveButton(res.getString(StringIds.okText), new ParamConfirmDialogC(this, labels, res))
               .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
               .create();
      }
      // The dialog is returned unshown in both branches.
      return alert3;
   }

   /**
    * Builds, without showing, a confirmation whose message is formatted from the "master: section"
    * text and sourceGroup.getMasterValue(1). The pattern is captured when the dialog is built and
    * passed to the OK listener. If the current pattern changes before OK is pressed, the listener
    * still holds the pattern that was current at build time.
    */
   Dialog createResetDialog() {
      Resources resources = getResources();
      AudioSourceGroup sourceGroup = audioEngineRef.getCurrentPattern();
      return new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(StringIds.resetTitle) + "?")
            .setMessage(resources.getString(StringIds.resetMessage, resources.getString(StringIds.masterText) + ": " + resources.getString(StringIds.sectionText), sourceGroup.getMasterValue(1)))
            .setPositiveButton(resources.getString(StringIds.okText), new ResetParamsClickListenerA(this, sourceGroup))
            .setNegativeButton(resources.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
   }

   /**
    * Same pattern-capturing confirmation as createResetDialog, with the clear strings and
    * ResetParamsClickListenerB.
    */
   Dialog createClearDialog() {
      Resources resources = getResources();
      AudioSourceGroup sourceGroup = audioEngineRef.getCurrentPattern();
      return new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(StringIds.clearTitle) + "?")
            .setMessage(resources.getString(StringIds.clearMessage, resources.getString(StringIds.masterText) + ": " + resources.getString(StringIds.sectionText), sourceGroup.getMasterValue(1)))
            .setPositiveButton(resources.getString(StringIds.okText), new ResetParamsClickListenerB(this, sourceGroup))
            .setNegativeButton(resources.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
   }

   /**
    * Does nothing when no overlay menu has been built. It does not clear overlayDialog, so a
    * dismissed dialog still blocks showOverlay unless something else resets the field.
    */
   protected void dismissOverlay() {
      if (overlayDialog != null) {
         overlayDialog.dismiss();
      }
   }

   /**
    * Builds and shows the seven-button overlay menu only when overlayDialog is null. Otherwise the
    * call does nothing.
    */
   void showOverlay() {
      if (overlayDialog == null) {
         LayoutInflater inflate2 = LayoutInflater.from(activity2);
         View browser = inflate2.inflate(LayoutIds.overlayMenu, null);
         styleFrame(browser.findViewById(ViewIds.overlayFrame));
         findPlainButton(browser, ViewIds.overlayButton1).setOnClickListener(new ClickListenerB(this));
         findPlainButton(browser, ViewIds.overlayButton2).setOnClickListener(new ShowDialogClickListenerA(this));
         findPlainButton(browser, ViewIds.overlayButton3).setOnClickListener(new ShowDialogClickListenerB(this));
         findPlainButton(browser, ViewIds.overlayButton4).setOnClickListener(new ClickListenerA(this));
         // The layout's four optional sections are made visible here, so this menu shows buttons 5
         // to 7 in addition to 1 to 4.
         browser.findViewById(ViewIds.overlaySection1).setVisibility(View.VISIBLE);
         findPlainButton(browser, ViewIds.overlayButton5).setOnClickListener(new ShowDialogClickListenerC(this));
         browser.findViewById(ViewIds.overlaySection2).setVisibility(View.VISIBLE);
         findPlainButton(browser, ViewIds.overlayButton6).setOnClickListener(new ShowDialogClickListenerD(this));
         browser.findViewById(ViewIds.overlaySection3).setVisibility(View.VISIBLE);
         findPlainButton(browser, ViewIds.overlayButton7).setOnClickListener(new ShowDialogClickListenerE(this));
         browser.findViewById(ViewIds.overlaySection4).setVisibility(View.VISIBLE);
         // set up whole dialog
         Dialog dialog = new MessageDialogBuilder(activity2).setView(browser).create();
         // Stored before show(), so the dismiss listener and dismissOverlay can find the dialog as
         // soon as it is on screen.
         overlayDialog = dialog;
         dialog.setOnDismissListener(new DialogDismissListener9(this));
         dialog.show();
      }
   }

   /**
    * Returns a new ten-entry buffer each call, with keys 2 to 11 paired with the low, mid and high
    * band's Freq, Q and Gain, then Out. The capacity of 10 equals the number of entries added.
    * Every EQ dialog gives the buffer's strings to the adapter and the buffer itself to its
    * listeners.
    */
   private EventBuffer buildEqParams() {
      EventBuffer set = new EventBuffer(10);
      set.add(2, "Low Freq");
      set.add(3, "Low Q");
      set.add(4, "Low Gain");
      set.add(5, "Mid Freq");
      set.add(6, "Mid Q");
      set.add(7, "Mid Gain");
      set.add(8, "High Freq");
      set.add(9, "High Q");
      set.add(10, "High Gain");
      set.add(11, "Out");
      return set;
   }

   /**
    * Same oscilloscope prompt as showInfoDialog3, but the title has the master prefix and OK goes
    * to DefaultSelectClickListener2.
    */
   void showZoomPrompt() {
      Resources res = getResources();
      View zoom = this.createOscilloscopeView();
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.curveTitle))
            .setView(zoom)
            .setPositiveButton(res.getString(StringIds.okText), new DefaultSelectClickListener2(this))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Shows the EQ picker with a curve passed to the OK listener. The item-click and OK listeners
    * get the same buffer, so list positions map to its entries.
    */
   void showEqPicker(Curve curve) {
      effectList = new ArrayList();
      Resources res = getResources();
      EventBuffer stringSet = buildEqParams();
      ListView view = new ListView(activity2);
      view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      view.setItemsCanFocus(false);
      view.setFastScrollEnabled(false);
      view.setCacheColorHint(0);
      view.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, stringSet.strings));
      view.setOnItemClickListener(new ParamSelectListenerE(this, view, stringSet));
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.curveTitle))
            .setView(view)
            .setPositiveButton(res.getString(StringIds.okText), new ParamConfirmDialogD(this, stringSet, res, curve))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Master-prefixed version of showSettingsPrompt, with MasterSettingsConfirmListener on OK.
    */
   void showMasterPrompt() {
      Resources res = getResources();
      View settings = this.createSettingsView();
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.settingsTitle))
            .setView(settings)
            .setPositiveButton(res.getString(StringIds.okText), new MasterSettingsConfirmListener(this))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Same EQ list as showEqPicker, titled as master settings, with no curve passed to the OK
    * listener.
    */
   void showMasterEqPicker() {
      effectList = new ArrayList();
      Resources res = getResources();
      EventBuffer set = buildEqParams();
      ListView view = new ListView(activity2);
      view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      view.setItemsCanFocus(false);
      view.setFastScrollEnabled(false);
      view.setCacheColorHint(0);
      view.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, set.strings));
      view.setOnItemClickListener(new ParamSelectListenerG(this, view, set));
      new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.settingsTitle))
            .setView(view)
            .setPositiveButton(res.getString(StringIds.okText), new ParamConfirmDialogE(this, set, res))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .show();
   }

   /**
    * Shows the unavailable message in place of the EQ list whenever audioEngineRef.recordArmed is
    * set.
    */
   Dialog createEqDialog() {
      // effectList is reset even when the record-armed branch shows only the message.
      effectList = new ArrayList();
      Resources res = getResources();
      AlertDialog eq;
      if (audioEngineRef.recordArmed) {
         eq = new MessageDialogBuilder(activity2)
               .setTitle(res.getString(StringIds.unavailableTitle))
               .setMessage(res.getString(StringIds.unavailableMessage))
               .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
               .create();
      } else {
         // In this branch the dialog is titled with the master prefix and fxTitle, and OK goes to
         // SelectionDialogClickListener.
         EventBuffer stringSet = buildEqParams();
         ListView view = new ListView(activity2);
         view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
         view.setItemsCanFocus(false);
         view.setFastScrollEnabled(false);
         view.setCacheColorHint(0);
         view.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, stringSet.strings));
         view.setOnItemClickListener(new ParamSelectListenerF(this, view, stringSet));
         eq = new MessageDialogBuilder(activity2)
               .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.fxTitle))
               .setView(view)
               .setPositiveButton(res.getString(StringIds.okText), new SelectionDialogClickListener(this, stringSet, res))
               .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
               .create();
      }
      return eq;
   }

   /**
    * Builds, without showing, an EQ parameter picker for the master volume. The pattern's master
    * SendEffect is captured at build time and passed to the OK listener.
    */
   Dialog createMasterVolumeDialog() {
      effectList = new ArrayList();
      Resources res = getResources();
      SendEffect volume = audioEngineRef.getCurrentPattern().master;
      EventBuffer stringSet = buildEqParams();
      ListView view = new ListView(activity2);
      view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      view.setItemsCanFocus(false);
      view.setFastScrollEnabled(false);
      view.setCacheColorHint(0);
      view.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, stringSet.strings));
      view.setOnItemClickListener(new EffectSelectItemClickListener(this, view, stringSet));
      AlertDialog vol = new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.volumeTitle))
            .setView(view)
            .setPositiveButton(res.getString(StringIds.okText), new EffectSelectDialogClickListener2(this, stringSet, res, volume))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
      return vol;
   }

   /**
    * Same as createMasterVolumeDialog but titled panTitle and with different listeners. The local
    * named volume holds the same master SendEffect.
    */
   Dialog createMasterPanDialog() {
      effectList = new ArrayList();
      Resources res = getResources();
      SendEffect volume = audioEngineRef.getCurrentPattern().master;
      EventBuffer stringSet = buildEqParams();
      ListView view = new ListView(activity2);
      view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      view.setItemsCanFocus(false);
      view.setFastScrollEnabled(false);
      view.setCacheColorHint(0);
      view.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.listItemMultipleChoice, ViewIds.listItemText, stringSet.strings));
      view.setOnItemClickListener(new SelectionItemClickListener2(this, view, stringSet));
      AlertDialog pan = new MessageDialogBuilder(activity2)
            .setTitle(res.getString(StringIds.masterText) + ": " + res.getString(StringIds.panTitle))
            .setView(view)
            .setPositiveButton(res.getString(StringIds.okText), new EffectSelectDialogClickListener(this, stringSet, res, volume))
            .setNegativeButton(res.getString(StringIds.cancelText), CANCEL_LISTENER)
            .create();
      return pan;
   }

   /**
    * Does nothing when no info menu exists. Like dismissOverlay, it leaves the field set.
    */
   protected void dismissInfo() {
      if (infoDialog != null) {
         infoDialog.dismiss();
      }
   }

   /**
    * Builds and shows a six-button menu from the same overlayMenu layout only while infoDialog is
    * null. Only sections 1 and 2 are made visible, unlike showOverlay's four. The local named
    * overlay shadows the overlay field that holds the tooltip layout.
    */
   void showInfoOverlay() {
      if (infoDialog == null) {
         LayoutInflater lflt = LayoutInflater.from(activity2);
         View overlay = lflt.inflate(LayoutIds.overlayMenu, null);
         styleFrame(overlay.findViewById(ViewIds.overlayFrame));
         findPlainButton(overlay, ViewIds.overlayButton1).setOnClickListener(new OwnerShowClickListener2(this));
         findPlainButton(overlay, ViewIds.overlayButton2).setOnClickListener(new OwnerShowClickListener(this));
         findPlainButton(overlay, ViewIds.overlayButton3).setOnClickListener(new OwnerClickListener2(this));
         findPlainButton(overlay, ViewIds.overlayButton4).setOnClickListener(new OwnerClickListener3(this));
         overlay.findViewById(ViewIds.overlaySection1).setVisibility(View.VISIBLE);
         findPlainButton(overlay, ViewIds.overlayButton5).setOnClickListener(new OwnerShowClickListener3(this));
         overlay.findViewById(ViewIds.overlaySection2).setVisibility(View.VISIBLE);
         findPlainButton(overlay, ViewIds.overlayButton6).setOnClickListener(new ClickListenerD(this));
         // Assigned to infoDialog before show(), so dismissInfo can reach it as soon as it is
         // visible.
         Dialog dialog = new MessageDialogBuilder(activity2).setView(overlay).create();
         infoDialog = dialog;
         dialog.setOnDismissListener(new OwnerDismissListener(this));
         dialog.show();
      }
   }

   /**
    * Opens the master panel only while dialog3 is null. It inflates the master layout, binds its
    * strips and a track strip (built with -1) to the engine under id 2, and then shows it as
    * dialog 2. The title returned by initTitledPanel is used only for the logged event.
    * refreshIfNeeded undoes the binding with unbindBands(2), so the two 2s must stay equal.
    */
   void showMasterLayout() {
      if (dialog3 == null) {
         RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity2).inflate(LayoutIds.masterPanel, null);
         String title = initTitledPanel(layout, getResources().getString(StringIds.masterText) + ": ");
         audioEngineRef.bindBands(createChannelStrips(layout), createTrackStrip(layout, -1), 2);
         layout.findViewById(ViewIds.masterPanelButton).setOnClickListener(new OwnerClickListener4(this));
         showDialog(layout, 2);
         activity2.onEventLogged("Master", title);
      }
   }

   @Override
   public void setOverlay(RelativeLayout layout) {
      super.setOverlay(layout);
      Resources res = getResources();
      // The page background comes from DrawableCache.createDrawable for this page's resources.
      setBackgroundCompat(findView(ViewIds.pageContent), DrawableCache.createDrawable(res));
      setupProgressBar();
      styleViewDefault(findView(ViewIds.meterArea), findView(ViewIds.meterLabel));
      // Spacing for the side panel and the three rows comes from the base panel's margin fields,
      // in left, top, right, bottom order.
      setViewMargins(findView(ViewIds.sidePanel), 0f, margin3Alt, 0f, 0f);
      setViewMargins(findView(ViewIds.topRow), 0f, baseSpacingMinus2, 0f, baseSpacingMinus2);
      setViewMargins(findView(ViewIds.middleRow), spacingDiffOuter, spacingDiffOuter, spacingDiff, spacingDiffOuter);
      setViewMargins(findView(ViewIds.bottomRow), 0f, 0f, 0f, margin1);
      styleLabelBoxBottom(findView(ViewIds.labelBox1));
      styleLabelBoxBottom(findView(ViewIds.labelBox2));
      styleLabelBoxBottom(findView(ViewIds.labelBox3));
      initMixer();
      buildSlotButtons();
      // When DeviceCapabilities.isStateActive() is true, the aux button that initMixer styled is
      // disabled and its background replaced with the disabled image. Running this before
      // initMixer would let initMixer restore the normal background.
      if (DeviceCapabilities.isStateActive()) {
         View stateButton = findView(ViewIds.stepAuxButton);
         stateButton.setEnabled(false);
         setBackgroundCompat(stateButton, layerDrawables(loadDrawable("rbutton_disabled.9.png"), null));
      }
      // On phones the side panel is removed from the page. Neither the gain and LED rows nor the
      // MIDI panel is set up, which is why refreshIfNeeded clears mixer rows only on tablets.
      if (!AppState.tabletLayout) {
         ((LinearLayout) findView(ViewIds.pageContent)).removeView(findView(ViewIds.sidePanel));
      } else {
         dialogHeightFactor();
         setupMidiPanel();
      }
      // Menu buttons are set up last, on both layouts.
      setupMenuButtons();
   }

   @Override
   public void refreshIfNeeded() {
      super.refreshIfNeeded();
      if (audioEngineRef != null) {
         // The display host and mixer rows were bound only on tablets, through dialogHeightFactor,
         // so they are released only there.
         if (AppState.tabletLayout) {
            audioEngineRef.detachDisplayHost();
            audioEngineRef.clearMixerRowsB();
         }
         // Slot pads from buildSlotButtons and the master panel's bands from showMasterLayout are
         // released on every layout. Band id 2 matches the id used in showMasterLayout.
         audioEngineRef.clearSecondaryKeyPads();
         audioEngineRef.unbindBands(2);
      }
   }
}
