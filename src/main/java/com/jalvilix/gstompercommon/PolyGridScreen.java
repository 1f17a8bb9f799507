/*
 * Builds every control of a step-grid editor screen when setOverlay runs, then hands each filled
 * holder object to audioEngineRef. setOverlay calls super.setOverlay first and styles the
 * backdrop. It then builds, in order, the 17-row note grid, the strip panel buttons, two rows of
 * eight LEDs, twelve part buttons and one solo/mute button. Last it sets up the buttons for the
 * tablet or phone layout, each split again by DeviceCapabilities.isStateActive. Most backgrounds
 * are layered drawables: a state drawable with an optional icon on top. Two dialogs seed their
 * controls from StepSequencer defaults, and refreshIfNeeded later unbinds the engine from these
 * views.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.ColorHolder;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomLinearLayout;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.android.common.view.ReleaseAwareTextButton;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.LabelledValueControl;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NamedButtonState;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;

/**
 * Abstract screen that builds the poly grid editor: the note grid, the row LEDs, the part buttons,
 * the panel buttons and the setup dialogs. Each part's state holder is handed to audioEngineRef,
 * which then drives it.
 */
public abstract class PolyGridScreen extends SynthEditorDialogs
{
	/**
	 * Released and set to null by refreshIfNeeded when it is not null, so a second refresh skips
	 * it.
	 */
	public SettingsPanel displayHelper;

	/**
	 * showSetupDialog builds and shows a dialog only while this is null, then stores the new
	 * dialog here.
	 */
	Dialog setupDialog = null;


	/**
	 * Passes the host activity and layout resource id to SynthEditorDialogs. No views are set up
	 * here; that work runs from setOverlay.
	 */
	public PolyGridScreen( GstomperBaseActivity hostActivity, int layoutResId)
	{
		super( hostActivity, layoutResId);

	}

	/**
	 * Fills one MixerStripState and two CounterControl holders with views looked up by id. Each
	 * control gets its own layered background, and the three holders then go to bindPanelButtons.
	 * Controls come from findLongPressView and the count labels from findView. It reads the
	 * inherited overlay field for tool tips, and setOverlay reaches this method only after
	 * super.setOverlay.
	 */
	private void initPanelButtons()
	{
		Resources res = getResources();

		MixerStripState mixerState = new MixerStripState();
		CounterControl leftRightCounter = new CounterControl();
		CounterControl upDownCounter = new CounterControl();

		Drawable d;
		Drawable cs1;
		Drawable cs2;

		// A fresh state drawable is created for each button rather than reusing cs1, so no two
		// views share one Drawable instance.
		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tleft.png", false);

		// The left-arrow icon goes on primaryButton and the right-arrow icon on secondaryButton,
		// and the engine receives them in that pairing as leftRightCounter.
		leftRightCounter.primaryButton = (CustomButton)findLongPressView( ViewIds.jd);
		setBackgroundCompat(leftRightCounter.primaryButton, DrawableFilters.layerDrawables(cs1, d));

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tright.png", false);

		leftRightCounter.secondaryButton = (CustomButton)findLongPressView( ViewIds.je);
		setBackgroundCompat(leftRightCounter.secondaryButton, DrawableFilters.layerDrawables(cs1, d));

		leftRightCounter.countText = (DynamicTextView)findView( ViewIds.At);
		// The surrounding view ViewIds.wf is styled with the count text. The style argument is 1
		// here and 0 for the other two count labels.
		styleScreenButton( findView( ViewIds.wf), leftRightCounter.countText, 1);


		Drawable gOnDrawable;
		Drawable gOffDrawable;
		Drawable langleDrawable;

		// The tri-state drawable takes a third image named for the disabled state; the counter
		// arrows above use two-image state drawables instead.
		cs1 = DrawableLoader.createTriStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", "rbutton_disabled_lc.9.png", false);

		mixerState.leftButton = (CustomButton)findLongPressView( ViewIds.ib);
		setBackgroundCompat(mixerState.leftButton, DrawableFilters.layerDrawables(cs1, null));
		mixerState.leftButton.setText( res.getString( StringIds.kK));

		// leftButton uses the _lc images, while rightButton and upButton use the plain rbutton
		// images.
		cs2 = DrawableLoader.createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);

		mixerState.rightButton = (CustomButton)findLongPressView( ViewIds.in);
		setBackgroundCompat(mixerState.rightButton, DrawableFilters.layerDrawables(cs2, null));
		mixerState.rightButton.setText( res.getString( StringIds.kN));

		cs2 = DrawableLoader.createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_disabled.9.png", false);

		mixerState.upButton = (CustomButton)findLongPressView( ViewIds.dg);
		setBackgroundCompat(mixerState.upButton, DrawableFilters.layerDrawables(cs2, null));
		mixerState.upButton.setText( res.getString( StringIds.jM));


		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tdown.png", false);

		// The down-arrow icon is on primaryButton and the up-arrow icon on secondaryButton, the
		// same primary/secondary pairing as leftRightCounter.
		upDownCounter.primaryButton = (CustomButton)findLongPressView( ViewIds.fJ);
		setBackgroundCompat(upDownCounter.primaryButton, DrawableFilters.layerDrawables(cs1, d));

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tup.png", false);

		upDownCounter.secondaryButton = (CustomButton)findLongPressView( ViewIds.fK);
		setBackgroundCompat(upDownCounter.secondaryButton, DrawableFilters.layerDrawables(cs1, d));

		upDownCounter.countText = (DynamicTextView)findView( ViewIds.zj);
		styleScreenButton( findView( ViewIds.ru), upDownCounter.countText, 0);



		// menuButton takes the down-arrow icon and downButton the up-arrow icon, both on the plain
		// rather than the _lc background.
		cs1 = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tdown.png", false);

		mixerState.menuButton = (CustomButton)findLongPressView( ViewIds.fS);
		setBackgroundCompat(mixerState.menuButton, DrawableFilters.layerDrawables(cs1, d));

		cs1 = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tup.png", false);

		mixerState.downButton = (CustomButton)findLongPressView( ViewIds.fT);
		setBackgroundCompat(mixerState.downButton, DrawableFilters.layerDrawables(cs1, d));

		mixerState.valueLabel = (DynamicTextView)findView( ViewIds.zp);
		styleScreenButton( findView( ViewIds.rw), mixerState.valueLabel, 0);

		// This seek bar is also made vertical in setOverlay, which passes the same view id to
		// setupVerticalBarWithFlagById.
		mixerState.levelSlider = (VerticalSeekBar)findLongPressView( ViewIds.vB);

