/*
 * Abstract base for effect dialog panels that builds the controls inside a dialog layout and then
 * shows that layout as a sized dialog. createChannelStrips builds three channel strips with
 * faders, mute and solo buttons, createTrackStrip builds a meter strip with a level fader and an
 * optional mute toggle, and initTitledPanel styles the frame, columns, title and close button.
 * showDialog builds the dialog and keeps it in dialog3. An open dialog makes needsRefresh report
 * true, and refresh dismisses it. Its DialogDismissListener4 unbinds the effect's bands and clears
 * dialog3.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.dialog.SizedDialogBuilder;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.audio.ui.panel.ChannelStripHolder;
import com.jalvilix.audio.ui.panel.MeterStripHolder;

public abstract class DialogPanelBase extends EffectPickerDialog {
	public DialogPanelBase(final GstomperBaseActivity activity, final Integer button) {
		super(activity, button);
	}

	/**
	 * The dialog that showDialog has open, or null. It is set in showDialog and cleared by
	 * DialogDismissListener4.
	 */
	protected Dialog dialog3 = null;

	/**
	 * Size factor passed to SizedDialogBuilder along with 0.525. It is 0.935 in tablet layout and
	 * 0.850 otherwise.
	 */
	private static float releaseProgressBar() {
		return AppState.tabletLayout ? 0.935f : 0.850f;
	}

	/**
	 * Tooltip scale for sliders: 0.61325 divided by the product of the two dialog size factors.
	 * Tablet: 0.61325/(0.935*0.525) = 0.61325/0.490875 ≈ 1.249. Otherwise: 0.61325/(0.850*0.525) =
	 * 0.61325/0.44625 ≈ 1.374. Because it divides by the same product the dialog is built with,
	 * the tooltip scale shrinks as the dialog grows.
	 */
	private static float dialogHeightFactor() {
		return 0.61325f/(releaseProgressBar()*0.525f);
	}

	
