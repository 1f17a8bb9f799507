/*
 * Sets up a mixer screen: a row of mode toggles and step buttons, twelve channel strips with
 * slider, meter, mute, solo and two option buttons, and a family of modal dialogs for picking
 * tracks, busses, EQ parameters and insert-effect parameters. Views are looked up in the inflated
 * screen, skinned with layered drawables and handed to audioEngineRef through bind calls. The
 * edits themselves happen in listener objects that receive this instance and the data the dialog
 * was built from. setOverlay runs the screen setup in a fixed order, and refreshIfNeeded releases
 * the engine bindings again.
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
import com.jalvilix.android.common.dialog.SizedDialogBuilder;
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
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.ToggleControl;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ValuePanel;

import java.util.ArrayList;

/**
 * Mixer screen with channel strips, insert FX panels and parameter selection dialogs.
 */
public abstract class PatchEditorActivity extends DialogPanelBase
{
	/**
	 * Replaced with a fresh empty list each time a track-and-bus parameter list (volume, panorama,
	 * FX send) is built, including the curve, shape and live variants.
	 */
	ArrayList volumeItems;
	/**
	 * Replaced with a fresh empty list each time one of the per-channel EQ parameter dialogs built
	 * from createEqParamList is opened.
	 */
	ArrayList eqParamItems;
	/**
	 * Replaced with a fresh empty list each time an insert-effect parameter list for a row source
	 * is built. The reset happens even when the row source is null and the method returns without
	 * a dialog.
	 */
	ArrayList insertFxItems;
	
	/**
	 * Holds the open mixer menu from showMixerSettingsDialog. While it is non-null, a second call
	 * returns without building another menu, and dismissMixerDialog closes it.
	 */
	Dialog mixerDialog = null;
	/**
	 * Plays the same role as mixerDialog for the per-channel menu opened by showChannelMenuDialog
	 * and closed by dismissInsertDialog.
	 */
	Dialog fxDialog = null;
	/**
	 * Plays the same role as mixerDialog for the row-source menu opened by showSendDialog and
	 * closed by dismissSendDialog.
	 */
	Dialog insertFxDialog = null;
	
	/**
	 * True until the first setupChannelStrips call. That call applies the tightened slider and
	 * meter margins in createChannelStrip and then clears the flag, so later strip builds skip the
	 * margin code.
	 */
	boolean compactLayout = true;
	
	final float buttonScale = 0.79f;		// scale factor for the strip FX buttons
	
	/**
	 * Created with this instance and handed to the control panel as its handler in
	 * initMixerControls. Being final, the same handler object serves every panel built by this
	 * instance.
	 */
	final Handler uiHandler = new ChannelStripHandler(this);
	
	/**
	 * The insert-effect panel currently shown, or null. A non-null value blocks a second panel,
	 * makes needsRefresh report true, and lets refresh dismiss the panel.
	 */
	protected Dialog panelDialog = null;
	
	
	
	/**
	 * Passes both arguments straight to DialogPanelBase. This constructor builds no views itself;
	 * the screen is assembled later by setOverlay.
	 */
	public PatchEditorActivity(GstomperBaseActivity activity, int i)
	{
		super(activity, i);
	}
	
	
	
	/**
	 * Gathers the fixed controls of the mixer screen into one TogglePanel: two mode toggles, a
	 * label, the screen area with two backgrounds, up and down buttons, the multi-mute toggle,
	 * mode, reset, confirm and two clear buttons, MENU and LOCK. Each control gets its text and a
	 * layered background. For toggles, both the off and on drawables are kept in panel fields, but
	 * only the off one is applied here. The panel is complete only once handler is set, so
	 * wireControls runs last.
	 */
	private void initMixerControls()
	{
		Resources res = getResources();
		TogglePanel tp = new TogglePanel();
		tp.mainToggle = (CustomToggleButton) findClickView(ViewIds.mixerModeToggle);
		tp.mainToggle.initToolTip(overlay, getTypeface());
		// Both mode toggles use the same pair of drawables. The on variant adds the lcsel skin and
		// is only stored; the off variant is applied to the view right away.
		tp.mainOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null); 
		tp.mainOnIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
		setBackgroundCompat(tp.mainToggle, tp.mainOffIcon);
		tp.mainToggle.setMaxLines(2);
		tp.mainToggle.setText(res.getString(StringIds.mixerModeText));
		
		tp.highlightToggle = (CustomToggleButton) findClickView(ViewIds.fxModeToggle);
		tp.highlightToggle.initToolTip(overlay, getTypeface());
		tp.highlightOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
		tp.highlightOnIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
		setBackgroundCompat(tp.highlightToggle, tp.highlightOffIcon);
		tp.highlightToggle.setMaxLines(2);
		tp.highlightToggle.setText(res.getString(StringIds.fxModeText));
		
		// The panel label is given the dim text colour before the panel is bound.
		tp.timeLabel = (DynamicTextView) findView(ViewIds.panelLabel);
		setDimTextColor(tp.timeLabel);
		