		// onButton and offButton each keep two separate drawables in mixerState instead of one
		// state list, so whatever holds mixerState swaps them. onButton shows the on image when
		// unlocked and the off image when locked; offButton pairs rbutton_on2 with locked and the
		// off image with unlocked.
		mixerState.onButton = (CustomButton)findLongPressView( ViewIds.kM);
		gOnDrawable = DrawableLoader.loadDrawable( "rbutton_on.9.png");
		mixerState.onButtonUnlockedDrawable = DrawableFilters.layerDrawables(gOnDrawable, null);
		gOffDrawable = DrawableLoader.loadDrawable( "rbutton_off.9.png");
		mixerState.onButtonLockedDrawable = DrawableFilters.layerDrawables(gOffDrawable, null);
		mixerState.onButton.setText( res.getString( StringIds.hF));

		mixerState.offButton = (CustomButton)findLongPressView( ViewIds.gD);
		gOnDrawable = DrawableLoader.loadDrawable( "rbutton_on2.9.png");
		mixerState.offButtonLockedDrawable = DrawableFilters.layerDrawables(gOnDrawable, null);
		gOffDrawable = DrawableLoader.loadDrawable( "rbutton_off.9.png");
		mixerState.offButtonUnlockedDrawable = DrawableFilters.layerDrawables(gOffDrawable, null);
		mixerState.offButton.setText( res.getString( StringIds.ff));
		// Only offButton gets explicit text colours in this method, from index 0 of the three
		// AppState colour arrays.
		mixerState.offButton.setTextColors(AppState.midColors[0] , AppState.borderColors[0] , AppState.textColors[0]);

		mixerState.indexButton = (CustomPaddingButton)findLongPressView( ViewIds.bo);
		styleMenuButton( mixerState.indexButton, res.getString( StringIds.jG));
		// Uses the inherited overlay field, which must already be set when setOverlay gets here.
		mixerState.indexButton.initToolTip( overlay, this.getTypeface());

		// Icons 0 to 3 pair in order with the minusOne, zero, one and two drawable pairs. Icon 0
		// is loaded with last argument 3 and sits on the off_lc backgrounds; icons 1 to 3 use 0
		// and the on_lc backgrounds.
		Drawable[] drawables = new Drawable[4];
		drawables[0] = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tefxnone.png", 3);
		drawables[1] = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tefx1.png", 0);
		drawables[2] = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tefx2.png", 0);
		drawables[3] = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tefx3.png", 0);

		cs1 = DrawableLoader.loadDrawable( "rbutton_off_lc.9.png");
		cs2 = DrawableLoader.loadDrawable( "rbutton_off_lc_lcsel.9.png");
		langleDrawable = drawables[0];

		// Each Off/On pair shares one icon and differs only in its background, where the _lcsel
		// image marks the On variant.
		mixerState.minusOneOffDrawable = DrawableFilters.layerDrawables(cs1, langleDrawable);
		mixerState.minusOneOnDrawable = DrawableFilters.layerDrawables(cs2, langleDrawable);

		cs1 = DrawableLoader.loadDrawable( "rbutton_on_lc.9.png");
		cs2 = DrawableLoader.loadDrawable( "rbutton_on_lc_lcsel.9.png");
		langleDrawable = drawables[1];

		mixerState.zeroOffDrawable = DrawableFilters.layerDrawables(cs1, langleDrawable);
		mixerState.zeroOnDrawable = DrawableFilters.layerDrawables(cs2, langleDrawable);

		cs1 = DrawableLoader.loadDrawable( "rbutton_on_lc.9.png");
		cs2 = DrawableLoader.loadDrawable( "rbutton_on_lc_lcsel.9.png");
		langleDrawable = drawables[2];

		mixerState.oneOffDrawable = DrawableFilters.layerDrawables(cs1, langleDrawable);
		mixerState.oneOnDrawable = DrawableFilters.layerDrawables(cs2, langleDrawable);

		cs1 = DrawableLoader.loadDrawable( "rbutton_on_lc.9.png");
		cs2 = DrawableLoader.loadDrawable( "rbutton_on_lc_lcsel.9.png");
		langleDrawable = drawables[3];

		mixerState.twoOffDrawable = DrawableFilters.layerDrawables(cs1, langleDrawable);
		mixerState.twoOnDrawable = DrawableFilters.layerDrawables(cs2, langleDrawable);


		drawables = new Drawable[3];
		// The last argument here is true, as for the toggle backgrounds in initRowLeds, while most
		// other createStateDrawable calls in this file pass false.
		drawables[0] = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", true);
		drawables[1] = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tedit.png", true);

		mixerState.muteToggle = (CustomPaddingToggleButton)findLongPressView( ViewIds.aZ);
		styleMenuToggleButton( mixerState.muteToggle, res.getString( StringIds.ji));
		setBackgroundCompat(mixerState.muteToggle, DrawableFilters.layerDrawables(drawables[0], drawables[1]));

		// normalTitle and shortTitle are only stored in the holder; this method sets no text on
		// titleButton itself.
		mixerState.titleButton = (CustomButton)findLongPressView( ViewIds.bb);
		mixerState.normalTitle = res.getString( StringIds.dV);
		mixerState.shortTitle = res.getString( StringIds.hD);
		setBackgroundCompat(mixerState.titleButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		// Same fixed scale and colour index 2 as the two buttons setOverlay styles under
		// isStateActive.
		mixerState.titleButton.setFixedScale( 0.30650663f);
		mixerState.titleButton.setTextColors( AppState.topColors[2] , AppState.borderColors[2] , AppState.textColors[2]);

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawableAt( 2, "rbutton_cmnland_tdown.png", false);

		mixerState.startButton = (CustomButton)findLongPressView( ViewIds.ba);
		setBackgroundCompat(mixerState.startButton, DrawableFilters.layerDrawables(cs1, d));

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawableAt( 2, "rbutton_cmnland_tup.png", false);

		mixerState.endButton = (CustomButton)findLongPressView( ViewIds.bf);
		setBackgroundCompat(mixerState.endButton, DrawableFilters.layerDrawables(cs1, d));

		// altEndButton and altStartButton are fetched only when isStateActive is true; otherwise
		// they keep whatever MixerStripState starts them with. setOverlay styles these same two
		// ids under the same check.
		if ( DeviceCapabilities.isStateActive())
		{
			mixerState.altEndButton = (CustomButton)findView( ViewIds.iw);
			mixerState.altStartButton = (CustomButton)findView( ViewIds.db);
		}

		// extraButton is fetched only in the phone layout. In the tablet layout setOverlay styles
		// ViewIds.ec only when isStateActive is true.
		if ( !AppState.tabletLayout)
		{
			mixerState.extraButton = (CustomButton)findView( ViewIds.ec);
		}

		// Runs last, so the holders are handed over only after every field above is filled.
		bindPanelButtons( mixerState, leftRightCounter, upDownCounter);
	}