// OVERLAYS

	@Override
	public void setOverlay(final RelativeLayout overlay) {
		super.setOverlay(overlay);
	}
	
	@Override
	public void refreshIfNeeded() {
		super.refreshIfNeeded();
	}
	
	
	/**
	 * Styles a vertical fader and attaches its tooltip to the given panel, so the tooltip is laid
	 * out within that panel.
	 */
	protected void initSlider(final VerticalSeekBar slider, final RelativeLayout bkgPanel) {
		styleVerticalBarFull(slider, 0, 0, false);
		slider.attachTooltip(bkgPanel, dialogHeightFactor(), getTypeface(), 0);
	}
	
	/**
	 * Binds one channel strip's views from stripView and styles them. The faders' tooltips attach
	 * to bkgPanel, not to the strip itself.
	 */
	private ChannelStripHolder createChannelStrip(final View stripView, final int channelType, final int nameId, final boolean upperLimit, final RelativeLayout bkgPanel) {
		final Resources res = getResources();
		final ChannelStripHolder strip = new ChannelStripHolder();

		final DynamicSolidTextView channelName = (DynamicSolidTextView) stripView.findViewById(R.id.chtitle);
		channelName.setText(getResources().getString(nameId));
		setLabelTextColor(channelName);
		
		strip.nameLabel = (DynamicSolidTextView) stripView.findViewById(R.id.chname);
		strip.volumeLabel = (DynamicSolidTextView) stripView.findViewById(R.id.volume_value);
		strip.panLabel = (DynamicSolidTextView) stripView.findViewById(R.id.pan_value);
		
		strip.volumeFader = (VerticalSeekBar) stripView.findViewById(R.id.volume_slider);
		initSlider(strip.volumeFader, bkgPanel);

		strip.panFader = (VerticalSeekBar) stripView.findViewById(R.id.pan_slider);
		initSlider(strip.panFader, bkgPanel);

		strip.sendFader = (VerticalSeekBar) stripView.findViewById(R.id.send_slider);
		initSlider(strip.sendFader, bkgPanel);

		strip.muteToggle = (CustomToggleButton) stripView.findViewById(R.id.mute_button);
		setBackgroundCompat(strip.muteToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
		strip.muteToggle.setStateTexts(res.getString(R.string.mute_on), res.getString(R.string.mute_off));

		strip.soloButton = (CustomButton) stripView.findViewById(R.id.solo_button);
		// Types 0 and 2 get a styled solo button with on/off texts. Type 1 hides the button with
		// INVISIBLE, which keeps its layout space, and leaves onText and offText unset. Other
		// values leave the button as inflated.
		switch (channelType) {
		case 0:
			setBackgroundCompat(strip.soloButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
			strip.onText = res.getString(R.string.solo_on);
			strip.offText = res.getString(R.string.solo_off);
			break;
		case 1:
			strip.soloButton.setVisibility(View.INVISIBLE);
			break;
		case 2:
			setBackgroundCompat(strip.soloButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
			strip.onText = res.getString(R.string.solo_on);
			strip.offText = res.getString(R.string.solo_off);
			break;
		}

		return strip;
	}
	
	/**
	 * Order is fixed, so callers can index by position: 0 is the upper channel (type 0), 1 the
	 * lower channel with solo hidden (type 1), and 2 the send channel (type 2).
	 */
	protected ChannelStripHolder[] createChannelStrips(final RelativeLayout bkgPanel) {
		return new ChannelStripHolder[] {
				createChannelStrip(bkgPanel.findViewById(R.id.channel_upper), 0, R.string.channel_upper_title, false, bkgPanel),
				createChannelStrip(bkgPanel.findViewById(R.id.channel_lower), 1, R.string.channel_lower_title, true, bkgPanel),
				createChannelStrip(bkgPanel.findViewById(R.id.channel_send), 2, R.string.channel_send_title, false, bkgPanel)
			};
	}
	
	/**
	 * Builds a meter strip. Unlike the channel strips, its level fader's tooltip attaches to the
	 * strip view itself.
	 */
	protected MeterStripHolder createTrackStrip(final RelativeLayout stripView, final int sendIndex) {
		final Resources res = getResources();
		final MeterStripHolder strip = new MeterStripHolder();
		
		strip.nameLabel = (DynamicSolidTextView) stripView.findViewById(R.id.tname);
		strip.soloToggle = (CustomToggleButton) stripView.findViewById(R.id.track_solo_button);
		setBackgroundCompat(strip.soloToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true), null));
		strip.soloToggle.setMaxLines(2);
		strip.soloToggle.setText(res.getString(R.string.track_solo));
	
		strip.levelFader = (VerticalSeekBar) stripView.findViewById(R.id.level_slider);
		initSlider(strip.levelFader, stripView);

		strip.levelBar = (VerticalProgressBar) stripView.findViewById(R.id.meterBar);
		styleVerticalMeter(strip.levelBar);
		
		// set margins 
		final int meterMargin = DrawableLoader.getScaleLevel();
		final View meterTopAnchor = stripView.findViewById(R.id.mb_topAnchor);
		final ViewGroup.MarginLayoutParams topLP = (ViewGroup.MarginLayoutParams)meterTopAnchor.getLayoutParams();
		topLP.setMargins(meterMargin, meterMargin, meterMargin, meterMargin);
		meterTopAnchor.setLayoutParams(topLP);
		final View meterBottomAnchor = stripView.findViewById(R.id.mb_bottomAnchor);
		final ViewGroup.MarginLayoutParams botLO = (ViewGroup.MarginLayoutParams)meterBottomAnchor.getLayoutParams();
		botLO.setMargins(meterMargin, meterMargin, meterMargin, meterMargin);
		meterBottomAnchor.setLayoutParams(botLO);
		
		// A sendIndex of -1 means no mute control: the footer is hidden and muteToggle stays
		// unset. Any other value turns the footer into the mute toggle.
		if (sendIndex == -1) { 
			stripView.findViewById(R.id.mb_footer).setVisibility(View.INVISIBLE);
		} else {
			strip.muteToggle = (CustomToggleButton) stripView.findViewById(R.id.mb_footer);
			setBackgroundCompat(strip.muteToggle, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_solo.9.png", "rbutton_off.9.png", true), null));
			strip.muteToggle.setText(res.getString(R.string.track_mute));
			strip.muteToggle.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]);
		}
		
		strip.sendIndex = sendIndex;
		
		return strip;
	}
	
	/**
	 * Styles the dialog frame, columns, title and close button. The title shows effectName
	 * followed by the effect string, but only the effect string itself is returned.
	 */
	protected String initTitledPanel(final RelativeLayout stripView, final String effectName) {
		final Resources res = getResources();
		setBackgroundCompat(stripView, DrawableCache.createDrawable(res));
		
		setBackgroundCompat(stripView.findViewById(R.id.main_container), DrawableLoader.loadDrawableMaybeFilter("ctrl_frame.9.png", !DrawableLoader.grayscale));

		// The same padding goes into the second and fourth spacing arguments of all three columns.
		final float quarterSpacePixels = spacingSum + scaleDp(1.0f);
		styleColumnView(stripView.findViewById(R.id.volback), 0f, quarterSpacePixels, 0f, quarterSpacePixels);
		styleColumnView(stripView.findViewById(R.id.panback), 0f, quarterSpacePixels, 0f, quarterSpacePixels);
		styleColumnView(stripView.findViewById(R.id.sendback), 0f, quarterSpacePixels, 0f, quarterSpacePixels);

		final DynamicSolidTextView titleLabel = (DynamicSolidTextView) stripView.findViewById(R.id.title);
		final String title = res.getString(R.string.effect);
		titleLabel.setText(effectName + title);
		titleLabel.setTypeface(AppState.typefaceSecondary, AppState.defaultIndex);
		
		final CustomButton muteButton = (CustomButton) stripView.findViewById(R.id.title_mute_button);
		setBackgroundCompat(muteButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		muteButton.setText(res.getString(R.string.title_mute));
		muteButton.setTextColors(AppState.topColors[2], AppState.borderColors[2], AppState.textColors[2]); 
		
			
		setBackgroundCompat(stripView.findViewById(R.id.closeButton), DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), DrawableFilters.createToggleDrawableAt(2, "rbutton_synthland_tclose.png", false)));
		
		return title;
	}
	
	/**
	 * The Y offset is taken from the overlay before any refresh runs.
	 */
	protected void showDialog(final RelativeLayout stripView, final int effectIndex) {
		final int dialogY = SizedDialogBuilder.computeDialogYOffset(overlay);
		// An open dialog3 alone makes this true, and refresh then dismisses that dialog before the
		// new one is built.
		if (needsRefresh()) {
			refresh();
		}

		// Uses the same size factors that dialogHeightFactor divides by.
		final Dialog dialog = new SizedDialogBuilder(activity, releaseProgressBar(), 0.5250f, dialogY, false).setView(stripView).create();
		dialog3 = dialog;
		dialog.setOnDismissListener(new DialogDismissListener4(this, effectIndex));
		stripView.findViewById(R.id.closeButton).setOnClickListener(new CloseDialogListener(this, dialog));
		dialog.show();
	}
	
	@Override
	public boolean needsRefresh() {
		// True whenever a dialog is open, so an open effect dialog alone is enough to trigger a
		// refresh.
		return super.needsRefresh() || dialog3 != null;
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		// Runs after the superclass refresh. Dismissing the dialog fires its
		// DialogDismissListener4.
		if (dialog3 != null) {
			dialog3.dismiss();
		}
	}
}