		tp.rootView = findView(ViewIds.screenArea);
		// Both screen backgrounds are loaded up front. Only the panel fields hold them; neither is
		// applied to rootView in this method.
		tp.enabledBackground = DrawableLoader.loadDrawable("rbutton_screen_v.9.png");
		tp.disabledBackground = DrawableLoader.loadDrawable("rbutton_screen_v_disabled.9.png");
		tp.firstControlButton = (CustomButton) findClickView(ViewIds.upButton);
		// The up and down buttons use a three-state drawable whose third image is the disabled
		// skin, layered with an arrow image.
		setBackgroundCompat(tp.firstControlButton, DrawableFilters.layerDrawables(DrawableLoader.createTriStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
							DrawableFilters.createToggleDrawable("rbutton_cmnland_tup.png", false)));
		tp.secondControlButton = (CustomButton) findClickView(ViewIds.downButton);
		setBackgroundCompat(tp.secondControlButton, DrawableFilters.layerDrawables(DrawableLoader.createTriStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false),
							DrawableFilters.createToggleDrawable("rbutton_cmnland_tdown.png", false)));
		// The multi-mute toggle is styled as a menu toggle first and then gets explicit text
		// colours and a tooltip. Its icon pair differs from the mode toggles only by the layered
		// multimute image.
		tp.checkToggle = (CustomPaddingToggleButton) findClickView(ViewIds.multiMuteToggle);
		styleMenuToggleButton(tp.checkToggle, res.getString(StringIds.multiMuteText));
		tp.checkToggle.setTextColors(AppState.topColors[0], AppState.borderColors[0], AppState.textColors[0]);
		tp.checkToggle.initToolTip(overlay, getTypeface());
		tp.checkToggleOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true),
				DrawableFilters.createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
		tp.checkToggleOnIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true),
				DrawableFilters.createToggleDrawable("rbutton_cmnland_tmultimute.png", true));
		// The multi-mute toggle starts with checkToggleOffIcon.
		setBackgroundCompat(tp.checkToggle, tp.checkToggleOffIcon);
		
		tp.extraButton = (CustomButton) findClickView(ViewIds.modeButton);
		setBackgroundCompat(tp.extraButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		// A fixed scale of 0.35 is shared by the mode, reset and confirm buttons.
		tp.extraButton.setFixedScale(0.35f);
		tp.extraButton.setText(res.getString(StringIds.modeText));
		tp.leftStepButton = (CustomButton) findClickView(ViewIds.resetButton);
		// The reset button keeps four plain drawables in the panel: idle on_lc, active off_lc, and
		// their lcsel variants. None of them is applied as a background in this method.
		tp.leftIdleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
		tp.leftActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), null);
		tp.leftAltIdleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), null);
		tp.leftAltActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc_lcsel.9.png"), null);
		tp.leftStepButton.setFixedScale(0.35f);
		tp.leftStepButton.initToolTip(overlay, getTypeface());
		tp.leftStepButton.setText(res.getString(StringIds.resetText));
		tp.rightStepButton = (CustomButton) findClickView(ViewIds.confirmButton);
		// For the confirm button the active drawable is the on2 skin and the idle drawable is the
		// plain off skin. Like the reset button, it gets no background here, only text, scale and
		// colours.
		tp.rightActiveIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on2.9.png"), null);
		tp.rightIdleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
		tp.rightStepButton.setFixedScale(0.35f);
		tp.rightStepButton.setText(res.getString(StringIds.confirmText));
		tp.rightStepButton.setColors(AppState.midColors[0], AppState.borderColors[0], AppState.textColors[0]);

		// Both clear buttons get the same skin and the same clearText string.
		tp.secondExtraButton = (CustomButton) findClickView(ViewIds.clearButton);
		setBackgroundCompat(tp.secondExtraButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		tp.secondExtraButton.setText(res.getString(StringIds.clearText));
		tp.thirdExtraButton = (CustomButton) findClickView(ViewIds.clearButton2);
		setBackgroundCompat(tp.thirdExtraButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		tp.thirdExtraButton.setText(res.getString(StringIds.clearText));
				
		// MENU is fetched with findView instead of findClickView. Its click handler is attached
		// separately in wireControls.
		tp.paddedButton = (CustomPaddingButton) findView(ViewIds.menuButton);	// MENU
		styleMenuButton(tp.paddedButton, res.getString(StringIds.menuText));
		setBackgroundCompat(tp.paddedButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
				DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false)));

		// LOCK gets its background before styleMenuToggleButton runs, the reverse of the
		// multi-mute toggle, which is styled first.
		tp.paddedToggle = (CustomPaddingToggleButton) findClickView(ViewIds.lockButton);	// LOCK
		setBackgroundCompat(tp.paddedToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true),
				DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tlockmaster.png", true)));
		styleMenuToggleButton(tp.paddedToggle, res.getString(StringIds.lockText));

		// The handler must be set before wireControls, because wireControls passes the finished
		// panel on to the engine.
		tp.handler = uiHandler;
		wireControls(tp);
	}

	
	
	/**
	 * Attaches the MENU click listener and the reset button's long-click listener, each holding
	 * this instance, and then binds the panel to audioEngineRef. Binding last means the engine
	 * gets a panel whose listeners are already in place.
	 */
	void wireControls(TogglePanel tp)
	{
		tp.paddedButton.setOnClickListener(new OwnerClickListener5(this));
		tp.leftStepButton.setOnLongClickListener(new LinkToggleLongClickListener(this));
		audioEngineRef.bindLinkPanel(tp);
	}
	
	
	
	/**
	 * Builds a single-choice channel list for a volume fade. The paused state lists only voices,
	 * labelled by formatValueB; the active state lists only tracks, labelled by formatValueC; any
	 * other state lists voices first and tracks after. The counts come from the static
	 * StepSequencer values, not from the current pattern. Example: in the mixed case with
	 * voiceCount 8 and busCount 4 there are 12 rows, and row 9 is formatValueC(1).
	 */
	Dialog createVolumeFadeDialog(boolean fadeIn)
	{
		int voiceCount = StepSequencer.defaultVoiceCount;
		int busCount = StepSequencer.trackCount;
		// This local array shadows the volumeItems field; the field is not touched by this method.
		String[] volumeItems;
		if(DeviceCapabilities.isStatePaused()) {
			volumeItems = new String[voiceCount];
			for(int i=0; i<voiceCount; i++) volumeItems[i] = formatValueB(i);
		} else if(DeviceCapabilities.isStateActive()) {
			volumeItems = new String[busCount];
			for(int i=0; i<busCount; i++) volumeItems[i] = formatValueC(i);
		} else {
			volumeItems = new String[voiceCount + busCount];
			for(int i=0; i<voiceCount; i++) volumeItems[i] = formatValueB(i);
			for(int i=0; i<busCount; i++) volumeItems[i + voiceCount] = formatValueC(i);
		}

		// The title is built from literal English text, while most other dialogs here read their
		// titles from resources. The click listener receives voiceCount and the fade direction.
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder.setTitle("Select a Track for the Volume " + (fadeIn ? "Fade-In" : "Fade-Out"))
		    .setAdapter(new LabelArrayAdapter(activity2, LayoutIds.singleChoiceItem, ViewIds.singleChoiceText, volumeItems),
		    		new IndexedDialogClickListener(this, voiceCount, fadeIn));
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Asks for confirmation before acting on one voice of the current pattern. The message embeds
	 * the byte from getLayerValue(27, abnr), boxed with Byte.valueOf for the format string. The
	 * group handed to ResetSlotConfirm is the one current when the dialog was built. Cancel uses
	 * the shared CANCEL_LISTENER.
	 */
	Dialog createTrackMuteDialog(int abnr)
	{
		Resources res = getResources();
		AudioSourceGroup group;
		group = audioEngineRef.getCurrentPattern();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(formatValueB(abnr) + ": " + res.getString(StringIds.muteTitle) + "?")
		    .setMessage(res.getString(StringIds.muteMessage, res.getString(StringIds.valueName),
		    		Byte.valueOf(group.getLayerValue(27, abnr))))
		    .setPositiveButton(res.getString(StringIds.ok), new ResetSlotConfirm(this, group, abnr))
		    .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Same structure as createTrackMuteDialog, with the solo title and message and ResetSlotApply
	 * as the confirm listener. The value shown is again getLayerValue(27, abnr).
	 */
	Dialog createTrackSoloDialog(int abnr)
	{
		Resources resources = getResources();
		AudioSourceGroup group;
		group = audioEngineRef.getCurrentPattern();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(formatValueB(abnr) + ": " + resources.getString(StringIds.soloTitle) + "?")
		    .setMessage(resources.getString(StringIds.soloMessage, resources.getString(StringIds.valueName),
		    		Byte.valueOf(group.getLayerValue(27, abnr))))
		    .setPositiveButton(resources.getString(StringIds.ok), new ResetSlotApply(this, group, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Bus counterpart of the mute prompt. The title uses formatValueC, and the value shown comes
	 * from getVoiceValue(1, abnr) instead of the layer value. The group, captured at build time,
	 * goes with abnr to VoiceValueConfirmListener.
	 */
	Dialog createBusMuteDialog(int abnr)
	{
		Resources res = getResources();
		AudioSourceGroup group;
		group = audioEngineRef.getCurrentPattern();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(formatValueC(abnr) + ": " + res.getString(StringIds.muteTitle) + "?")
		    .setMessage(res.getString(StringIds.muteMessage, res.getString(StringIds.valueName),
		    		Byte.valueOf(group.getVoiceValue(1, abnr))))
		    .setPositiveButton(res.getString(StringIds.ok), new VoiceValueConfirmListener(this, group, abnr))
		    .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Bus counterpart of the solo prompt. It reads getVoiceValue(1, abnr) for the message and
	 * confirms through VoiceExtraConfirmListener.
	 */
	Dialog createBusSoloDialog(int abnr)
	{
		Resources resources = getResources();
		AudioSourceGroup group;
		group = audioEngineRef.getCurrentPattern();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(formatValueC(abnr) + ": " + resources.getString(StringIds.soloTitle) + "?")
		    .setMessage(resources.getString(StringIds.soloMessage, resources.getString(StringIds.valueName),
		    		Byte.valueOf(group.getVoiceValue(1, abnr))))
		    .setPositiveButton(resources.getString(StringIds.ok), new VoiceExtraConfirmListener(this, group, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Builds a multi-choice list of Volume, Panorama and FX Send for each channel, with counts
	 * taken from the current pattern's layers and voices arrays. Each channel fills three
	 * consecutive rows, so channel k, parameter p sits at row k*3+p. In the mixed case, bus k
	 * starts at row (voiceCount+k)*3. Example: voiceCount 2 and busCount 1 give 9 rows, with bus 0
	 * Volume at row 6.
	 */
	Dialog releaseProgressBar()
	{
		volumeItems = new ArrayList();
		Resources resources = getResources();
		PatchedVoice[] volList;
		NoteGridPart[] busses;
		// Both arrays are read before any label is built, and the same arrays are handed to the
		// confirm listener.
		volList = audioEngineRef.getCurrentPattern().layers;
		busses = audioEngineRef.getCurrentPattern().voices;
		int voiceCount = volList.length;
		int busCount = busses.length;
		
		String[] items;
		
		// isStatePaused is tested before isStateActive, so the voice-only branch wins if both
		// report true.
		if(DeviceCapabilities.isStatePaused()) {
			int j=0;
			// j is the running row index across the loops. It ends equal to the array length, so
			// every slot is filled.
			items = new String[voiceCount * 3];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
				items[j++] = formatValueB(i) + ": FX Send";
			}
		} else if(DeviceCapabilities.isStateActive()) {
			int j=0;
			items = new String[busCount * 3];
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
				items[j++] = formatValueC(i) + ": FX Send";
			}
		} else {
			int j=0;
			items = new String[(voiceCount + busCount) * 3];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
				items[j++] = formatValueB(i) + ": FX Send";
			}
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
				items[j++] = formatValueC(i) + ": FX Send";
			}
		}
		
		// The list view is configured by hand: multiple choice, no focusable items, no fast
		// scroll, and a cache colour hint of 0 so the list stays transparent while scrolling.
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		// The item listener gets the list and the labels. OK hands labels, resources, both pattern
		// arrays and voiceCount to ParameterResetListener.
		listView.setOnItemClickListener(new ItemCheckListener(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.primaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParameterResetListener(this, items, resources, volList, busses, voiceCount))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Builds the same three-rows-per-channel list as releaseProgressBar. It is titled with
	 * secondaryActionTitle and wired to SelectionItemClickListener4 and
	 * PatchSelectDialogClickListener.
	 */
	Dialog dialogHeightFactor()
	{
		volumeItems = new ArrayList();
		Resources resources = getResources();
		PatchedVoice[] volList;
		NoteGridPart[] busses;
		volList = audioEngineRef.getCurrentPattern().layers;
		busses = audioEngineRef.getCurrentPattern().voices;
		int voiceCount = volList.length;
		int busCount = busses.length;
		
		String[] items;
		if(DeviceCapabilities.isStatePaused()) {
			int j=0;
			items = new String[voiceCount * 3];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
				items[j++] = formatValueB(i) + ": FX Send";
			}
		} else if(DeviceCapabilities.isStateActive()) {
			int j=0;
			items = new String[busCount * 3];
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
				items[j++] = formatValueC(i) + ": FX Send";
			}
		} else {
			int j=0;
			items = new String[(voiceCount + busCount) * 3];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
				items[j++] = formatValueB(i) + ": FX Send";
			}
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
				items[j++] = formatValueC(i) + ": FX Send";
			}
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new SelectionItemClickListener4(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.secondaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new PatchSelectDialogClickListener(this, items, resources, volList, busses, voiceCount))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Shows, rather than returns, a dialog built around the view from createOscilloscopeView. OK
	 * runs ConfirmAllListener, which holds only this instance.
	 */
	void showFadeInfoDialog()
	{
		Resources resources = getResources();
		View selectView = createOscilloscopeView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.curveActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ConfirmAllListener(this))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Curve variant of the channel list, with only Volume and Panorama: two rows per channel, so
	 * channel k, parameter p sits at row k*2+p, and bus k in the mixed case at (voiceCount+k)*2+p.
	 * Example: voiceCount 3 and busCount 2 give 10 rows, with bus 1 Panorama at row 9. The curve
	 * is not used to build the list; it is passed through to SelectionConfirmListener2.
	 */
	void showVolumePanListDialog(Curve crv)
	{
		volumeItems = new ArrayList();
		Resources resources = getResources();
		PatchedVoice[] volList;
		NoteGridPart[] busses;
		// Only the lengths of the pattern arrays are used here. The confirm listener gets labels,
		// resources, the curve and voiceCount.
		volList = audioEngineRef.getCurrentPattern().layers;
		busses = audioEngineRef.getCurrentPattern().voices;
		int voiceCount = volList.length;
		int busCount = busses.length;
		
		String[] items;
		if(DeviceCapabilities.isStatePaused()) {
			int j=0;
			items = new String[voiceCount * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
		} else if(DeviceCapabilities.isStateActive()) {
			int j=0;
			items = new String[busCount * 2];
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		} else {
			int j=0;
			items = new String[(voiceCount + busCount) * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new ListSelectionListener2(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.curveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new SelectionConfirmListener2(this, items, resources, crv, voiceCount))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Shows a dialog around createSettingsView. Confirming runs ResetListener, which holds only
	 * this instance.
	 */
	void showSelectTrackDialog()
	{
		Resources resources = getResources();
		View selectView = createSettingsView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.shapeActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ResetListener(this))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Builds the two-rows-per-channel list as in showVolumePanListDialog, titled with
	 * shapeActionTitle. No curve is involved, and SelectionConfirmListener22 receives labels,
	 * resources and voiceCount.
	 */
	void showVolumeLevelDialog()
	{
		volumeItems = new ArrayList();
		Resources resources = getResources();
		PatchedVoice[] volList;
		NoteGridPart[] busses;
		volList = audioEngineRef.getCurrentPattern().layers;
		busses = audioEngineRef.getCurrentPattern().voices;
		int voiceCount = volList.length;
		int busCount = busses.length;
		
		String[] items;
		if(DeviceCapabilities.isStatePaused()) {
			int j=0;
			items = new String[voiceCount * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
		} else if(DeviceCapabilities.isStateActive()) {
			int j=0;
			items = new String[busCount * 2];
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		} else {
			int j=0;
			items = new String[(voiceCount + busCount) * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new ListSelectionListener22(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.shapeActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new SelectionConfirmListener22(this, items, resources, voiceCount))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Returns a two-rows-per-channel list for live editing. When audioEngineRef.recordArmed is
	 * set, it returns an unavailable notice with only a Cancel button instead. That notice is
	 * built before the pattern is read, so no list or listener exists in that case.
	 */
	Dialog showMixerListDialog()
	{
		volumeItems = new ArrayList();
		Resources resources = getResources();
		// volumeItems has already been reset at this point, so it is cleared even when only the
		// notice is returned.
		if(audioEngineRef.recordArmed) {
			return(new MessageDialogBuilder(activity2)
			    .setTitle(resources.getString(StringIds.unavailableTitle))
			    .setMessage(resources.getString(StringIds.unavailableMessage))
			    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER)
			    .create());
		}		
		
		PatchedVoice[] volList;
		NoteGridPart[] busses;
		volList = audioEngineRef.getCurrentPattern().layers;
		busses = audioEngineRef.getCurrentPattern().voices;
		int voiceCount = volList.length;
		int busCount = busses.length;
		
		String[] items;
		if(DeviceCapabilities.isStatePaused()) {
			int j=0;
			items = new String[voiceCount * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
		} else if(DeviceCapabilities.isStateActive()) {
			int j=0;
			items = new String[busCount * 2];
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		} else {
			int j=0;
			items = new String[(voiceCount + busCount) * 2];
			for(int i=0; i<voiceCount; i++)
			{
				items[j++] = formatValueB(i) + ": Volume";
				items[j++] = formatValueB(i) + ": Panorama";
			}
			for(int i=0; i<busCount; i++)
			{
				items[j++] = formatValueC(i) + ": Volume";
				items[j++] = formatValueC(i) + ": Panorama";
			}
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new ListSelectionListener3(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle(resources.getString(StringIds.liveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new SelectionConfirmListener3(this, items, resources, voiceCount))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Dismisses the menu if one is set; mixerDialog itself is not cleared here.
	 */
	protected void dismissMixerDialog()
	{
		if(mixerDialog != null) mixerDialog.dismiss();
	}
	
	
	
	/**
	 * Opens the main mixer menu, at most one at a time. The shared menuDialog layout is inflated,
	 * rows five to eight are switched to visible, and entries one to seven get listeners holding
	 * this instance. The dialog is stored in mixerDialog before show(), so any later call returns
	 * early.
	 */
	void showMixerSettingsDialog()
	{
		if(mixerDialog != null) return;
		
		LayoutInflater layoutInflater = LayoutInflater.from(activity2);
		// The view is inflated without a parent because the dialog takes it over through setView.
		final View strip = layoutInflater.inflate(LayoutIds.menuDialog, null);
		
		View frame = strip.findViewById(ViewIds.menuFrame);
		
		styleFrame(frame);
		
		findPlainButton(strip, ViewIds.firstMenuEntry).setOnClickListener(new ShowDialogListener(this));
		findPlainButton(strip, ViewIds.secondMenuEntry).setOnClickListener(new ShowDialogListener2(this));
		findPlainButton(strip, ViewIds.thirdMenuEntry).setOnClickListener(new RefreshClickListener3(this));
		findPlainButton(strip, ViewIds.fourthMenuEntry).setOnClickListener(new ClearClickListener2(this));
		
		View button = strip.findViewById(ViewIds.fifthMenuRow);
		button.setVisibility(View.VISIBLE);
		findPlainButton(strip, ViewIds.fifthMenuEntry).setOnClickListener(new ShowDialogListener3(this));
	
		View button2 = strip.findViewById(ViewIds.sixthMenuRow);
		button2.setVisibility(View.VISIBLE);
		findPlainButton(strip, ViewIds.sixthMenuEntry).setOnClickListener(new ShowFlagDialogListener(this));

		View button3 = strip.findViewById(ViewIds.seventhMenuRow);
		button3.setVisibility(View.VISIBLE);
		findPlainButton(strip, ViewIds.seventhMenuEntry).setOnClickListener(new HideFlagDialogListener(this));

		View button4 = strip.findViewById(ViewIds.eighthMenuRow);
		button4.setVisibility(View.VISIBLE);
		
		Dialog dialog = new MessageDialogBuilder(activity2)
		    .setView(strip)
		    .create();
		
		mixerDialog = dialog;
		dialog.setOnDismissListener(new DialogDismissListener10(this));
		dialog.show();
	}
	
	
	
	/**
	 * Returns the ten EQ entries of a channel as id and label pairs in a fixed order: low, mid and
	 * high band, each with Freq, Q and Gain, then Out. Voice channels use ids 17 to 26 and bus
	 * channels 42 to 51. The bus id at each position is the voice id plus 25, so one row index
	 * selects the matching parameter for both kinds. The buffer is constructed with 10, the number
	 * of entries added.
	 */
	private EventBuffer createEqParamList(boolean voiceMode)
	{
		EventBuffer buffer = new EventBuffer(10);
		
		if(voiceMode) {
			buffer.add(17, "Low Freq");
			buffer.add(18, "Low Q");
			buffer.add(19, "Low Gain");
			buffer.add(20, "Mid Freq");
			buffer.add(21, "Mid Q");
			buffer.add(22, "Mid Gain");
			buffer.add(23, "High Freq");
			buffer.add(24, "High Q");
			buffer.add(25, "High Gain");
			buffer.add(26, "Out");
		} else {
			buffer.add(42, "Low Freq");
			buffer.add(43, "Low Q");
			buffer.add(44, "Low Gain");
			buffer.add(45, "Mid Freq");
			buffer.add(46, "Mid Q");
			buffer.add(47, "Mid Gain");
			buffer.add(48, "High Freq");
			buffer.add(49, "High Q");
			buffer.add(50, "High Gain");
			buffer.add(51, "Out");
		}
		
		return(buffer);
	}
	
	
	
	/**
	 * Curve prompt for one channel. voiceMode picks formatValueB or formatValueC for the title,
	 * and both the flag and abnr go to IndexedFlagClickListener when OK is pressed.
	 */
	void showTrackTitleDialog(int abnr, boolean voiceMode)
	{
		Resources resources = getResources();
		View selectView = createOscilloscopeView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.curveActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new IndexedFlagClickListener(this, abnr, voiceMode))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Lists the ten EQ parameters of one channel for applying a curve. buffer.strings supplies the
	 * visible labels, and the whole buffer, with its ids added alongside the labels, goes to both
	 * listeners, so ids stay aligned with rows. MultiSelectConfirmListener also receives
	 * voiceMode, abnr and the curve.
	 */
	void createParamEditDialog(int abnr, boolean voiceMode, Curve crv)
	{
		eqParamItems = new ArrayList();
		Resources resources = getResources();
		EventBuffer buffer = createEqParamList(voiceMode);
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, buffer.strings));
		
		listView.setOnItemClickListener(new ItemSelectionListener(this, listView, buffer));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.curveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new MultiSelectConfirmListener(this, buffer, resources, voiceMode, abnr, crv))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Shape prompt for one channel built around createSettingsView. FlagClickListener gets abnr
	 * and voiceMode.
	 */
	void showDefaultDialog(int abnr, boolean voiceMode)
	{
		Resources resources = getResources();
		View selectView = createSettingsView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.shapeActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new FlagClickListener(this, abnr, voiceMode))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Same EQ list as createParamEditDialog but without a curve, titled with shapeActionTitle and
	 * confirmed by ParamAddConfirm.
	 */
	void showParamEditDialog(int abnr, boolean voiceMode)
	{
		eqParamItems = new ArrayList();
		Resources resources = getResources();
		EventBuffer buffer = createEqParamList(voiceMode);
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, buffer.strings));
		
		listView.setOnItemClickListener(new ItemSelectionListener2(this, listView, buffer));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.shapeActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParamAddConfirm(this, buffer, resources, voiceMode, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Live EQ list for one channel. As in showMixerListDialog, a record-armed engine yields the
	 * unavailable notice instead, and the EQ buffer is not built; eqParamItems is reset either
	 * way.
	 */
	Dialog createLiveParamDialog(int abnr, boolean voiceMode)
	{
		eqParamItems = new ArrayList();
		Resources resources = getResources();
		if(audioEngineRef.recordArmed) {
			return(new MessageDialogBuilder(activity2)
			    .setTitle(resources.getString(StringIds.unavailableTitle))
			    .setMessage(resources.getString(StringIds.unavailableMessage))
			    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER)
			    .create());
		}		
		
		EventBuffer buffer = createEqParamList(voiceMode);
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, buffer.strings));
		
		listView.setOnItemClickListener(new ParamListSelect(this, listView, buffer));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.liveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParamRemoveConfirm(this, buffer, resources, voiceMode, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * EQ list whose confirm listener works on the channel object rather than its index. Titled
	 * with secondaryActionTitle and wired to ParamListSelectCopy and UnlinkParamConfirm.
	 */
	Dialog createInsertParamDialog(int abnr, boolean voiceMode)
	{
		eqParamItems = new ArrayList();
		Resources resources = getResources();
		// voiceMode chooses layers[abnr] or voices[abnr]. abnr must lie inside the chosen array,
		// or the lookup throws ArrayIndexOutOfBoundsException before any dialog exists.
		LayeredVoice channel = voiceMode ? audioEngineRef.getCurrentPattern().layers[abnr] : audioEngineRef.getCurrentPattern().voices[abnr];
		EventBuffer buffer = createEqParamList(voiceMode);
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, buffer.strings));
		
		listView.setOnItemClickListener(new ParamListSelectCopy(this, listView, buffer));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.secondaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new UnlinkParamConfirm(this, buffer, resources, channel))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Same as createInsertParamDialog, titled with primaryActionTitle and wired to LinkListSelect
	 * and LinkParamConfirm.
	 */
	Dialog createInsertListDialog(int abnr, boolean voiceMode)
	{
		eqParamItems = new ArrayList();
		Resources resources = getResources();
		LayeredVoice channel = voiceMode ? audioEngineRef.getCurrentPattern().layers[abnr] : audioEngineRef.getCurrentPattern().voices[abnr];
		EventBuffer buffer = createEqParamList(voiceMode);
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, buffer.strings));
		
		listView.setOnItemClickListener(new LinkListSelect(this, listView, buffer));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((voiceMode ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.primaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new LinkParamConfirm(this, buffer, resources, channel))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		return(customBuilder.create());
	}
	
	
	
	/**
	 * Dismisses the channel menu when one is set, leaving fxDialog unchanged.
	 */
	protected void dismissInsertDialog()
	{
		if(fxDialog != null) fxDialog.dismiss();
	}
	
	
	
	/**
	 * Per-channel menu using the same menuDialog layout as the mixer menu. Every entry listener
	 * carries abnr and voiceMode, so the chosen entry acts on that channel. Five entries are
	 * wired, rows five and six are made visible, and fxDialog blocks a second menu while set.
	 */
	void showChannelMenuDialog(int abnr, boolean voiceMode)
	{    
		if(fxDialog != null) return;
		
		LayoutInflater layoutInflater = LayoutInflater.from(activity2);
		final View strip = layoutInflater.inflate(LayoutIds.menuDialog, null);
		View frame = strip.findViewById(ViewIds.menuFrame);
		
		styleFrame(frame);
		
		findPlainButton(strip, ViewIds.firstMenuEntry).setOnClickListener(new ShowGDialogClick(this, abnr, voiceMode));
		findPlainButton(strip, ViewIds.secondMenuEntry).setOnClickListener(new ShowFDialogClick(this, abnr, voiceMode));
		findPlainButton(strip, ViewIds.thirdMenuEntry).setOnClickListener(new ActionBClick(this, abnr, voiceMode));
		findPlainButton(strip, ViewIds.fourthMenuEntry).setOnClickListener(new ActionCClick(this, abnr, voiceMode));
		
		strip.findViewById(ViewIds.fifthMenuRow).setVisibility(View.VISIBLE);
		findPlainButton(strip, ViewIds.fifthMenuEntry).setOnClickListener(new ShowEDialogClick(this, abnr, voiceMode));
	
		strip.findViewById(ViewIds.sixthMenuRow).setVisibility(View.VISIBLE);
		
		Dialog dialog = new MessageDialogBuilder(activity2)
		    .setView(strip)
		    .create();
		
		fxDialog = dialog;
		dialog.setOnDismissListener(new DialogDismissListener11(this));
		dialog.show();
	}
	
	
	
	/**
	 * Replaces a null name with a dash so that optional parameter names still give a readable row.
	 * An empty string is returned unchanged, since only null is tested.
	 */
	static String orDash(String s)
	{
		return(s == null ? "-" : s);
	}
	
	
	
	/**
	 * Lists the parameters of both insert effects of one row source in ten rows. Rows 0-3 are the
	 * named parameters of effect 1, row 4 its bypass, rows 5-8 those of effect 2, and row 9 its
	 * bypass. If getRowSource returns null, the method returns without a dialog. presetIndex 0
	 * titles the channel with formatValueB; any other value uses formatValueC.
	 */
	void showInsertFxList(int abnr, int presetIndex)
	{
		insertFxItems = new ArrayList();
		Resources resources = getResources();
		String[] items = new String[10];
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(abnr, presetIndex);
		if(layeredVoice == null) return;
		// The row source is read at voices[0] and voices[1], so it needs at least two insert
		// slots.
		Effect effect1 = layeredVoice.voices[0].efxHost.getCurrentProcessor();
		Effect effect2 = layeredVoice.voices[1].efxHost.getCurrentProcessor();
		if(effect1 == null) {
			items[0] = "INS FX1: -";
			items[1] = "INS FX1: -";
			items[2] = "INS FX1: -";
			items[3] = "INS FX1: -";
		} else {
			items[0] = "INS FX1: " + effect1.rateName;
			items[1] = "INS FX1: " + effect1.depthName;
			// Rate and depth names are concatenated as they are; only the delay and phase names go
			// through orDash.
			items[2] = "INS FX1: " + orDash(effect1.delayName);
			items[3] = "INS FX1: " + orDash(effect1.phaseName);
		}
		// The bypass rows at 4 and 9 are written whether or not the slot has a current processor.
		items[4] = "INS FX1: Bypass";
		if(effect2 == null) {
			items[5] = "INS FX2: -";
			items[6] = "INS FX2: -";
			items[7] = "INS FX2: -";
			items[8] = "INS FX2: -";
		} else {
			items[5] = "INS FX2: " + effect2.rateName;
			items[6] = "INS FX2: " + effect2.depthName;
			items[7] = "INS FX2: " + orDash(effect2.delayName);
			items[8] = "INS FX2: " + orDash(effect2.phaseName);
		}
		items[9] = "INS FX2: Bypass";
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new InsertFxSelectionListener(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.primaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new StringParamConfirmCopy(this, items, resources, layeredVoice))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		// Created and shown explicitly through an AlertDialog reference, which is not kept after
		// this method.
		AlertDialog dialog;
		dialog = customBuilder.create();
		dialog.show();
	}
	
	
	
	/**
	 * Same ten-row layout as showInsertFxList, titled with secondaryActionTitle and confirmed by
	 * StringParamConfirm with the row source.
	 */
	void showInsertFxDialog(int abnr, int presetIndex)
	{
		insertFxItems = new ArrayList();
		Resources resources = getResources();
		String[] items = new String[10];
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(abnr, presetIndex);
		if(layeredVoice == null) return;
		Effect effect1 = layeredVoice.voices[0].efxHost.getCurrentProcessor();
		Effect effect2 = layeredVoice.voices[1].efxHost.getCurrentProcessor();
		if(effect1 == null) {
			items[0] = "INS FX1: -";
			items[1] = "INS FX1: -";
			items[2] = "INS FX1: -";
			items[3] = "INS FX1: -";
		} else {
			items[0] = "INS FX1: " + effect1.rateName;
			items[1] = "INS FX1: " + effect1.depthName;
			items[2] = "INS FX1: " + orDash(effect1.delayName);
			items[3] = "INS FX1: " + orDash(effect1.phaseName);
		}
		items[4] = "INS FX1: Bypass";
		if(effect2 == null) {
			items[5] = "INS FX2: -";
			items[6] = "INS FX2: -";
			items[7] = "INS FX2: -";
			items[8] = "INS FX2: -";
		} else {
			items[5] = "INS FX2: " + effect2.rateName;
			items[6] = "INS FX2: " + effect2.depthName;
			items[7] = "INS FX2: " + orDash(effect2.delayName);
			items[8] = "INS FX2: " + orDash(effect2.phaseName);
		}
		items[9] = "INS FX2: Bypass";
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new InsertFxSelectionListener2(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.secondaryActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new StringParamConfirm(this, items, resources, layeredVoice))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		AlertDialog dialog;
		dialog = customBuilder.create();
		dialog.show();
	}
	
	
	
	/**
	 * Curve prompt for a row source. presetIndex chooses the title formatter and is passed with
	 * abnr to ApplyWithFlagClick.
	 */
	void showInsertFxReset(int abnr, int presetIndex)
	{
		Resources resources = getResources();
		View selectView = createOscilloscopeView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.curveActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ApplyWithFlagClick(this, abnr, presetIndex))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Eight-row variant used with a curve. It has no bypass rows, so effect 2 starts at row 4
	 * instead of 5. ParamSelectionConfirmListener receives presetIndex, abnr and the curve rather
	 * than the row source.
	 */
	void showInsertFxListWithCallback(int abnr, int presetIndex, Curve crv)
	{
		insertFxItems = new ArrayList();
		Resources resources = getResources();
		String[] items = new String[8];
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(abnr, presetIndex);
		if(layeredVoice == null) return;
		Effect effect1 = layeredVoice.voices[0].efxHost.getCurrentProcessor();
		Effect effect2 = layeredVoice.voices[1].efxHost.getCurrentProcessor();
		if(effect1 == null) {
			items[0] = "INS FX1: -";
			items[1] = "INS FX1: -";
			items[2] = "INS FX1: -";
			items[3] = "INS FX1: -";
		} else {
			items[0] = "INS FX1: " + effect1.rateName;
			items[1] = "INS FX1: " + effect1.depthName;
			items[2] = "INS FX1: " + orDash(effect1.delayName);
			items[3] = "INS FX1: " + orDash(effect1.phaseName);
		}
		if(effect2 == null) {
			items[4] = "INS FX2: -";
			items[5] = "INS FX2: -";
			items[6] = "INS FX2: -";
			items[7] = "INS FX2: -";
		} else {
			items[4] = "INS FX2: " + effect2.rateName;
			items[5] = "INS FX2: " + effect2.depthName;
			items[6] = "INS FX2: " + orDash(effect2.delayName);
			items[7] = "INS FX2: " + orDash(effect2.phaseName);
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new InsertFxSelectionListener3(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.curveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParamSelectionConfirmListener(this, items, resources, presetIndex, abnr, crv))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Shape prompt for a row source; OK runs ShowSendFxListListener with abnr and presetIndex.
	 */
	void showTrackResetDialog(int abnr, int presetIndex)
	{
		Resources resources = getResources();
		View selectView = createSettingsView();
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.shapeActionTitle))
		    .setView(selectView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ShowSendFxListListener(this, abnr, presetIndex))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Same eight rows as showInsertFxListWithCallback, titled with shapeActionTitle. The confirm
	 * listener gets presetIndex and abnr but no curve.
	 */
	void showSendFxList(int abnr, int presetIndex)
	{
		insertFxItems = new ArrayList();
		Resources resources = getResources();
		String[] items = new String[8];
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(abnr, presetIndex);
		if(layeredVoice == null) return;
		Effect effect1 = layeredVoice.voices[0].efxHost.getCurrentProcessor();
		Effect effect2 = layeredVoice.voices[1].efxHost.getCurrentProcessor();
		if(effect1 == null) {
			items[0] = "INS FX1: -";
			items[1] = "INS FX1: -";
			items[2] = "INS FX1: -";
			items[3] = "INS FX1: -";
		} else {
			items[0] = "INS FX1: " + effect1.rateName;
			items[1] = "INS FX1: " + effect1.depthName;
			items[2] = "INS FX1: " + orDash(effect1.delayName);
			items[3] = "INS FX1: " + orDash(effect1.phaseName);
		}
		if(effect2 == null) {
			items[4] = "INS FX2: -";
			items[5] = "INS FX2: -";
			items[6] = "INS FX2: -";
			items[7] = "INS FX2: -";
		} else {
			items[4] = "INS FX2: " + effect2.rateName;
			items[5] = "INS FX2: " + effect2.depthName;
			items[6] = "INS FX2: " + orDash(effect2.delayName);
			items[7] = "INS FX2: " + orDash(effect2.phaseName);
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new StringListSelect(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.shapeActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParamSelectionConfirmListener2(this, items, resources, presetIndex, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.show();
	}
	
	
	
	/**
	 * Live variant of the eight-row list. When the engine is record-armed, the unavailable notice
	 * is shown directly and the method returns, instead of handing back a Dialog as the other live
	 * builders do.
	 */
	void showSendFxDialog(int abnr, int presetIndex)
	{
		insertFxItems = new ArrayList();
		Resources resources = getResources();
		if(audioEngineRef.recordArmed) {
			new MessageDialogBuilder(activity2)
			    .setTitle(resources.getString(StringIds.unavailableTitle))
			    .setMessage(resources.getString(StringIds.unavailableMessage))
			    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER)
			   	.show();
			return;
		}		
		
		// The row source is looked up only after the record check, so an armed engine never
		// reaches getRowSource.
		String[] items = new String[8];
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(abnr, presetIndex);
		if(layeredVoice == null) return;
		Effect effect1 = layeredVoice.voices[0].efxHost.getCurrentProcessor();
		Effect effect2 = layeredVoice.voices[1].efxHost.getCurrentProcessor();
		if(effect1 == null) {
			items[0] = "INS FX1: -";
			items[1] = "INS FX1: -";
			items[2] = "INS FX1: -";
			items[3] = "INS FX1: -";
		} else {
			items[0] = "INS FX1: " + effect1.rateName;
			items[1] = "INS FX1: " + effect1.depthName;
			items[2] = "INS FX1: " + orDash(effect1.delayName);
			items[3] = "INS FX1: " + orDash(effect1.phaseName);
		}
		if(effect2 == null) {
			items[4] = "INS FX2: -";
			items[5] = "INS FX2: -";
			items[6] = "INS FX2: -";
			items[7] = "INS FX2: -";
		} else {
			items[4] = "INS FX2: " + effect2.rateName;
			items[5] = "INS FX2: " + effect2.depthName;
			items[6] = "INS FX2: " + orDash(effect2.delayName);
			items[7] = "INS FX2: " + orDash(effect2.phaseName);
		}
		
		ListView listView = new ListView(activity2);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(false);
		listView.setCacheColorHint(0);
		
		listView.setAdapter(new LabelArrayAdapter(activity2, LayoutIds.multiChoiceItem, ViewIds.multiChoiceText, items));
		
		listView.setOnItemClickListener(new StringListSelectCopy(this, listView, items));
		
		MessageDialogBuilder customBuilder = new MessageDialogBuilder(activity2);
		customBuilder
		    .setTitle((presetIndex == 0 ? formatValueB(abnr) : formatValueC(abnr)) + ": " + resources.getString(StringIds.liveActionTitle))
		    .setView(listView)
		    .setPositiveButton(resources.getString(StringIds.ok), new ParamSelectionConfirmListener3(this, items, resources, presetIndex, abnr))
		    .setNegativeButton(resources.getString(StringIds.cancel), CANCEL_LISTENER);
		
		customBuilder.create().show();
	}
	
	
	
	/**
	 * Dismisses the row-source menu when one is set; insertFxDialog is not reset here.
	 */
	protected void dismissSendDialog()
	{
		if(insertFxDialog != null) insertFxDialog.dismiss();
	}
	
	
	
	/**
	 * Row-source menu on the shared menuDialog layout. Five entries are wired to listeners
	 * carrying abnr and presetIndex, and insertFxDialog blocks a second menu while set.
	 */
	void showSendDialog(int abnr, int presetIndex)
	{    
		if(insertFxDialog != null) return;
		
		LayoutInflater layoutInflater = LayoutInflater.from(activity2);
		final View strip = layoutInflater.inflate(LayoutIds.menuDialog, null);
		View frame = strip.findViewById(ViewIds.menuFrame);
		
		styleFrame(frame);
		
		findPlainButton(strip, ViewIds.firstMenuEntry).setOnClickListener(new ShowInsertFxListClickListener(this, abnr, presetIndex));
		findPlainButton(strip, ViewIds.secondMenuEntry).setOnClickListener(new ShowInsertFxDialogClickListener(this, abnr, presetIndex));
		findPlainButton(strip, ViewIds.thirdMenuEntry).setOnClickListener(new ShowInsertFxResetClickListener(this, abnr, presetIndex));
		findPlainButton(strip, ViewIds.fourthMenuEntry).setOnClickListener(new ShowTrackResetDialogClickListener(this, abnr, presetIndex));
		
		strip.findViewById(ViewIds.fifthMenuRow).setVisibility(View.VISIBLE);
		findPlainButton(strip, ViewIds.fifthMenuEntry).setOnClickListener(new ShowSendFxDialogClickListener(this, abnr, presetIndex));
	
		strip.findViewById(ViewIds.sixthMenuRow).setVisibility(View.VISIBLE);
		
		Dialog dialog = new MessageDialogBuilder(activity2)
		    .setView(strip)
		    .create();
		
		insertFxDialog = dialog;
		dialog.setOnDismissListener(new InsertFxDialogDismissListener(this));
		dialog.show();
	}
	
	
	
	/**
	 * Wraps one inflated channel strip in a ValuePanel. removeTouchListener is applied to the
	 * slider, both toggles, the label and the slot button before some of them are registered again
	 * through addLongPressView or addClickView. text4 needs at least four entries: the name for no
	 * slot and three slot names. The text arguments map as follows: text1 mute toggle, text2 solo
	 * toggle, text3 label, text5 and text6 the two option buttons.
	 */
	private ValuePanel createChannelStrip(int rootViewId, String text1, String text2, String text3, String[] text4, String text5, String text6)
	{
		View sv = findView(rootViewId);
		ValuePanel strip = new ValuePanel(8);
		
		removeTouchListener(sv.findViewById(ViewIds.stripSlider));
		removeTouchListener(sv.findViewById(ViewIds.stripMuteToggle));
		removeTouchListener(sv.findViewById(ViewIds.stripSoloToggle));
		removeTouchListener(sv.findViewById(ViewIds.stripLabel));
		removeTouchListener(sv.findViewById(ViewIds.stripSlotButton));
		strip.slider = (VerticalSeekBar) sv.findViewById(ViewIds.stripSlider);
		addLongPressView(strip.slider);
		strip.progressBar = (VerticalProgressBar) sv.findViewById(ViewIds.stripMeter);
				
		// Compact margins. With scale level dm 2, the slider's leftMargin is 2, the meter's
		// leftMargin is 0, and its rightMargin is (int)(2*1.75+0.5) = 4. The +0.5 rounds positive
		// values to the nearest pixel, so dm 3 gives (int)5.75 = 5.
		if(compactLayout) {
			int dm = DrawableLoader.getScaleLevel();
			setupVerticalBarWithFlag(strip.slider, true);
			((ViewGroup.MarginLayoutParams) strip.slider.getLayoutParams()).leftMargin = dm;
			styleVerticalMeter(strip.progressBar);
			((ViewGroup.MarginLayoutParams) strip.progressBar.getLayoutParams()).leftMargin = 0;
			((ViewGroup.MarginLayoutParams) strip.progressBar.getLayoutParams()).rightMargin = (int)((dm * 1.75f) + 0.5f);
		}
		
		strip.firstToggle = (CustomToggleButton) sv.findViewById(ViewIds.stripMuteToggle);
		addClickView(strip.firstToggle);
		strip.secondToggle = (CustomToggleButton) sv.findViewById(ViewIds.stripSoloToggle);
		addClickView(strip.secondToggle);
		strip.slotButton = (CustomButton) sv.findViewById(ViewIds.stripSlotButton);
		strip.slotButton.initToolTip(overlay, getTypeface());
		addLongPressView(strip.slotButton);
		strip.firstOptionButton = (CustomButton) sv.findViewById(ViewIds.stripFirstFxButton);
		strip.firstOptionButton.setWidthScale(buttonScale);
		strip.secondOptionButton = (CustomButton) sv.findViewById(ViewIds.stripSecondFxButton);
		strip.secondOptionButton.setWidthScale(buttonScale);
		strip.label = (DynamicTextView) sv.findViewById(ViewIds.stripLabel);
		addLongPressView(strip.label);
		strip.label.setText(text3);
		
		// The drawable returned by styleSolidTextView is kept as the normal value box icon, and
		// trackLabelBoxOffDrawable(1) as the marked one.
		strip.valueBox = (DynamicSolidTwWithToolTip) sv.findViewById(ViewIds.stripToolTip);
		
		strip.valueBoxIcon = styleSolidTextView(strip.valueBox, 1);
		strip.markedValueBoxIcon = trackLabelBoxOffDrawable(1);
		// The mute and solo toggles each keep a state drawable and a separate disabled drawable;
		// none of them is applied to the view in this method.
		strip.firstToggleIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_mute.9.png", "rbutton_off.9.png", true), null);
		strip.firstToggleDisabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
			
		strip.firstToggle.setText(text1);
		strip.secondToggleIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_solo.9.png", "rbutton_off.9.png", true), null);
		strip.secondToggleDisabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
		strip.secondToggle.setText(text2);
		// Each option button keeps an off state drawable, a plain small_on drawable without
		// states, and a disabled drawable.
		strip.firstOptionOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null);
		strip.firstOptionOnIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
		strip.firstOptionDisabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_disabled.9.png"), null);
				
		strip.firstOptionButton.setText(text5);
		strip.secondOptionOffIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", false), null);
		strip.secondOptionOnIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_on.9.png"), null);
		strip.secondOptionDisabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_small_disabled.9.png"), null);
		strip.secondOptionButton.setText(text6);
		
		// Route names are copied by position from text4; index 0 is the name for no slot.
		strip.noSlotName = text4[0];
		strip.firstSlotName = text4[1];
		strip.secondSlotName = text4[2];
		strip.thirdSlotName = text4[3];
		// Slot drawables: none off and on, disabled, and slot off and on. The on variants use the
		// lcsel skin.
		strip.noneOffIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), null);
		strip.noneOnIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc_lcsel.9.png"), null);
		strip.slotDisabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), null);
		strip.slotOffIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);
		strip.slotOnIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc_lcsel.9.png"), null);

		return(strip);
	}
	
	
	
	/**
	 * Builds the twelve on-screen strips for the engine's layoutMode2. Mode 0 titles them with
	 * channel names 1-12 through trackTitleFormat, mode 1 with names 13-24 through the same
	 * format, and mode 2 with names 1-12 through busTitleFormat. Only modes 0 to 2 fill the array.
	 * The title goes into each strip's label, and firstFxText and secondFxText go onto the two
	 * option buttons. After binding, each strip is either activated or blanked.
	 */
	void setupChannelStrips()
	{
		Resources resources = getResources();
		ValuePanel[] strips = new ValuePanel[12];
		
		int patchMode = audioEngineRef.layoutMode2;
		String text1 = resources.getString(StringIds.muteText);
		String text2 = resources.getString(StringIds.soloText);
		String text3 = resources.getString(StringIds.firstFxText);
		String text5 = resources.getString(StringIds.secondFxText);
		String[] text4 = { resources.getString(StringIds.routeText1), resources.getString(StringIds.routeText2), resources.getString(StringIds.routeText3), resources.getString(StringIds.routeText4) };

		switch(patchMode) {
		case 0:
			strips[0] = createChannelStrip(ViewIds.channelStrip1, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName1)), text4, text3, text5);
			strips[1] = createChannelStrip(ViewIds.channelStrip2, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName2)), text4, text3, text5);
			strips[2] = createChannelStrip(ViewIds.channelStrip3, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName3)), text4, text3, text5);
			strips[3] = createChannelStrip(ViewIds.channelStrip4, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName4)), text4, text3, text5);
			strips[4] = createChannelStrip(ViewIds.channelStrip5, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName5)), text4, text3, text5);
			strips[5] = createChannelStrip(ViewIds.channelStrip6, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName6)), text4, text3, text5);
			strips[6] = createChannelStrip(ViewIds.channelStrip7, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName7)), text4, text3, text5);
			strips[7] = createChannelStrip(ViewIds.channelStrip8, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName8)), text4, text3, text5);
			strips[8] = createChannelStrip(ViewIds.channelStrip9, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName9)), text4, text3, text5);
			strips[9] = createChannelStrip(ViewIds.channelStrip10, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName10)), text4, text3, text5);
			strips[10] = createChannelStrip(ViewIds.channelStrip11, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName11)), text4, text3, text5);
			strips[11] = createChannelStrip(ViewIds.channelStrip12, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName12)), text4, text3, text5);
			break;
		case 1:
			strips[0] = createChannelStrip(ViewIds.channelStrip1, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName13)), text4, text3, text5);
			strips[1] = createChannelStrip(ViewIds.channelStrip2, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName14)), text4, text3, text5);
			strips[2] = createChannelStrip(ViewIds.channelStrip3, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName15)), text4, text3, text5);
			strips[3] = createChannelStrip(ViewIds.channelStrip4, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName16)), text4, text3, text5);
			strips[4] = createChannelStrip(ViewIds.channelStrip5, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName17)), text4, text3, text5);
			strips[5] = createChannelStrip(ViewIds.channelStrip6, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName18)), text4, text3, text5);
			strips[6] = createChannelStrip(ViewIds.channelStrip7, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName19)), text4, text3, text5);
			strips[7] = createChannelStrip(ViewIds.channelStrip8, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName20)), text4, text3, text5);
			strips[8] = createChannelStrip(ViewIds.channelStrip9, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName21)), text4, text3, text5);
			strips[9] = createChannelStrip(ViewIds.channelStrip10, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName22)), text4, text3, text5);
			strips[10] = createChannelStrip(ViewIds.channelStrip11, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName23)), text4, text3, text5);
			strips[11] = createChannelStrip(ViewIds.channelStrip12, text1, text2, resources.getString(StringIds.trackTitleFormat, resources.getString(StringIds.channelName24)), text4, text3, text5);
			break;
		case 2:
			strips[0] = createChannelStrip(ViewIds.channelStrip1, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName1)), text4, text3, text5);
			strips[1] = createChannelStrip(ViewIds.channelStrip2, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName2)), text4, text3, text5);
			strips[2] = createChannelStrip(ViewIds.channelStrip3, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName3)), text4, text3, text5);
			strips[3] = createChannelStrip(ViewIds.channelStrip4, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName4)), text4, text3, text5);
			strips[4] = createChannelStrip(ViewIds.channelStrip5, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName5)), text4, text3, text5);
			strips[5] = createChannelStrip(ViewIds.channelStrip6, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName6)), text4, text3, text5);
			strips[6] = createChannelStrip(ViewIds.channelStrip7, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName7)), text4, text3, text5);
			strips[7] = createChannelStrip(ViewIds.channelStrip8, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName8)), text4, text3, text5);
			strips[8] = createChannelStrip(ViewIds.channelStrip9, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName9)), text4, text3, text5);
			strips[9] = createChannelStrip(ViewIds.channelStrip10, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName10)), text4, text3, text5);
			strips[10] = createChannelStrip(ViewIds.channelStrip11, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName11)), text4, text3, text5);
			strips[11] = createChannelStrip(ViewIds.channelStrip12, text1, text2, resources.getString(StringIds.busTitleFormat, resources.getString(StringIds.channelName12)), text4, text3, text5);
			break;
		default: break;
		}
		// Cleared before binding, so the compact margins are applied on the first build only.
		compactLayout = false;
		// The strips are bound before their option listeners exist; the loop below then wires or
		// clears each one.
		audioEngineRef.bindChannelStrips(strips);
		
		int length = strips.length;
		for(int i=0; i<length; i++)
		{
			ValuePanel strip = strips[i];
			boolean eligible = false;
			switch(patchMode) {
			case 0:
				// In mode 0, strip i is voice i and is active while i < defaultVoiceCount; its
				// listeners carry i.
				if(i < StepSequencer.defaultVoiceCount) {
					eligible = true;
					strip.firstOptionButton.setOnClickListener(new ShowTrackMixerClickListener(this, i));
					strip.secondOptionButton.setOnClickListener(new ShowTrackChannelClickListener(this, i));
				}
				break;
			case 1:
			{
				// In mode 1, strip i stands for channel i + 12. Example: with defaultVoiceCount
				// 16, strips 0-3 map to channels 12-15 and are active, while strips 4-11 map to
				// 16-23 and are blanked.
				int a = i + length;
				if(a < StepSequencer.defaultVoiceCount) {
					eligible = true;
					strip.firstOptionButton.setOnClickListener(new ShowTrackMixerClickListener2(this, a));
					strip.secondOptionButton.setOnClickListener(new ShowTrackChannelClickListener2(this, a));
				}
				break;
			}
			case 2:
				// In mode 2, strip i is bus i and is active while i < trackCount.
				if(i < StepSequencer.trackCount) {
					eligible = true;
					strip.firstOptionButton.setOnClickListener(new ShowBusMixerClickListener(this, i));
					strip.secondOptionButton.setOnClickListener(new ShowBusChannelClickListener(this, i));
				}
				break;
			default: break;
			}
			// setActive runs for every strip. Blanking also removes both option listeners, so a
			// strip that was active in an earlier mode loses its old handlers.
			strip.setActive(eligible);
			if(!eligible) {
				// Blanked strips show a dash and zero on both values of the slider and the meter.
				strip.setValueText("-");
				strip.slider.setValue(0);
				strip.slider.setSecondaryValue(0);
				strip.progressBar.setValue(0);
				strip.progressBar.setSecondaryValue(0);
				strip.firstOptionButton.setOnClickListener(null);
				strip.secondOptionButton.setOnClickListener(null);
			}
		}
	}
	
	
	
	/**
	 * Opens the mixer panel for one voice unless dialog3 is already set. setupPanelHeader returns
	 * only the title suffix, so onAdAttached receives "Mixer|" plus that suffix, without the
	 * channel prefix. The engine binds the panel's strips with mode 0; the bus version uses 1.
	 */
	void showTrackMixer(int abnr)
	{    
		if(dialog3 != null) return;
		
		LayoutInflater layoutInflater = LayoutInflater.from(activity2); 
		RelativeLayout strip = (RelativeLayout) layoutInflater.inflate(LayoutIds.mixerPanel, null);
		
		String text1 = setupPanelHeader(strip, formatValueB(abnr) + ": ");
		// createChannelStrips and createTrackStrip both read from the same inflated layout before
		// it is placed in the dialog.
		audioEngineRef.bindBands(createChannelStrips(strip), createTrackStrip(strip, abnr), 0);
		
		strip.findViewById(ViewIds.panelHeaderButton).setOnClickListener(new InsertDialogClickListener(this, abnr));
		
		showDialog(strip, 0);
		
		activity2.onAdAttached("Mixer|" + text1);
	}
	
	
	
	/**
	 * Bus counterpart of showTrackMixer, using the formatValueC prefix, bindBands mode 1,
	 * InsertDialogClickListener2 and showDialog with 1.
	 */
	void showBusMixer(int abnr)
	{    
		if(dialog3 != null) return;
		
		LayoutInflater layoutInflater = LayoutInflater.from(activity2); 
		RelativeLayout strip = (RelativeLayout) layoutInflater.inflate(LayoutIds.mixerPanel, null);
		
		String text1 = setupPanelHeader(strip, formatValueC(abnr) + ": ");
		audioEngineRef.bindBands(createChannelStrips(strip), createTrackStrip(strip, abnr), 1);
		
		strip.findViewById(ViewIds.panelHeaderButton).setOnClickListener(new InsertDialogClickListener2(this, abnr));
		
		showDialog(strip, 1);
		
		activity2.onAdAttached("Mixer|" + text1);
	}
	
	
	
	/**
	 * Applies the enabled flag stored for this mode, channel and slot to the section through
	 * updateModRow. It then refreshes the group values of the mode and the colour of the channel's
	 * strip. section.selectedIndex supplies the channel. Example: patchMode 1, channel 3 and slot
	 * 0 read enabledFlags[1][3][0].
	 */
	void applyInsertEffect(int slot, MixerStripPanel section, EfxProvider host, int patchMode)
	{
		audioEngineRef.updateModRow(section, host, audioEngineRef.enabledFlags[patchMode][section.selectedIndex][slot], false);
		audioEngineRef.refreshGroupValues(patchMode);
		audioEngineRef.updateStripColor(section.selectedIndex);
	}
	
	
	
	/**
	 * Resolves the row source of the section's channel and builds a selection handler around the
	 * insert slot at voices[slot]. Nothing happens when getRowSource returns null.
	 */
	void chooseInsertEffect(int slot, int patchMode, MixerStripPanel section, boolean direct)
	{
		LayeredVoice layeredVoice = audioEngineRef.getRowSource(section.selectedIndex, patchMode);
		if(layeredVoice != null) {
			InsertEffect insertSlot = layeredVoice.voices[slot];
			ValueHandler chooser = new EffectSelectionListener(this, insertSlot.efxHost, patchMode, section, insertSlot, slot, direct);
			// a direct choice skips the selection dialog
			if(direct) {
				// The handler receives -1 directly instead of a value chosen in a dialog.
				chooser.setValue(-1);
			} else {
				show(chooser);
			}
		}
	}
	
	
	
	/**
	 * Skins a panel layout: background, title made of the prefix plus panelTitleSuffix, settings
	 * button and close button. Only the suffix is returned, which the panel openers pass on to
	 * onAdAttached.
	 */
	protected String setupPanelHeader(RelativeLayout layout, String prefix)
	{
		Resources resources = getResources();
		setBackgroundCompat(layout, DrawableCache.createDrawable(resources));
		DynamicSolidTextView title = (DynamicSolidTextView) layout.findViewById(ViewIds.panelTitle);
		String suffix = resources.getString(StringIds.panelTitleSuffix);
		title.setText(prefix + suffix);
		title.setTypeface(AppState.typefacePrimary, AppState.defaultIndex);
		CustomButton button = (CustomButton) layout.findViewById(ViewIds.panelHeaderButton);
		setBackgroundCompat(button, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		button.setText(resources.getString(StringIds.settingsText));
		button.setColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
		setBackgroundCompat(layout.findViewById(ViewIds.closeButton),
				DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false),
				DrawableFilters.createToggleDrawableAt(2, "rbutton_synthland_tclose.png", false)));
		return(suffix);
	}
	
	
	
	/**
	 * Shared styling for the two sliders of an insert section. The value popup attaches to the
	 * panel layout and is scaled by getPopupScale.
	 */
	protected void setupSectionSlider(VerticalSeekBar bar, RelativeLayout layout)
	{
		styleVerticalBarFull(bar, 1, 0, false);
		bar.attachValuePopup(layout, getPopupScale(), getTypeface(), 0);
	}
	
	
	
	/**
	 * The XY pad's popup attaches to the panel layout with the same scale as the sliders.
	 */
	protected void setupSectionXyPad(XyPad pad, RelativeLayout layout)
	{
		styleXyPad(pad, 1, false);
		pad.attachValuePopup(layout, getPopupScale(), getTypeface());
	}
	
	
	
	/**
	 * Builds one insert-effect section of the panel. position selects the spacing: 0 passes
	 * halfSpacing only as the third spacing value, 1 as both the first and third, and any other
	 * value only as the first. Both panel openers call with 0 and 2. The channel index is stored
	 * in the section for later listeners and engine calls.
	 */
	private MixerStripPanel createInsertSection(RelativeLayout layout, int sectionId, String name, int position, int channel)
	{
		Resources resources = getResources();
		View sv = layout.findViewById(sectionId);
		switch(position) {
		case 0:
			styleLabelledViewDefault(sv, sv.findViewById(ViewIds.sectionTitle), 0.0f, 0.0f, halfSpacing, 0.0f);
			break;
		case 1:
			styleLabelledViewDefault(sv, sv.findViewById(ViewIds.sectionTitle), halfSpacing, 0.0f, halfSpacing, 0.0f);
			break;
		default:
			styleLabelledViewDefault(sv, sv.findViewById(ViewIds.sectionTitle), halfSpacing, 0.0f, 0.0f, 0.0f);
			break;
		}
		MixerStripPanel section = new MixerStripPanel();
		section.rootView = sv.findViewById(ViewIds.sectionHeader);
		section.panelView = sv.findViewById(ViewIds.sectionFooter);
		section.toggleButton = (CustomToggleButton) sv.findViewById(ViewIds.sectionActiveToggle);
		// The active toggle is scaled to 0.83 after its state background is set.
		setBackgroundCompat(section.toggleButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_small_on.9.png", "rbutton_small_off.9.png", true), null));
		section.toggleButton.setFixedScale(0.83f);
		section.toggleButton.setText(resources.getString(StringIds.activeText));
		section.xyPad = (XyPad) sv.findViewById(ViewIds.sectionXyPad);
		setupSectionXyPad(section.xyPad, layout);
		section.leftSlider = (VerticalSeekBar) sv.findViewById(ViewIds.sectionLeftSlider);
		setupSectionSlider(section.leftSlider, layout);
		section.rightSlider = (VerticalSeekBar) sv.findViewById(ViewIds.sectionRightSlider);
		setupSectionSlider(section.rightSlider, layout);
		section.leftLabel = (DynamicTextView) sv.findViewById(ViewIds.sectionLeftValue);
		section.rightLabel = (DynamicTextView) sv.findViewById(ViewIds.sectionRightValue);
		section.titleLabel = (DynamicTextView) sv.findViewById(ViewIds.sectionTitle);
		section.leftMeter = (VerticalProgressBar) sv.findViewById(ViewIds.sectionLeftMeter);
		styleVerticalMeter(section.leftMeter);
		section.rightMeter = (VerticalProgressBar) sv.findViewById(ViewIds.sectionRightMeter);
		styleVerticalMeter(section.rightMeter);
		section.bottomMeter = (HorizontalProgressBar) sv.findViewById(ViewIds.sectionHorizontalMeter);
		styleSmallHorizontalMeter(section.bottomMeter);
		// The vertical margins of the horizontal meter are forced to zero after styleSmallHorizontalMeter,
		// overriding any margins from the layout.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) section.bottomMeter.getLayoutParams();
		lp.topMargin = 0;
		lp.bottomMargin = 0;
		// The effect button is made long-clickable here; setupMixerGroup later gives it both a
		// click and a long-click listener.
		section.leftButton = (CustomButton) sv.findViewById(ViewIds.sectionEffectButton);
		section.leftButton.setLongClickable(true);
		setBackgroundCompat(section.leftButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), null));
		section.leftButton.setText(name);
		// Three toggles follow. Each gets a state drawable applied now and a disabled drawable
		// stored beside it in the section.
		section.loopButton = (CustomToggleButton) sv.findViewById(ViewIds.sectionFirstToggle);
		section.selectedIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
		section.meterIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
		setBackgroundCompat(section.loopButton, section.selectedIcon);
		section.loopButton.setText(resources.getString(StringIds.firstToggleText));
		section.muteButton = (CustomToggleButton) sv.findViewById(ViewIds.sectionSecondToggle);
		section.bandIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
		section.gainIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
		setBackgroundCompat(section.muteButton, section.bandIcon);
		section.muteButton.setText(resources.getString(StringIds.secondToggleText));
		section.soloButton = (CustomToggleButton) sv.findViewById(ViewIds.sectionThirdToggle);
		section.panIcon = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null);
		section.muteIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null);
		setBackgroundCompat(section.soloButton, section.panIcon);
		section.soloButton.setText(resources.getString(StringIds.thirdToggleText));
		section.lockButton = (CustomButton) sv.findViewById(ViewIds.sectionWaveformButton);
		section.lockButton.setToolTipStyle(layout, getPopupScale(), getTypeface(), 0);
		// The seven shapes appear in the same order in every set, so index n of the activeIcon,
		// pressedIcon and idleIcon fields shows the same shape.
		section.activeIcon0 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_ttriangle.png", false));
		section.activeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tsaw.png", false));
		section.activeIcon2 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tpulse.png", false));
		section.activeIcon3 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_trandom.png", false));
		section.activeIcon4 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
		section.activeIcon5 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
		section.activeIcon6 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tsine.png", false));
		section.pressedIcon0 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_ttriangle.png", false));
		section.pressedIcon1 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tsaw.png", false));
		section.pressedIcon2 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tpulse.png", false));
		section.pressedIcon3 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_trandom.png", false));
		section.pressedIcon4 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_trandomsmooth.png", false));
		section.pressedIcon5 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_ttriplepeak.png", false));
		section.pressedIcon6 = DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false),
				DrawableFilters.createToggleDrawable("rbutton_efxland_tsine.png", false));
		// Idle icons pair the disabled skin with a filtered shape image instead of a toggle
		// drawable.
		section.idleIcon0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_ttriangle.png", 4));
		section.idleIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_tsaw.png", 4));
		section.idleIcon2 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_tpulse.png", 4));
		section.idleIcon3 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_trandom.png", 4));
		section.idleIcon4 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_trandomsmooth.png", 4));
		section.idleIcon5 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_ttriplepeak.png", 4));
		section.idleIcon6 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
				DrawableFilters.loadFilteredDrawable("rbutton_efxland_tsine.png", 4));
		// The waveform button starts on the first active icon; the other twenty shape icons are
		// only stored.
		setBackgroundCompat(section.lockButton, section.activeIcon0);
		// The left action button stores on as modeIcon0 and off as modeIcon1. The right action
		// button stores off as rightModeIcon0 and on2 as rightModeIcon1. Neither button gets a
		// background here.
		section.modeButton = (CustomButton) sv.findViewById(ViewIds.sectionLeftAction);
		section.modeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
		section.modeIcon0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on.9.png"), null);
		section.modeButton.setText(resources.getString(StringIds.leftActionText));
		section.rightButton = (CustomButton) sv.findViewById(ViewIds.sectionRightAction);
		section.rightModeIcon0 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off.9.png"), null);
		section.rightModeIcon1 = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on2.9.png"), null);
		section.rightButton.setText(resources.getString(StringIds.rightActionText));
		section.rightButton.setColors(AppState.midColors[0], AppState.borderColors[0], AppState.textColors[0]);
		section.trackButton = (CustomToggleButton) sv.findViewById(ViewIds.sectionFooterToggle);
		setBackgroundCompat(section.trackButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
		section.trackButton.setText(resources.getString(StringIds.footerToggleText));
		// The channel is stored last. InsertSlotClickListener and applyInsertEffect read
		// section.selectedIndex.
		section.selectedIndex = channel;
		return(section);
	}
	
	
	
	/**
	 * Skins the panel's solo toggle and stores the channel index in the control, which reaches the
	 * engine through bindRows in setupMixerGroup.
	 */
	protected ToggleControl createSoloControl(RelativeLayout layout, int channel)
	{
		Resources resources = getResources();
		ToggleControl control = new ToggleControl();
		control.toggleButton = (CustomToggleButton) layout.findViewById(ViewIds.panelSoloToggle);
		setBackgroundCompat(control.toggleButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_solo.9.png", "rbutton_off.9.png", true), null));
		control.toggleButton.setText(resources.getString(StringIds.soloText));
		control.toggleButton.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
		control.selectedIndex = channel;
		return(control);
	}
	
	
	
	/**
	 * Width fraction of the insert panel: 0.725 on tablet layouts, 0.65 otherwise.
	 */
	private static float getPanelWidthFactor()
	{
		return(AppState.tabletLayout ? 0.725f : 0.65f);
	}
	
	
	
	/**
	 * The popup scale is inversely proportional to the width factor. 0.71 is the same height
	 * fraction that showPanelDialog passes to SizedDialogBuilder. Example: on a tablet, 0.6241109
	 * / (0.725 * 0.71) = 0.6241109 / 0.51475, about 1.212; otherwise 0.6241109 / 0.4615, about
	 * 1.352.
	 */
	private static float getPopupScale()
	{
		return(0.6241109f / (getPanelWidthFactor() * 0.71f));
	}
	
	
	
	/**
	 * Shows an insert panel sized by getPanelWidthFactor and 0.71. The offset is computed first. A
	 * pending refresh runs before panelDialog is assigned, so refresh cannot dismiss the panel
	 * about to be shown. The dismiss listener gets patchMode, and the close button gets this
	 * dialog.
	 */
	protected void showPanelDialog(RelativeLayout layout, int patchMode)
	{
		int theme = SizedDialogBuilder.computeDialogYOffset(overlay);
		if(needsRefresh()) {
			refresh();
		}
		Dialog dialog = new SizedDialogBuilder(activity2, getPanelWidthFactor(), 0.71f, theme, false).setView(layout).create();
		panelDialog = dialog;
		dialog.setOnDismissListener(new ReleaseOnDismissListener(this, patchMode));
		layout.findViewById(ViewIds.closeButton).setOnClickListener(new PanelCloseClickListener(this, dialog));
		dialog.show();
	}
	
	
	
	/**
	 * Opens the voice insert panel unless panelDialog is set. Its two sections are bound to the
	 * same channel and differ in slot name and spacing position. The solo control, the sections
	 * and mode 0 go through setupMixerGroup before the dialog is shown.
	 */
	void showTrackInsertPanel(int abnr)
	{
		if(panelDialog != null) return;
		
		Resources resources = getResources();
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity2).inflate(LayoutIds.insertFxPanel, null);
		String title = setupPanelHeader(layout, formatValueB(abnr) + ": ");
		MixerStripPanel[] sections = { createInsertSection(layout, ViewIds.firstInsertSection, resources.getString(StringIds.insertSlotName1), 0, abnr),
				createInsertSection(layout, ViewIds.secondInsertSection, resources.getString(StringIds.insertSlotName2), 2, abnr) };
		setupMixerGroup(createSoloControl(layout, abnr), sections, 0);
		layout.findViewById(ViewIds.panelHeaderButton).setOnClickListener(new ShowSendDialogClickListener(this, abnr));
		showPanelDialog(layout, 0);
		activity2.onAdAttached("Mixer|" + title);
	}
	
	
	
	/**
	 * Bus version of showTrackInsertPanel: formatValueC prefix, mode 1 for setupMixerGroup and
	 * showPanelDialog, and ShowSendDialogClickListener2 on the header button.
	 */
	void showBusInsertPanel(int abnr)
	{
		if(panelDialog != null) return;
		
		Resources resources = getResources();
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity2).inflate(LayoutIds.insertFxPanel, null);
		String title = setupPanelHeader(layout, formatValueC(abnr) + ": ");
		MixerStripPanel[] sections = { createInsertSection(layout, ViewIds.firstInsertSection, resources.getString(StringIds.insertSlotName1), 0, abnr),
				createInsertSection(layout, ViewIds.secondInsertSection, resources.getString(StringIds.insertSlotName2), 2, abnr) };
		setupMixerGroup(createSoloControl(layout, abnr), sections, 1);
		layout.findViewById(ViewIds.panelHeaderButton).setOnClickListener(new ShowSendDialogClickListener2(this, abnr));
		showPanelDialog(layout, 1);
		activity2.onAdAttached("Mixer|" + title);
	}
	
	
	
	/**
	 * Maps slots 0, 1 and 2 to their resource names; any other slot gives the empty string.
	 */
	String getInsertSlotName(int slot)
	{
		Resources resources = getResources();
		String name = "";
		switch(slot) {
		case 0:
			name = resources.getString(StringIds.insertSlotName1);
			break;
		case 1:
			name = resources.getString(StringIds.insertSlotName2);
			break;
		case 2:
			name = resources.getString(StringIds.insertSlotName3);
			break;
		default:
			break;
		}
		return(name);
	}
	
	
	
	/**
	 * Wires each section's effect button: a click goes to EffectPickerClickListener, and a long
	 * click goes to ClearSlotLongClickListener, which also gets resources. channelNum is the
	 * section's position in the array, not a channel; the channel is held in p.selectedIndex. The
	 * sections are bound to the engine with the solo control after all listeners are set.
	 */
	private void setupMixerGroup(ToggleControl toggle, MixerStripPanel[] channel, final int patchMode)
	{
		Resources resources = getResources();
		int l = channel.length;
		for(int i=0; i<l; i++)
		{
			final MixerStripPanel p = channel[i];
			final int channelNum = i;
			p.leftButton.setOnClickListener(new EffectPickerClickListener(this, channelNum, patchMode, p));
			p.leftButton.setOnLongClickListener(new ClearSlotLongClickListener(this, p, patchMode, channelNum, resources));
		}
		audioEngineRef.bindRows(toggle, channel, patchMode);
	}
	
	
	
	/**
	 * Adds an open insert panel to the base conditions, so a panel on screen always counts as
	 * needing a refresh.
	 */
	@Override
	public boolean needsRefresh()
	{
		return(super.needsRefresh() || panelDialog != null);
	}
	
	
	
	/**
	 * After the base refresh, an open insert panel is dismissed; panelDialog itself is not cleared
	 * in this method.
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		
		if(panelDialog != null) panelDialog.dismiss();
	}
	
	
	
	/**
	 * Binds the LED views from createLeds and the mixer number label to the engine. setOverlay
	 * calls this only on non-tablet layouts, and the matching clearRows in refreshIfNeeded is
	 * limited the same way.
	 */
	protected void createRoutingSection()
	{
		final NumberLabel number = new NumberLabel();
		number.label = (DynamicTextView) findView(ViewIds.mixerNumberLabel);
		audioEngineRef.bindRows(createLeds(), number);
	}
	
	
	
	/**
	 * Builds the whole screen once the overlay root is known. The order is: base overlay,
	 * background and spacing, control panel, channel strips, section bars, the state-dependent
	 * mode button, the layout-specific FX edit button, and finally the menu buttons. The mode
	 * button override must come after initMixerControls, which gives that button its normal skin.
	 */
	@Override
	public void setOverlay(RelativeLayout root)
	{
		super.setOverlay(root);
		Resources resources = getResources();
		
		setBackgroundCompat(findView(ViewIds.contentRoot), DrawableCache.createDrawable(resources));
		setupProgressBar();
		styleLabelledViewDefault(findView(ViewIds.contentFrame), null, baseSpacing, baseSpacing, baseSpacingMinus2, baseSpacingMinus2);
		setViewMargins(findView(ViewIds.contentBody), 0.0f, baseSpacing, 0.0f, baseSpacing);
		setViewMargins(findView(ViewIds.effectsBar), 0.0f, margin4, 0.0f, 0.0f);
		initMixerControls();
		setupChannelStrips();
		styleLabelBoxBottom(findView(ViewIds.firstSectionBar));
		styleLabelBoxBottom(findView(ViewIds.secondSectionBar));
		
		// In the active state, the mode button is disabled and its skin is replaced with the
		// disabled image.
		if(DeviceCapabilities.isStateActive()) {
			View btn = findView(ViewIds.modeButton);
			btn.setEnabled(false);
			setBackgroundCompat(btn, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled.9.png"), null));
		}
		
		// On tablet layouts the effects bar is removed from contentRoot, which must be a
		// LinearLayout for the cast. The FX edit button is shown disabled with a filtered icon,
		// and the routing and MIDI panels are skipped.
		if(AppState.tabletLayout) {
			((LinearLayout) findView(ViewIds.contentRoot)).removeView(findView(ViewIds.effectsBar));
			CustomPaddingButton button = (CustomPaddingButton) findView(ViewIds.fxEditButton);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"),
					DrawableFilters.loadFilteredDrawableAt(2, "rbutton_cmnland_tefxedit.png", 4)));
			styleMenuButton(button, resources.getString(StringIds.fxEditText));
			button.setEnabled(false);
			
		} else {
								
			CustomPaddingButton button = (CustomPaddingButton) findView(ViewIds.fxEditButton);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(
					DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false),
					DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tefxedit.png", false)));
			styleMenuButton(button, resources.getString(StringIds.fxEditText));
			// On other layouts the FX edit button is enabled with click and long-click listeners,
			// and then the routing section and the MIDI panel are set up.
			button.setOnClickListener(new ResetClickListener5(this));
			button.setOnLongClickListener(new ResetLongClickListener(this));
			
			createRoutingSection();
			setupMidiPanel();
		}
		
		setupMenuButtons();
	}
		
	
	
	/**
	 * Releases engine bindings after the base step. On non-tablet layouts the display host is
	 * detached and the rows are cleared. Then, in all layouts, the strip views are released and
	 * the band bindings of modes 0 and 1 are undone. Nothing is released when audioEngineRef is
	 * null.
	 */
	@Override
	public void refreshIfNeeded()
	{
		super.refreshIfNeeded();
		
		if(audioEngineRef != null) {
			if(!AppState.tabletLayout) {
				audioEngineRef.detachDisplayHost();
				audioEngineRef.clearRows();
			}
			audioEngineRef.releaseStripViews();
			audioEngineRef.unbindBands(0);
			audioEngineRef.unbindBands(1);
		}
	}
	
}