	/**
	 * Adds a long-click listener to leftButton only, then passes the three holders to
	 * initStripPanel in the order initPanelButtons built them. Because it is public, it can be
	 * called with holders built elsewhere, and mixerState.leftButton must then be non-null or the
	 * first line throws.
	 */
	public void bindPanelButtons( MixerStripState mixerState, CounterControl leftRightCounter, CounterControl upDownCounter)
	{
		mixerState.leftButton.setOnLongClickListener(new LongClickListener(this));

		audioEngineRef.initStripPanel( mixerState, leftRightCounter, upDownCounter);
	}

	/**
	 * Inflates the range layout and wires one seek bar, its value label and a minus and plus
	 * button. Each listener receives the label, Resources and prefs, and the two buttons also get
	 * the seek bar so they can move it. The start value comes from
	 * StepSequencer.defaultTempoIndex, not from prefs. A new view is built on each call.
	 */
	protected View createOctaveView()
	{
		Resources res = getResources();

		LayoutInflater inflater = LayoutInflater.from( activity2);
		View layout = inflater.inflate( LayoutIds.ax, null);
        View frame = layout.findViewById( ViewIds.oX);
        styleFrame( frame);

		// Handed to the listeners below; it is not read while building the view.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);

		int startTempoIndex = StepSequencer.defaultTempoIndex;

        TextView text1 = (TextView)layout.findViewById( ViewIds.Af);
        // Format string StringIds.fJ is filled with the raw value, not with the seek-bar progress.
        text1.setText( res.getString( StringIds.fJ, startTempoIndex));

        SeekBar seekBar = (SeekBar)layout.findViewById( ViewIds.uf);
        // Progress 0 to 58 with the offset of 5 below covers values 5 to 63. A start value of 20,
        // for example, sets progress 15, and progress 58 stands for 63.
        seekBar.setMax( 58);
        seekBar.setProgress( startTempoIndex - 5);
        seekBar.setOnSeekBarChangeListener(new RandomRangeSeekBarListener(this, text1, res, prefs));

		View button = layout.findViewById( ViewIds.hZ);
		button.setOnClickListener(new RandomRangeDecrementListener(this, text1, res, seekBar, prefs));

		button = layout.findViewById( ViewIds.ia);
		button.setOnClickListener(new RandomRangeIncrementListener(this, text1, res, seekBar, prefs));

		return layout;
	}

	/**
	 * Builds a new view on each call, so the dialog opens at the current
	 * StepSequencer.defaultTempoIndex. The positive button gets RandomRangeApplyListener and the
	 * negative button the shared CANCEL_LISTENER.
	 */
	public void showOctaveDialog()
	{
		Resources res = getResources();

		View layout = this.createOctaveView();

		MessageDialogBuilder builder = new MessageDialogBuilder( activity2);
		builder.setTitle( res.getString( StringIds.fK));
		builder.setView( layout);
		builder.setPositiveButton( res.getString( StringIds.eU), new RandomRangeApplyListener(this));
		builder.setNegativeButton( res.getString( StringIds.am), CANCEL_LISTENER);
		builder.show();
	}

	/**
	 * Fills one MultiStateButton with four icon and label pairs. default and alternate use the
	 * solo and mute images; inactive and active use the plain and _lcsel on images. The button
	 * gets a tool tip on the inherited overlay.
	 */
	void initSoloMuteButtons()
	{
		Resources res = getResources();

		MultiStateButton soloMuteButton = new MultiStateButton();

		soloMuteButton.button = (CustomButton)findLongPressView( ViewIds.kg);
		soloMuteButton.button.initToolTip( overlay, this.getTypeface());

		Drawable d;
		d = DrawableLoader.loadDrawable( "rbutton_solo_lc.9.png");
		soloMuteButton.defaultIcon = DrawableFilters.layerDrawables(d, null);

		d = DrawableLoader.loadDrawable( "rbutton_mute_lc.9.png");
		soloMuteButton.alternateIcon = DrawableFilters.layerDrawables(d, null);

		d = DrawableLoader.loadDrawable( "rbutton_on_lc.9.png");
		soloMuteButton.inactiveIcon = DrawableFilters.layerDrawables(d, null);

		d = DrawableLoader.loadDrawable( "rbutton_on_lc_lcsel.9.png");
		soloMuteButton.activeIcon = DrawableFilters.layerDrawables(d, null);

		soloMuteButton.alternateLabel = res.getString( StringIds.kq);
		soloMuteButton.defaultLabel = res.getString( StringIds.le);
		soloMuteButton.inactiveLabel = res.getString( StringIds.kZ);
		soloMuteButton.activeLabel = res.getString( StringIds.kY);

		bindSoloMuteButtons(soloMuteButton);
	}

	void bindSoloMuteButtons(MultiStateButton soloMuteButton)
	{
		// The click listener is attached before the holder goes to bindSequenceView.
		soloMuteButton.button.setOnClickListener(new SwitchPanelClickListener(this));

		audioEngineRef.bindSequenceView( soloMuteButton);
	}

	/**
	 * Styles one entry of the menu dialog. When index equals audioEngineRef.currentStep2 the entry
	 * is disabled and gets no listener, so the current choice cannot be picked again. Every other
	 * entry gets a TrackPadModeClickListener carrying its index, its button and the dialog. The
	 * layout must contain buttonId as a CustomButton.
	 */
	private void setupMenuItem( int buttonId, int index, View layout, final Dialog dialog)
	{
		Drawable d;
		CustomButton button;

		button = (CustomButton)layout.findViewById( buttonId);
		// The third image is rbutton_on, where other tri-state calls pass a disabled file, so the
		// disabled current entry keeps the on look.
		d = DrawableLoader.createTriStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", "rbutton_on.9.png", false);
		setBackgroundCompat(button, DrawableFilters.layerDrawables(d, null));
		// Text colours use topColors[0] in both the first and third slots.
		button.setTextColors(AppState.topColors[0] , AppState.borderColors[0] , AppState.topColors[0]);
		button.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setPaddingScaled( true);

		if ( audioEngineRef.currentStep2 == index)
			button.setEnabled( false);
		else
			button.setOnClickListener(new TrackPadModeClickListener(this, index, button, dialog));
	}

	/**
	 * Shows nothing when inflateTrackPad returns null. Otherwise it reads this.trackPadDialog
	 * after that call and gives the same dialog to all four entries before showing it.
	 */
	void showMenuDialog()
	{
		View view = inflateTrackPad( LayoutIds.aD);
		if ( view != null)
		{
			Dialog dialog = this.trackPadDialog;

			// The indexes 0 to 3 are compared with audioEngineRef.currentStep2 in setupMenuItem.
			setupMenuItem( ViewIds.is, 0, view, dialog);
			setupMenuItem( ViewIds.it, 1, view, dialog);
			setupMenuItem( ViewIds.fc, 2, view, dialog);
			setupMenuItem( ViewIds.iV, 3, view, dialog);

			dialog.show();
		}
	}

	/**
	 * Builds one grid row from a LinearLayout: child 0 is the row's label button and children 1 to
	 * 16 are its 16 step buttons. The layout needs at least 17 children of those types, and each
	 * drawable array needs at least 16 entries; index i of each array belongs to step i. Every
	 * step gets a NamedButtonState and is registered through addClickView.
	 */
	private LabelledValueControl createGridRow(int rowViewId, View labelView, String label,
											   Drawable buttonDrawable,
											   Drawable[] pressedLightDrawables,
											   Drawable[] pressedDarkDrawables,
											   Drawable[] normalLightDrawables,
											   Drawable[] normalDarkDrawables,
											   Drawable[] altNormalLightDrawables,
											   Drawable[] altNormalDarkDrawables,
											   Drawable[] emptyDrawables,
											   Drawable labelBackgroundDrawable,
											   Typeface typeFace, int style)
	{
		NamedButtonState[] namedButtons;
		NamedButtonState namedButton;
		LabelledValueControl labelledValue = new LabelledValueControl();

		LinearLayout rowLayout = (LinearLayout)findView( rowViewId);

		// With a null labelView, panel stays unset and labelBackgroundDrawable is not used.
		if ( labelView != null)
		{
			labelledValue.panel = labelView;

			setBackgroundCompat(labelledValue.panel, labelBackgroundDrawable);
		}

		// Child 0 is the label button, so the loop below reads step children from index 1 through
		// count while i runs from 0.
		ReleaseAwarePaddingButton button = (ReleaseAwarePaddingButton)rowLayout.getChildAt( 0);
		button.setGravity( Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		button.setFixedScale( (float)0.793);
        button.setPaddingRight( 0.15f);
        button.setTextColors( AppState.textColor, AppState.backColor, AppState.lineColor);
		setBackgroundCompat(button, buttonDrawable);
		labelledValue.button = button;
		// prefix may be null: initNoteGrid passes null for every halfnote row.
		labelledValue.prefix = label;

		this.addClickView( button);

        int stateCount = 16;

		namedButtons = new NamedButtonState[ stateCount];

		ReleaseAwareTextButton textButton;

        int count = 1;

        for ( int i = 0; i < stateCount; i++)
		{
			textButton = (ReleaseAwareTextButton)rowLayout.getChildAt( count);
            // Each step starts with normalLightDrawables[i]. In initNoteGrid the parameters named
            // normal receive solid colour arrays from buildAllParams, and those named altNormal
            // receive the grid_note_sel images.
            setBackgroundCompat(textButton, normalLightDrawables[i]);
			textButton.setTextColor( Color.WHITE);
			textButton.setTypeface( typeFace, style);
			this.addClickView( textButton);

			namedButton = new NamedButtonState();
			namedButton.lightPressedDrawable = pressedLightDrawables[i];
			namedButton.darkPressedDrawable = pressedDarkDrawables[i];
			namedButton.lightNormalDrawable = normalLightDrawables[i];
			namedButton.darkNormalDrawable = normalDarkDrawables[i];
			namedButton.lightAltDrawable = altNormalLightDrawables[i];
			namedButton.darkAltDrawable = altNormalDarkDrawables[i];
			// Called once the six light and dark drawables are set; emptyDrawable and textButton
			// are assigned after it.
			namedButton.refreshTheme();
			namedButton.emptyDrawable = emptyDrawables[i];
			namedButton.textButton = textButton;
			namedButtons[ i] = namedButton;

			count++;
		}

		labelledValue.slots = namedButtons;

		return labelledValue;
	}

	/**
	 * Returns a two-layer stack: the image at cachePath, loaded with the filter flag true, at the
	 * bottom, and the DrawableIds.f resource tinted with ColorHolder.colorFilter on top.
	 */
	Drawable createNoteDrawable( String cachePath, Resources res)
	{
		Drawable d;

		Drawable[] noteDrawables = new Drawable[2];

		d = DrawableLoader.loadDrawableMaybeFilter( cachePath, true);
		noteDrawables[0] = d;

		d = DrawableLoader.getResourceDrawable( DrawableIds.f);
		d.setColorFilter(ColorHolder.colorFilter);
		noteDrawables[1] = d;

		// LayerDrawable draws its layers in array order, so index 1 is drawn over index 0.
		LayerDrawable layerDrawable = new LayerDrawable( noteDrawables);
		return layerDrawable;
	}

	/**
	 * Calls createNoteDrawable 16 times, so each of a row's 16 step buttons gets its own
	 * LayerDrawable instance even though all 16 look the same.
	 */
	Drawable[] createNoteDrawables( String cachePath)
	{
		Resources res = getResources();

		Drawable[] noteDrawables = new Drawable[16];
		for ( int i = 0; i < 16; i++)
		{
			noteDrawables[i] = createNoteDrawable( cachePath, res);
		}
		return noteDrawables;
	}

	/**
	 * The same two-layer stack as createNoteDrawable, but the bottom layer is the DrawableIds.g
	 * resource filled with color. That resource must be a GradientDrawable, or the cast throws
	 * ClassCastException.
	 */
	Drawable createColoredDrawable( int color, Resources res)
	{
		Drawable d;

		Drawable[] noteDrawables = new Drawable[2];

		d = DrawableLoader.getResourceDrawable( DrawableIds.g);
		((android.graphics.drawable.GradientDrawable)d).setColor( color);
		noteDrawables[0] = d;

		d = DrawableLoader.getResourceDrawable( DrawableIds.f);
		d.setColorFilter(ColorHolder.colorFilter);
		noteDrawables[1] = d;

		LayerDrawable layerDrawable = new LayerDrawable( noteDrawables);
		return layerDrawable;
	}

	/**
	 * Returns 16 colour-filled drawables for one row. initNoteGrid calls it three times per row,
	 * so the 17 rows cost 51 calls and 816 drawables.
	 */
	Drawable[] buildAllParams( int color)
	{
		Resources res = getResources();

		Drawable[] noteDrawables = new Drawable[16];
		for ( int i = 0; i < 16; i++)
		{
			noteDrawables[i] = createColoredDrawable( color, res);
		}
		return noteDrawables;
	}

	/**
	 * Builds rows 0 to 16 and hands them to bindStepRows. The four shared note arrays and the
	 * active-row image are created once and reused by every row. Colour arrays are built fresh per
	 * row. Rows 1, 3, 6, 8, 10, 13 and 15 are halfnote rows with a null label; the other ten are
	 * fullnote rows with a label string.
	 */
	private void initNoteGrid()
	{
		Resources res = getResources();

		Drawable d;

		// These four arrays are passed to all 17 rows, so step i of every row shares the same
		// drawable objects.
		Drawable[] pressedLightDrawables = createNoteDrawables( "grid_note.9.png");
		Drawable[] pressedDarkDrawables = createNoteDrawables( "grid_note2.9.png");
		Drawable[] normalLightDrawables = createNoteDrawables( "grid_note_sel.9.png");
		Drawable[] normalDarkDrawables = createNoteDrawables( "grid_note_sel2.9.png");
		Drawable designPreviewDrawable = DrawableLoader.loadDrawableMaybeFilter( "grid_activerow.9.png", true);

		// The same typeface and style argument reach every step button's setTypeface.
		Typeface typeFace = AppState.typefaceSecondary;
		int octaveStyle = AppState.defaultIndex;

		LabelledValueControl[] labelsAndValuesArray = new LabelledValueControl[17];

		// Indexes 1 to 5 of highlightColors are read, so the array needs at least six entries.
		int[] colors = AppState.highlightColors;

		int altNormalLightColor = colors[1];
		int altNormalDarkColor = colors[2];
		int lightAltColor = colors[4];
		int darkAltColor = colors[5];
		int emptyColor = colors[3];

		// every row gets its own coloured drawables
		View labelPanel;
		String str;

		labelPanel = findView( ViewIds.su);
		// Fullnote rows put lightAltColor and darkAltColor, colors[4] and colors[5], in the normal
		// colour slots.
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eM);
		labelsAndValuesArray[0] = this.createGridRow( ViewIds.st, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sw);
		// Halfnote rows use altNormalLightColor and altNormalDarkColor, colors[1] and colors[2],
		// in those slots, and their label is null.
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[1] = this.createGridRow( ViewIds.sv, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sy);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eN);
		labelsAndValuesArray[2] = this.createGridRow( ViewIds.sx, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sA);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[3] = this.createGridRow( ViewIds.sz, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sC);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eO);
		labelsAndValuesArray[4] = this.createGridRow( ViewIds.sB, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sE);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eP);
		labelsAndValuesArray[5] = this.createGridRow( ViewIds.sD, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sG);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[6] = this.createGridRow( ViewIds.sF, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sI);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eQ);
		labelsAndValuesArray[7] = this.createGridRow( ViewIds.sH, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sK);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[8] = this.createGridRow( ViewIds.sJ, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sM);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eK);
		labelsAndValuesArray[9] = this.createGridRow( ViewIds.sL, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sO);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[10] = this.createGridRow( ViewIds.sN, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sQ);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eL);
		labelsAndValuesArray[11] = this.createGridRow( ViewIds.sP, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sS);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		// From here the labels repeat: rows 12, 14 and 16 reuse the strings of rows 0, 2 and 4.
		str = res.getString( StringIds.eM);
		labelsAndValuesArray[12] = this.createGridRow( ViewIds.sR, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sU);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[13] = this.createGridRow( ViewIds.sT, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sW);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eN);
		labelsAndValuesArray[14] = this.createGridRow( ViewIds.sV, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.sY);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_halfnote_off.9.png", true);
		str = null;
		labelsAndValuesArray[15] = this.createGridRow( ViewIds.sX, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( altNormalLightColor), buildAllParams( altNormalDarkColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		labelPanel = findView( ViewIds.ta);
		d = DrawableLoader.loadDrawableMaybeFilter( "grid_fullnote_off.9.png", true);
		str = res.getString( StringIds.eO);
		labelsAndValuesArray[16] = this.createGridRow( ViewIds.sZ, labelPanel, str, d, pressedLightDrawables, pressedDarkDrawables, buildAllParams( lightAltColor), buildAllParams( darkAltColor), normalLightDrawables, normalDarkDrawables, buildAllParams( emptyColor), designPreviewDrawable, typeFace, octaveStyle);

		// All 17 slots are filled at this point, and the array length is fixed at 17.
		audioEngineRef.bindStepRows( labelsAndValuesArray);
	}

	/**
	 * Fills one ButtonGridState with two sets of eight LED views, five LED images, two arrow
	 * buttons, a container and a toggle, then binds it. The stepViews start on unselectedDrawable
	 * and the selectionViews on selectionOffDrawable. The other three LED images are only stored
	 * for the holder to swap in.
	 */
	private void initRowLeds()
	{
		Resources res = getResources();

		Drawable d;
		Drawable cs1;

		ButtonGridState rowLeds = new ButtonGridState();

		View[] buttons1 = new View[8];
		buttons1[0] = findView( ViewIds.rP);
		buttons1[1] = findView( ViewIds.rQ);
		buttons1[2] = findView( ViewIds.rR);
		buttons1[3] = findView( ViewIds.rS);
		buttons1[4] = findView( ViewIds.rT);
		buttons1[5] = findView( ViewIds.rU);
		buttons1[6] = findView( ViewIds.rV);
		buttons1[7] = findView( ViewIds.rW);
		View[] buttons2 = new View[8];
		buttons2[0] = findView( ViewIds.pL);
		buttons2[1] = findView( ViewIds.pM);
		buttons2[2] = findView( ViewIds.pN);
		buttons2[3] = findView( ViewIds.pO);
		buttons2[4] = findView( ViewIds.pP);
		buttons2[5] = findView( ViewIds.pQ);
		buttons2[6] = findView( ViewIds.pR);
		buttons2[7] = findView( ViewIds.pS);
		// buttons1 becomes selectionViews and buttons2 stepViews, so index k of each set refers to
		// the views with ids rP.. and pL.. in this order.
		rowLeds.selectionViews = buttons1;
		rowLeds.stepViews = buttons2;

		rowLeds.selectedDrawable = DrawableLoader.loadDrawableMaybeFilter( "rled_red_on.png", true);
		rowLeds.unselectedDrawable = DrawableLoader.loadDrawableMaybeFilter( "rled_red_off.png", true);
		rowLeds.activeStepDrawable = DrawableLoader.loadDrawableMaybeFilter( "rled_red_off_clone.png", true);
		rowLeds.selectionOnDrawable = DrawableLoader.loadDrawableMaybeFilter( "rled_yellow_on.png", true);
		rowLeds.selectionOffDrawable = DrawableLoader.loadDrawableMaybeFilter( "rled_yellow_off.png", true);

		// All eight views in a set share one Drawable instance as their starting background.
		for ( View view: buttons2)
			setBackgroundCompat(view, rowLeds.unselectedDrawable);

		for ( View view: buttons1)
			setBackgroundCompat(view, rowLeds.selectionOffDrawable);

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tleft.png", false);

		rowLeds.primaryButton = (CustomButton)findLongPressView( ViewIds.bc);
		setBackgroundCompat(rowLeds.primaryButton, DrawableFilters.layerDrawables(cs1, d));

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
		d = DrawableFilters.createToggleDrawable("rbutton_ppansmall_tright.png", false);

		rowLeds.secondaryButton = (CustomButton)findLongPressView( ViewIds.bd);
		setBackgroundCompat(rowLeds.secondaryButton, DrawableFilters.layerDrawables(cs1, d));

		CustomLinearLayout buttonLayout = (CustomLinearLayout)findView( ViewIds.rF);

		rowLeds.container = buttonLayout;

		// Both the container and the toggle get tool tips on the inherited overlay.
		rowLeds.container.initToolTip( overlay, this.getTypeface());

		CustomToggleButton toggleButton = (CustomToggleButton)findLongPressView( ViewIds.dZ);
		rowLeds.toggleButton = toggleButton;

		rowLeds.toggleButton.initToolTip( overlay, this.getTypeface());

		// The toggle starts on offDrawable. onDrawable differs only by its _lcsel images.
		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true);
		rowLeds.offDrawable = DrawableFilters.layerDrawables(cs1, null);

		cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true);
		rowLeds.onDrawable = DrawableFilters.layerDrawables(cs1, null);

		setBackgroundCompat(rowLeds.toggleButton, rowLeds.offDrawable);
		rowLeds.toggleButton.setText( res.getString( StringIds.jZ));

		this.bindLedListeners( rowLeds);
	}

	/**
	 * Both the click and the long-click listener go on the container, not on single LED views, and
	 * each holds rowLeds. The holder then goes to bindFilterRow.
	 */
	private void bindLedListeners(ButtonGridState rowLeds)
	{
		rowLeds.container.setOnClickListener(new PanelSelectClickListener(this, rowLeds));
		rowLeds.container.setOnLongClickListener(new PanelLongClickListener(this, rowLeds));

		audioEngineRef.bindFilterRow( rowLeds);
	}

	/**
	 * Builds one part holder. The view's touch listener is removed before findLongPressView
	 * fetches it. The button gets label as its text and idleIcon as its starting background. The
	 * label view is styled by styleSolidTextView, whose result becomes activeIcon, and
	 * inactiveIcon comes from trackLabelBoxOffDrawable(0). The seven remaining icons are separate
	 * layered drawables loaded by file name.
	 */
	private TruncatedLabelButton createPartButton(int buttonId, String label, int labelId)
	{
		TruncatedLabelButton partButton = new TruncatedLabelButton(10);
		this.removeTouchListener( this.findView( buttonId));
		partButton.button = (CustomButton)this.findLongPressView( buttonId);
		partButton.button.setText( label);
		partButton.label = (DynamicSolidTwWithToolTip)findView( labelId);

		partButton.activeIcon = styleSolidTextView(partButton.label, 0);
		partButton.inactiveIcon = trackLabelBoxOffDrawable( 0);

		partButton.disabledIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png"), null);
		partButton.idleIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_off_lc.9.png"), null);
		partButton.selectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_lc.9.png"), null);

		partButton.primaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_solo_lc.9.png"), null);
		partButton.secondaryIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_mute_lc.9.png"), null);
		partButton.primarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_solo_lc.9.png"), null);
		partButton.secondarySelectedIcon = DrawableFilters.layerDrawables(DrawableLoader.loadDrawable("rbutton_on_and_mute_lc.9.png"), null);

		this.setBackgroundCompat(partButton.button, partButton.idleIcon);

		return partButton;
	}

	/**
	 * Creates 12 part buttons, each labelled by format StringIds.hK applied to its own string from
	 * StringIds.q through B. It enables only the first StepSequencer.trackCount of them, then
	 * hands all 12 and the two inherited handlers to bindNoteSlots.
	 */
	void initPartButtons()
	{
		Resources res = getResources();

		TruncatedLabelButton[] partButtons = new TruncatedLabelButton[12];
		partButtons[0] = createPartButton(ViewIds.jH, res.getString( StringIds.hK, res.getString( StringIds.q)), ViewIds.Ax);
		partButtons[1] = createPartButton(ViewIds.jI, res.getString( StringIds.hK, res.getString( StringIds.r)), ViewIds.Ay);
		partButtons[2] = createPartButton(ViewIds.jJ, res.getString( StringIds.hK, res.getString( StringIds.s)), ViewIds.Az);
		partButtons[3] = createPartButton(ViewIds.jK, res.getString( StringIds.hK, res.getString( StringIds.t)), ViewIds.AA);
		partButtons[4] = createPartButton(ViewIds.jL, res.getString( StringIds.hK, res.getString( StringIds.u)), ViewIds.AB);
		partButtons[5] = createPartButton(ViewIds.jM, res.getString( StringIds.hK, res.getString( StringIds.v)), ViewIds.AC);
		partButtons[6] = createPartButton(ViewIds.jN, res.getString( StringIds.hK, res.getString( StringIds.w)), ViewIds.AD);
		partButtons[7] = createPartButton(ViewIds.jO, res.getString( StringIds.hK, res.getString( StringIds.x)), ViewIds.AE);
		partButtons[8] = createPartButton(ViewIds.jP, res.getString( StringIds.hK, res.getString( StringIds.y)), ViewIds.AF);
		partButtons[9] = createPartButton(ViewIds.jQ, res.getString( StringIds.hK, res.getString( StringIds.z)), ViewIds.AG);
		partButtons[10] = createPartButton(ViewIds.jR, res.getString( StringIds.hK, res.getString( StringIds.A)), ViewIds.AH);
		partButtons[11] = createPartButton(ViewIds.jS, res.getString( StringIds.hK, res.getString( StringIds.B)), ViewIds.AI);


		for ( int i = 0, c = partButtons.length; i < c; i++)
		{
			// Indexes from trackCount upward are disabled and show "-". With trackCount 8, for
			// example, indexes 8 to 11 are disabled; with 12 or more all are enabled, and with 0
			// none are.
			boolean enabled = i < StepSequencer.trackCount;
			partButtons[i].setEnabledFlag( enabled);
			if ( !enabled)
				partButtons[i].setFullText( "-");
		}

		this.audioEngineRef.bindNoteSlots(partButtons, uiHandler, refreshHandler);
	}

	/**
	 * Wraps ViewIds.Aa in a NumberLabel and passes it to bindRowsB with the result of createLeds.
	 * setOverlay calls it in both layouts: in the tablet layout before the el and bp buttons,
	 * otherwise after them.
	 */
	protected void initInfoText()
	{
		NumberLabel infoTextDef = new NumberLabel();

		infoTextDef.label = (DynamicTextView)findView( ViewIds.Aa);

		audioEngineRef.bindRowsB( createLeds(), infoTextDef);
	}

	/**
	 * Builds and shows the setup dialog only when setupDialog is null. It has two seek-bar
	 * controls, each with a value label and down and up buttons, plus one check box, and all their
	 * listeners receive prefs. Both bars map progress p to value p + 1. Note length spans 1 to 32
	 * with max 31, and velocity spans 1 to 127 with max 126; a default velocity of 100 puts the
	 * bar at 99.
	 */
	void showSetupDialog()
	{
		if ( setupDialog == null)
		{
			LayoutInflater inflater = LayoutInflater.from( activity2);
			View layout = inflater.inflate( LayoutIds.y, null);

            View frame = layout.findViewById( ViewIds.pJ);
            styleFrame( frame);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);

			// Sets ViewIds.nS visible whatever the inflated layout gives it.
			layout.findViewById( ViewIds.nS).setVisibility( View.VISIBLE);

			int startVal = StepSequencer.defaultNoteLength;
			TextView text1 = (TextView)layout.findViewById( ViewIds.xE);
			text1.setText( String.valueOf( startVal));
			SeekBar seekBar = (SeekBar)layout.findViewById( ViewIds.tm);
			seekBar.setMax( 31);
			seekBar.setProgress( startVal - 1);
			seekBar.setOnSeekBarChangeListener(new NoteLenSeekBarListener(this, text1, prefs));
			View button = layout.findViewById( ViewIds.fG);
			button.setOnClickListener(new NoteLenDownButtonListener(this, text1, seekBar, prefs));
			button = layout.findViewById( ViewIds.fH);
			button.setOnClickListener(new NoteLenUpButtonListener(this, text1, seekBar, prefs));


			startVal = StepSequencer.defaultNoteVelocity;
			text1 = (TextView)layout.findViewById( ViewIds.xF);
			text1.setText( String.valueOf( startVal));
			seekBar = (SeekBar)layout.findViewById( ViewIds.tn);
			seekBar.setMax( 126);
			seekBar.setProgress( startVal - 1);
			seekBar.setOnSeekBarChangeListener(new VelocitySeekBarListener(this, text1, prefs));
			button = layout.findViewById( ViewIds.kB);
			button.setOnClickListener(new VelocityDownButtonListener(this, text1, seekBar, prefs));
			button = layout.findViewById( ViewIds.kC);
			button.setOnClickListener(new VelocityUpButtonListener(this, text1, seekBar, prefs));
			CheckBox checkBox = (CheckBox)layout.findViewById( ViewIds.ms);
			// The check box starts from the static ModulationPanel.autoRefresh, not from prefs.
			checkBox.setChecked( ModulationPanel.autoRefresh);
			checkBox.setOnCheckedChangeListener(new GridTouchToggleListener(this, prefs));

			// This local shadows the field. The assignment on the next line is what makes later
			// calls skip building.
			Dialog setupDialog = new MessageDialogBuilder( activity2).setView( layout).create();
			this.setupDialog = setupDialog;
			setupDialog.setOnDismissListener(new PopupDismissListener(this));
			setupDialog.show();
			// Logged only when a dialog is built, not on calls that find setupDialog already set.
			activity2.onEventLogged("PolyGrid", "SETUP");
		}
	}

	/**
	 * Runs the whole view setup of this screen. After super.setOverlay it styles the backdrop and
	 * label boxes and calls the five init methods. Then it sets up ViewIds.da and the
	 * layout-specific buttons. The tablet and phone branches each split again on the isStateActive
	 * result read once below.
	 */
	@Override
	public void setOverlay( RelativeLayout overlay)
	{
		super.setOverlay( overlay);

		Resources res = this.getResources();
		Drawable d;

		// The backdrop of ViewIds.sd comes from DrawableCache.createDrawable with this screen's
		// Resources.
		Drawable backgroundDrawable = DrawableCache.createDrawable( res);
		setBackgroundCompat( this.findView( ViewIds.sd), backgroundDrawable);


		setupProgressBar();

		// Runs before initPanelButtons stores the same view as mixerState.levelSlider.
		setupVerticalBarWithFlagById( ViewIds.vB, true);

		styleLabelledViewDefault( this.findView( ViewIds.sc), null, baseSpacing, baseSpacingMinus2, baseSpacing, baseSpacingMinus2);

		setViewMargins(findView( ViewIds.we), 0f, margin4Alt, 0f, 0f);
		setViewMargins(findView( ViewIds.xj), 0f, 0f, 0f, margin1);

		styleLabelBoxLeft( this.findView( ViewIds.AV));
		styleLabelBoxLeft( this.findView( ViewIds.AT));

		styleLabelBoxBottom( this.findView( ViewIds.qy));
		styleLabelBoxBottom( this.findView( ViewIds.qA));
		styleLabelBoxBottom( this.findView( ViewIds.qx));
		styleLabelBoxBottom( this.findView( ViewIds.qv));

		// Setup order: the grid, panel buttons, LEDs, part buttons and solo/mute are all bound to
		// audioEngineRef before the layout-specific buttons below.
		initNoteGrid();

		initPanelButtons();

		this.initRowLeds();

		this.initPartButtons();

		this.initSoloMuteButtons();


		// ViewIds.da is set up in both layouts. It allows two text lines and clicks go to
		// ActionClickListener.
		CustomButton resButton = (CustomButton)findView( ViewIds.da);
		setBackgroundCompat(resButton, DrawableFilters.layerDrawables(DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false), null));
		resButton.setOnClickListener(new ActionClickListener(this));
		resButton.setMaxLines( 2);
		resButton.setText( res.getString( StringIds.iz));

		// Read once here and used by both layout branches. initPanelButtons makes its own call to
		// decide whether to fetch altStartButton and altEndButton.
		boolean broadcast = DeviceCapabilities.isStateActive();
		if ( broadcast)
		{
			// Ids iw and db are the views initPanelButtons stores as altEndButton and
			// altStartButton, so those holder fields refer to the buttons styled here.
			CustomButton helpButton = (CustomButton)findView( ViewIds.iw);
			Drawable cs = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
			d = DrawableFilters.layerDrawables(cs, null);
			setBackgroundCompat(helpButton, d);
			helpButton.setFixedScale( 0.30650663f);
			helpButton.setTextColors( AppState.topColors[2] , AppState.borderColors[2] , AppState.textColors[2]);
			helpButton.setText( res.getString( StringIds.lb));
			helpButton.setOnClickListener(new ResetClickListener(this));

			helpButton = (CustomButton)findView( ViewIds.db);
			cs = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
			d = DrawableFilters.layerDrawables(cs, null);
			setBackgroundCompat(helpButton, d);
			helpButton.setFixedScale( 0.30650663f);
			helpButton.setTextColors( AppState.topColors[2] , AppState.borderColors[2] , AppState.textColors[2]);
			helpButton.setText( res.getString( StringIds.jH));
			helpButton.setOnClickListener(new HelpClickListener(this, res));
		}

		Drawable cs1;
		Drawable cs2;
		Drawable d1;
		Drawable d2;
		CustomPaddingButton button;

		// In the tablet layout, buttons el and bp get images loaded from disabled files, are
		// disabled and get no listeners. With isStateActive true, setupMidiPanel and three more
		// buttons are set up; otherwise only setupMenuButtons runs.
		if ( AppState.tabletLayout)
		{
			this.initInfoText();

			button = (CustomPaddingButton)findView( ViewIds.el);

			d1 = DrawableLoader.loadDrawable("rbutton_disabled.9.png");
			d2 = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tmixer.png", 4);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(d1, d2));

			this.styleMenuButton( button, res.getString( StringIds.kh));
			button.setEnabled( false);

			button = (CustomPaddingButton)findView( ViewIds.bp);

			d1 = DrawableLoader.loadDrawable("rbutton_disabled_lc.9.png");
			d2 = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tefxedit.png", 4);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(d1, d2));

			this.styleMenuButton( button, res.getString( StringIds.jz));
			button.setEnabled( false);

			if ( broadcast)
			{
				this.setupMidiPanel();

				// ViewIds.ec is the view initPanelButtons does not fetch in the tablet layout;
				// here it gets a ToggleClickListener.
				button = (CustomPaddingButton)findView( ViewIds.ec);

				// isLargeLayout picks the _lc background; otherwise the plain one is used.
				cs1 = isLargeLayout() ? DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false) :
						DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
				cs2 = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tmenu.png", false);
				setBackgroundCompat(button, DrawableFilters.layerDrawables(cs1, cs2));

				this.styleMenuButton( button, res.getString( StringIds.ke));
				button.setOnClickListener(new ToggleClickListener(this));

				button = (CustomPaddingButton)findView( ViewIds.iu);

				d1 = DrawableLoader.loadDrawable("rbutton_disabled.9.png");
				d2 = DrawableFilters.loadFilteredDrawableAt( 2, "rbutton_cmnland_tselectview.png", 4);
				setBackgroundCompat(button, DrawableFilters.layerDrawables(d1, d2));

				this.styleMenuButton( button, res.getString( StringIds.lp));

				// ViewIds.iu is styled fully and then hidden.
				button.setVisibility( View.GONE);

				button = (CustomPaddingButton)findView( ViewIds.Y);

				cs1 = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
				cs2 = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_texit.png", false);
				setBackgroundCompat(button, DrawableFilters.layerDrawables(cs1, cs2));

				this.styleMenuButton(button, res.getString( StringIds.jm));
				button.setOnClickListener(new TrackPadRunClickListener(this));
			}
			else
			{
				this.setupMenuButtons();
			}
			// The tablet layout hides pK and shows bb, which is mixerState.titleButton; the phone
			// branch hides bb instead.
			View displayButtons = findView( ViewIds.pK);
			displayButtons.setVisibility( View.GONE);


			displayButtons = findView( ViewIds.bb);
			displayButtons.setVisibility( View.VISIBLE);
		}
		else
		{
			// In the phone layout el and bp are live: el gets PadModeSelectClickListener, and bp
			// gets a click and a long-click listener. initInfoText, setupMidiPanel and
			// setupMenuButtons always run here.
			button = (CustomPaddingButton)findView( ViewIds.el);

			cs1 = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
			cs2 = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tmixer.png", false);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(cs1, cs2));

			this.styleMenuButton(button, res.getString( StringIds.kh));
			button.setOnClickListener(new PadModeSelectClickListener(this));

			button = (CustomPaddingButton)findView( ViewIds.bp);

			cs1 = DrawableLoader.createStateDrawable("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
			cs2 = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_tefxedit.png", false);
			setBackgroundCompat(button, DrawableFilters.layerDrawables(cs1, cs2));

			this.styleMenuButton( button, res.getString( StringIds.jz));
			button.setOnClickListener(new PadModeClickListener(this));
			button.setOnLongClickListener(new PadModeLongPressListener(this));

			this.initInfoText();

			this.setupMidiPanel();

			this.setupMenuButtons();

			View displayButtons = findView( ViewIds.bb);
			displayButtons.setVisibility( View.GONE);

			// Only button Y depends on isStateActive here. It gets its background and text but no
			// click listener, unlike the tablet branch, which gives it TrackPadRunClickListener.
			if ( broadcast)
			{
				button = (CustomPaddingButton)findView( ViewIds.Y);

				cs1 = DrawableLoader.createStateDrawable("rbutton_on.9.png", "rbutton_off.9.png", false);
				cs2 = DrawableFilters.createToggleDrawableAt(2, "rbutton_cmnland_texit.png", false);
				setBackgroundCompat(button, DrawableFilters.layerDrawables(cs1, cs2));

				button.setText( res.getString( StringIds.jm));
			}
		}
	}

	/**
	 * Runs the superclass refresh first. When audioEngineRef is set, it then detaches the engine
	 * from this screen's views in a fixed order: detachDisplayHost only in the phone layout, then
	 * clearRowsB, unbindViews and releaseSustain. Last it releases displayHelper once and clears
	 * it, so a repeated call skips that step.
	 */
	@Override
	public void refreshIfNeeded()
	{
		super.refreshIfNeeded();

		if ( audioEngineRef != null)
		{
			// Only the phone layout calls detachDisplayHost, matching the phone-only
			// initPanelButtons lookup of extraButton and the phone-only setupMidiPanel call when
			// isStateActive is false.
			if ( !AppState.tabletLayout)
				audioEngineRef.detachDisplayHost();

			audioEngineRef.clearRowsB();
			audioEngineRef.unbindViews();
			audioEngineRef.releaseSustain();
		}

		if ( displayHelper != null)
		{
			displayHelper.release();
			displayHelper = null;
		}

	}
}
