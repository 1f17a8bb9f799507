/*
 * Shared base for the app's screens. It styles widgets from skin images and builds the settings,
 * link, latency, view-selection, auto-clone, about, privacy and help dialogs. Each dialog's
 * controls are wired to listener classes that receive this screen. Sizes are kept as fractions of
 * a 960-unit reference side, and setViewMargins turns them into pixels against the display's short
 * or long side. Audio state comes from audioEngineRef, taken from AudioSession.panel in the
 * constructor, and from static StepSequencer and LinkSession members. Every dialog that is built
 * once and kept in a field is built only while that field is null. When a companion screen is held
 * in mainScreen, refresh, permission and teardown calls are passed on to it.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalvilix.abllink.LinkSession;
import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.LicenseChecker;
import com.jalvilix.android.common.util.PermissionRequest;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.android.common.util.ProgressDrawables;
import com.jalvilix.android.common.util.ScrollingText;
import com.jalvilix.android.common.util.ColorHolder;
import com.jalvilix.android.common.util.ColorTheme;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.VerticalDynamicSolidTwWithToolTip;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.arpeggio.ArpeggioSource;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.curve.Curves;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.audio.format.IntFormat;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.engine.MemoryException;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.library.WrappedStorageException;

public abstract class BaseScreen extends ScreenBase {

	/**
	 * Static, so one count is shared by every screen instance. Only tickRotation reads and changes
	 * it, cycling it through 0, 1, 2 and 3.
	 */
	static int rotationCounter = 0;
	/**
	 * Set the first time confirmAutoClone runs, so the auto-clone event is logged at most once
	 * while the class stays loaded, whichever screen raises it.
	 */
	static boolean autoCloneToggled = false;

	public static boolean enabled = false;

    /**
     * The owning activity, kept with its concrete type so dialogs can be built on it and app-level
     * calls such as getGstApplication and isPanelShown can reach it.
     */
    public GstomperBaseActivity activity2;

	/**
	 * These spacing constants are fractions of a 960-unit reference side, not pixels;
	 * setViewMargins multiplies them by the display side. Example: 6.5 / 960 on a 1920-pixel long
	 * side gives 13 + 0.5, truncated to 13 pixels.
	 */
	protected final static float baseSpacing = scaleDp(6.5f);
	protected final static float baseSpacingMinus2 =
			baseSpacing - scaleDp(2.0f);
    protected final static float halfSpacing = scaleDp(3.25f);
	protected final static float margin3 = scaleDp(3.0f);
	protected final static float margin4 = scaleDp(4.0f);

	/**
	 * 9.75 units. On a 1920-pixel side this gives 19.5 + 0.5, truncated to 20 pixels. Dialog
	 * dividers use it for their left and right margins.
	 */
	protected final static float spacingSum = baseSpacing + halfSpacing;
	/**
	 * 3.25 units here, and 4.5 - 3.25 = 1.25 units for the outer difference below.
	 */
	protected final static float spacingDiff =
			baseSpacing - halfSpacing;
	protected final static float spacingDiffOuter =
			baseSpacingMinus2 - halfSpacing;

    protected final static float margin3Alt = scaleDp(3.0f);
    protected final static float margin4Alt = scaleDp(4.0f);
    protected final static float margin1 = scaleDp(1.0f);

    /**
     * Filled lazily by getTypeface and kept afterwards.
     */
    private Typeface typeface;
    
    /**
     * Optional companion screen. When it is set, refresh, permission results and teardown are
     * forwarded to it, and hasLinkedMainScreen checks its sampleEditDialog.
     */
    protected GstomperDialogs mainScreen;
    
    protected ProgressDialogHelper progressBar;
	/**
	 * Read once from the static session panel at construction, so every screen built while that
	 * panel stays the same shares one object.
	 */
	protected ModulationPanel audioEngineRef;

	/**
	 * Optional second receiver of permission results, called after mainScreen.
	 */
	protected PermissionRequest eventHandler = null;
    
    public BaseScreen(GstomperBaseActivity activity, Integer layoutResID) {
		super(activity, layoutResID);
		this.activity2 = activity;
		// The cast throws ClassCastException if the session panel is some other type. A null panel
		// is stored as null, and any later call through audioEngineRef then throws.
		audioEngineRef = (ModulationPanel) AudioSession.panel;
	}
    
    protected void setupProgressBar() {
		// The background, primary and secondary layers of a horizontal bar are combined into one
		// drawable for the progress dialog helper, and polling starts right after the helper is
		// built.
		Drawable seekDrawable = ProgressDrawables.createSeekBarDrawable(
				DrawableLoader.loadDrawable("rprogress_h_bg.9.png"),
				DrawableLoader.loadDrawable("rprogress_h_prim.9.png"),
				DrawableLoader.loadDrawable("rprogress_h_sec.9.png"));
		progressBar = new ProgressDialogHelper(activity2, seekDrawable);
		progressBar.startPolling();

	}
    
    private void releaseProgressBar() {
		// Runs from clearTouchListeners. It does nothing when setupProgressBar never ran.
		if (progressBar != null) {
			progressBar.hideDialog();
		}

	}
    
    /**
     * Plain style: the normal background states and no long press.
     */
    protected static CustomButton findPlainButton(View parentView, int resid) {
		return findStyledButton(parentView, resid, false);
	}
    
    protected static CustomButton findStyledButton(View parentView, int resid,
			boolean partialLongClick) {
    	// findViewById returns null when the id is absent, so a missing view fails at setGravity
    	// with a NullPointerException. A view of another class fails the cast instead.
    	CustomButton btn = (CustomButton) parentView.findViewById(resid);
		btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btn.setPaddingScaled(true);

		// set press-and-hold compatible background state drawable
		if (partialLongClick) {
			// Long-press buttons get the _lc images, so a held press looks different from a plain
			// tap.
			btn.setLongClickable(true);

			setBackgroundCompat(btn, DrawableFilters.layerDrawables(
					DrawableLoader.createStateDrawable(
							"rbutton_on_lc.9.png",
							"rbutton_off_lc.9.png", false),
					null));
		} else {
			setBackgroundCompat(btn, DrawableFilters.layerDrawables(
					DrawableLoader.createStateDrawable(
							"rbutton_on.9.png",
							"rbutton_off.9.png", false),
					null));
		}

		// Runs after the padding scaling and background are set, the same order every find helper
		// here keeps.
		btn.refreshTextSize();

		return btn;

	}
    
	protected static CustomButton findDisabledButton(View parentView,
			int resid) {
		// The disabled variant uses one fixed image rather than a state list, so pressing cannot
		// change its look, and setEnabled(false) also stops clicks.
		CustomButton btn = (CustomButton) parentView.findViewById(resid);
		btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btn.setPaddingScaled(true);

		setBackgroundCompat(
				btn,
				DrawableFilters.layerDrawables(
						DrawableLoader.loadDrawable("rbutton_disabled.9.png"),
						null));

		btn.setEnabled(false);

		btn.refreshTextSize();

		return btn;

	}
	
	protected static CustomToggleButton findToggleButton(View parentView, int resid) {
		// A toggle with no overlay icon: layerDrawables gets null as its second layer, as the
		// plain buttons do.
		return findStyledToggleButton(parentView, resid, null);

	}

	protected static CustomToggleButton findStyledToggleButton(
			View parentView, int resid, Drawable overlayIcon) {
		CustomToggleButton tbtn = (CustomToggleButton) parentView
				.findViewById(resid);
		tbtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tbtn.setPaddingScaled(true);

		// Unlike the push buttons, createStateDrawable gets true here. A non-null overlayIcon is
		// layered over the button background.
		setBackgroundCompat(tbtn, DrawableFilters.layerDrawables(
				DrawableLoader.createStateDrawable(
						"rbutton_on.9.png", "rbutton_off.9.png", true),
				overlayIcon));
		tbtn.refreshTextSize();

		return tbtn;

	}

	protected static CustomToggleButton findDisabledToggleButton(
			View parentView, int resid) {
		// The toggle counterpart of findDisabledButton: one fixed disabled image and
		// setEnabled(false).
		CustomToggleButton tbtn = (CustomToggleButton) parentView
				.findViewById(resid);
		tbtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tbtn.setPaddingScaled(true);

		setBackgroundCompat(
				tbtn,
				DrawableFilters.layerDrawables(
						DrawableLoader.loadDrawable("rbutton_disabled.9.png"),
						null));

		tbtn.setEnabled(false);

		tbtn.refreshTextSize();

		return tbtn;

	}
	
	protected static void addStyledTab(TabHost host, int contentId, String tag,
			String title) {
		// The tag names the tab. contentId must be the id of a view inside the host's content
		// frame, such as the scroll views that buildTabHost creates.
		TabHost.TabSpec spec = host.newTabSpec(tag);
		spec.setIndicator(title);
		spec.setContent(contentId);

		host.addTab(spec);

		try {
			TabWidget tw = host.getTabWidget();

			// The tab just added is the last child, hence getTabCount() - 1. Any failure while
			// restyling is swallowed, so the tab keeps the platform's indicator.
			View v = tw.getChildTabViewAt(tw.getTabCount() - 1);

			v.setBackgroundResource(DrawableIds.tabIndicator);
		} catch (Exception e) {
			// ignore
		}

	}
	
	/**
	 * The text colours of the buttons that dialogs build in code, on the light buttons of the
	 * dialogs (the skin's colours are made for its dark ones): pressed or checked, normal, disabled.
	 */
	static final int[] DIALOG_TEXT_COLORS = { 0xFF1A56B0, 0xFF111111, 0xFF8A8A8A };

	/**
	 * A button of a dialog built in code, with its words in the dialogs' text colours.
	 */
	CustomButton dialogButton(String text)
	{
		// The skin colours are not used here, because dialogs draw these buttons on light
		// backgrounds.
		CustomButton button = new CustomButton(activity2);
		button.setText(text);
		button.setTextColors(DIALOG_TEXT_COLORS[0], DIALOG_TEXT_COLORS[1], DIALOG_TEXT_COLORS[2]);
		return button;
	}

	/**
	 * A tabbed dialog's frame: the tab row over the pages, one scrolling column per content id,
	 * handed back in pages. The dialog's show listener adds the tabs; its tab change listener
	 * fills each page when its tab is first shown.
	 */
	TabHost buildTabHost(int[] ids, View[] pages)
	{
		// TabHost.setup looks up its tab row and content frame by the three framework ids set
		// below. The caller must therefore call setup on the returned host before any tab is
		// added.
		TabHost tabHost = new TabHost(activity2, null);
		tabHost.setId(android.R.id.tabhost);
		LinearLayout frame = new LinearLayout(activity2);
		frame.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabs = new TabWidget(activity2);
		tabs.setId(android.R.id.tabs);
		FrameLayout content = new FrameLayout(activity2);
		content.setId(android.R.id.tabcontent);
		frame.addView(tabs);
		frame.addView(content);
		tabHost.addView(frame);
		// pages must be at least as long as ids, or the store below throws
		// ArrayIndexOutOfBoundsException. Each scroll view takes its content id, so addStyledTab
		// can point a tab at it. The caller gets the inner column, not the scroll view.
		for (int i = 0; i < ids.length; i++)
		{
			ScrollView scroll = new ScrollView(activity2);
			scroll.setId(ids[i]);
			LinearLayout page = new LinearLayout(activity2);
			page.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(page);
			content.addView(scroll);
			pages[i] = page;
		}
		return tabHost;
	}

	/**
	 * Checks the exception and its direct cause only, so a MemoryException wrapped two levels deep
	 * does not count. A null argument throws at the instanceof chain's getCause call.
	 */
	private static final boolean isAudioException(Exception ex) {
		return (ex instanceof MemoryException
				|| ex.getCause() instanceof MemoryException
				|| ex instanceof WrappedStorageException
				|| ex.getCause() instanceof WrappedStorageException);

	}

	/**
	 * Whether the failure is a memory or wrapped storage one goes as the last argument to the
	 * shared error dialog. No listener is attached.
	 */
	protected static final AlertDialog buildErrorDialog(Context context,
			String title, Exception ex) {
		return ErrorDialogs.buildErrorDialogWithoutListener(
				context, title, ex, isAudioException(ex));

	}
	
	protected void showInfoDialog() {
		Resources r = getResources();

		// Both the positive button and a cancel (back key or touch outside) have listeners, so the
		// screen hears about either way of closing.
		Dialog dialog = new MessageDialogBuilder(activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(r.getString(StringIds.noticeTitle))
				.setMessage(
						r.getString(StringIds.noticeMessage,
								AppState.defaultName))
				.setPositiveButton(r.getString(StringIds.noticeButton),
						new DialogConfirmListener3(
								this)).create();

		// Cancelling never reaches the positive button's listener, which is why a separate cancel
		// listener is needed.
		dialog.setOnCancelListener(new GainCancelListener(
				this));

		dialog.show();

	}
	
	/**
	 * This dialog and the next three share one pattern: a title naming the unavailable feature, a
	 * message, and an OK button with NO_OP_LISTENER. checkAvailability picks which one shows.
	 */
	void showLinkErrorDialog() {
		Resources r = getResources();

		new MessageDialogBuilder(activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(
						r.getString(
								StringIds.notAvailableTitle,
								r.getString(StringIds.syncName)))
				.setMessage(r.getString(StringIds.notAvailableMessage))
				.setPositiveButton(r.getString(StringIds.okButton),
						NO_OP_LISTENER).show();

	}

	void showSyncErrorDialog() {
		Resources r = getResources();

		new MessageDialogBuilder(activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(
						r.getString(
								StringIds.notAvailableTitle,
								r.getString(StringIds.sessionName)))
				.setMessage(
						r.getString(StringIds.notAvailableWhileMessage,
								r.getString(StringIds.sessionName)))
				.setPositiveButton(r.getString(StringIds.okButton),
						NO_OP_LISTENER).show();

	}
	
	void showUnavailableDialog() {
		Resources r = getResources();

		new MessageDialogBuilder(activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(
						r.getString(
								StringIds.linkActiveTitle,
								r.getString(StringIds.abletonLinkName)))
				.setMessage(
						r.getString(StringIds.linkActiveMessage,
								r.getString(StringIds.abletonLinkName)))
				.setPositiveButton(r.getString(StringIds.okButton),
						NO_OP_LISTENER).show();

	}
	
	void showLinkNeededDialog() {
		Resources r = getResources();

		new MessageDialogBuilder(activity2)
				.setIcon(DrawableIds.dialogIcon)
				.setTitle(
						r.getString(
								StringIds.notAvailableTitle,
								r.getString(StringIds.editorName)))
				.setMessage(
						r.getString(StringIds.notAvailableDuringMessage,
								r.getString(StringIds.editorName)))
				.setPositiveButton(r.getString(StringIds.okButton),
						NO_OP_LISTENER).show();

	}
	
	/**
	 * The strictest form: every test in checkAvailability applies.
	 */
	boolean checkRequirements() {
		return checkAvailability(false, false);

	}
	
	/**
	 * Tests run in this order, and only the first that fails shows its dialog, so one call shows
	 * at most one. allowUnavailable skips the link-session and track-mode tests, and
	 * allowStandalone skips the linked-screen test; chain mode is always tested. Example: link
	 * off, no chain mode, no linked editor and trackMode 3: 3 & 1 is 1, so the link error dialog
	 * shows and false is returned.
	 */
	boolean checkAvailability(boolean allowUnavailable,
			boolean allowStandalone) {
		boolean proceed = false;

		if (!allowUnavailable && LinkSession.isEnabled()) {
			showUnavailableDialog();
		} else if (audioEngineRef.chainMode) {
			showSyncErrorDialog();
		} else if (!allowStandalone && hasLinkedMainScreen()) {
			showLinkNeededDialog();
		} else if (!allowUnavailable && (StepSequencer.trackMode & 0x01) == 0x01) {
			showLinkErrorDialog();
		} else {
			proceed = true;
		}

		return proceed;

	}
	
	/**
	 * The local variable shadows the field. The field wins when set; otherwise a screen that is
	 * itself a GstomperDialogs counts as its own main screen. The result is true only while a
	 * sample edit dialog is held.
	 */
	boolean hasLinkedMainScreen() {
		GstomperDialogs mainScreen = null;
		if (this.mainScreen != null) {
			mainScreen = this.mainScreen;
		} else if (this instanceof GstomperDialogs) {
			mainScreen = (GstomperDialogs) this;
		}

		return (mainScreen != null && mainScreen.sampleEditDialog != null);
		 
	}
	
	/**
	 * The audioConfig writer takes precedence; the engine writer is asked only when audioConfig
	 * has none. Editing is allowed only while nothing plays and no writer runs.
	 */
	boolean isEditable() {
		boolean recordingActive = false;

		if (AudioSession.audioConfig.writer != null) {
			recordingActive = AudioSession.audioConfig.writer.isRunning();
		} else if (AudioSession.engine.writer != null) {
			recordingActive = AudioSession.engine.writer.isRunning();
		}

		return (!audioEngineRef.isPlaying() && !recordingActive);

	}
	
	/**
	 * Decides, with the same playing and recording test, whether the settings dialog's save button
	 * is live.
	 */
	boolean isControlEnabled() {
		boolean recordingActive = false;

		if (AudioSession.audioConfig.writer != null) {
			recordingActive = AudioSession.audioConfig.writer.isRunning();
		} else if (AudioSession.engine.writer != null) {
			recordingActive = AudioSession.engine.writer.isRunning();
		}

		return (!audioEngineRef.isPlaying() && !recordingActive);

	}
	
	/**
	 * Four images, each loaded with filtering on: yellow on and off for the active pair, red on
	 * and off for the inactive pair. The view starts on the red off image.
	 */
	private ViewBackgroundControl createLed(View view) {
		ViewBackgroundControl driver = new ViewBackgroundControl(view);
		driver.activeIcon = DrawableLoader.loadDrawableMaybeFilter(
				"rled_yellow_on.png", true);
		driver.altActiveIcon = DrawableLoader.loadDrawableMaybeFilter(
				"rled_yellow_off.png", true);
		driver.inactiveIcon = DrawableLoader.loadDrawableMaybeFilter(
				"rled_red_on.png", true);
		driver.altInactiveIcon = DrawableLoader.loadDrawableMaybeFilter(
				"rled_red_off.png", true);

		setBackgroundCompat(view, driver.altInactiveIcon);

		return driver;

	}
	
	/**
	 * The array follows led1 to led16, so index i drives the LED with id led(i + 1). All sixteen
	 * ids must be present in the inflated layout, or findView yields null and construction fails.
	 */
	protected ViewBackgroundControl[] createLeds() {
		ViewBackgroundControl[] drivers = new ViewBackgroundControl[] {
				createLed(findView(ViewIds.led1)),
				createLed(findView(ViewIds.led2)),
				createLed(findView(ViewIds.led3)),
				createLed(findView(ViewIds.led4)),
				createLed(findView(ViewIds.led5)),
				createLed(findView(ViewIds.led6)),
				createLed(findView(ViewIds.led7)),
				createLed(findView(ViewIds.led8)),
				createLed(findView(ViewIds.led9)),
				createLed(findView(ViewIds.led10)),
				createLed(findView(ViewIds.led11)),
				createLed(findView(ViewIds.led12)),
				createLed(findView(ViewIds.led13)),
				createLed(findView(ViewIds.led14)),
				createLed(findView(ViewIds.led15)),
				createLed(findView(ViewIds.led16)) };

		return drivers;

	}
	
	/**
	 * mainScreen is called first, then eventHandler. Both get every result, whatever its request
	 * code.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions,
			int[] grantResults) {
		if (mainScreen != null) {
			mainScreen.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}

		if (eventHandler != null) {
			eventHandler.onRequestPermissionsResult(
					requestCode, permissions,
					grantResults);

		}

	}

	/**
	 * Requires mainScreen to be set; with null it throws a NullPointerException.
	 */
	protected void attachMainScreenListener() {
		mainScreen.setCallback(new OwnerActionCallback(this));
		
	}

	/**
	 * Only dismisses. settingsDialog is left as it is, and showSettingsDialog builds a new dialog
	 * only when that field is null.
	 */
	protected void dismissSettingsDialog() {
		if (settingsDialog != null) {
			settingsDialog.dismiss();
		}
	}

	/**
	 * Holds the built settings dialog; showSettingsDialog does nothing while it is non-null.
	 */
	Dialog settingsDialog = null;

	/**
	 * Closes the settings, link and latency dialogs of this screen.
	 */
	void resetDialogs() {
		dismissSettingsDialog();
		dismissLinkDialog();
		if (latencyDialog != null) {
			latencyDialog.dismiss();
		}
	}

	/**
	 * Called when the notice dialog is confirmed or cancelled: the screen catches up on what
	 * changed while it was open.
	 */
	void onDialogClosed() {
		refreshIfNeeded();
	}

	/**
	 * Buttons are enabled or given the disabled look from the playback state at build time. That
	 * state is fixed until the dialog is built again.
	 */
	void showSettingsDialog() {
		// settings dialog
		if (settingsDialog == null) {
			final Resources r = getResources();

			View sv = LayoutInflater
					.from(activity2).inflate(
							LayoutIds.settingsDialog, null);
			styleFrame(sv
					.findViewById(ViewIds.dialogFrame));

			styleRowView(
					sv.findViewById(ViewIds.firstDivider),
					spacingSum, margin3,
					spacingSum, margin4);

			// The preferences go to the buffer-size listener so a moved bar can be stored.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity2);

			CustomButton btn = null;

			// save button
			if (isControlEnabled()) {
				// Enabled only while nothing plays or records. Otherwise the disabled image and
				// setEnabled(false) apply, though the click listener below is still set.
				btn = findStyledButton(sv,
						ViewIds.saveButton, false);
			} else {
				btn = findDisabledButton(sv,
						ViewIds.saveButton);
			}

			String saveName = r.getString(StringIds.sessionName);

			// btn is reused: after this it points to the reset button, which is gated by
			// isEditable.
			btn.setText(r.getString(StringIds.saveButtonText, saveName));
			btn.setOnClickListener(new ExportClickListener(this));

			// reset button
			if (isEditable()) {
				btn = findStyledButton(sv,
						ViewIds.resetButton, false);
			} else {
				btn = findDisabledButton(sv,
						ViewIds.resetButton);
			}

			btn.setOnClickListener(new RefreshClickListener2(this));

			CustomToggleButton tbtn = findToggleButton(
					sv, ViewIds.linkToggle);

			tbtn.setOnClickListener(new CheckToggleListener(this));
			// The initial state mirrors audioEngineRef.localOn.
			tbtn.setChecked(audioEngineRef.localOn);

			// seek bar covers the values 50..100
			int progress = ArpeggioSource.getMaxPercent();

			TextView tv = (TextView) sv
					.findViewById(ViewIds.bufferSizeLabel);
			tv.setText(r.getString(
					StringIds.bufferSizeText, progress));

			SeekBar sb = (SeekBar) sv
					.findViewById(ViewIds.bufferSizeSeekBar);
			// Max 50 with progress = value - 50. Example: a stored 80 percent gives progress 30,
			// while the label shows 80.
			sb.setMax(50);
			sb.setProgress(progress - 50);
			sb.setOnSeekBarChangeListener(new MetronomeVolumeSeekListener(
					this, prefs, tv, r));

			// dialog
			settingsDialog = new MessageDialogBuilder(
					activity2).setView(sv)
					.create();
			Dialog dialog = settingsDialog;

			dialog.setOnDismissListener(new DialogDismissListener8(
					this));
			dialog.show();

		}

	}
	
	/**
	 * Only dismisses; linkDialog keeps its value, and showLinkDialog builds only when it is null.
	 */
	protected void dismissLinkDialog() {
		if (linkDialog != null) {
			linkDialog.dismiss();
		}

	}
	
	Dialog linkDialog = null;

	/**
	 * Unlike the settings dialog, this save button is live only in chain mode and drawn disabled
	 * otherwise.
	 */
	void showLinkDialog() {
		// link dialog
		if (linkDialog == null) {
			final Resources r = getResources();

			View lv = LayoutInflater.from(
					activity2).inflate(
					LayoutIds.linkDialog, null);

			styleFrame(lv.findViewById(ViewIds.dialogFrame));

			styleRowView(
					lv.findViewById(ViewIds.firstDivider),
					spacingSum, margin3,
					spacingSum, margin4);

			PreferenceManager.getDefaultSharedPreferences(activity2);

			CustomButton btn = null;

			// save button
			if (audioEngineRef.chainMode) {
				btn = findStyledButton(lv,
						ViewIds.linkSaveButton, false);
			} else {
				btn = findDisabledButton(lv,
						ViewIds.linkSaveButton);
			}

			String saveName = r.getString(StringIds.sessionName);

			btn.setText(r.getString(StringIds.linkSaveButtonText, saveName));
			btn.setOnClickListener(new ResetClickListener4(this));

			CustomToggleButton tbtn = findToggleButton(
					lv, ViewIds.linkOptionToggle);

			tbtn.setOnClickListener(new ToggleButtonListener(this));
			// The checked state mirrors audioEngineRef.triggerEnabled when the dialog is built.
			tbtn.setChecked(audioEngineRef.triggerEnabled);

			// dialog
			linkDialog = new MessageDialogBuilder(
					activity2).setView(lv)
					.create();
			Dialog dialog = linkDialog;

			dialog
					.setOnDismissListener(new ChooserDismissListener(
							this));
			dialog.show();

		}

	}
	
	/**
	 * The order is: the sequencer gets the value, the engine is notified, then the value is stored
	 * under "displayLatencyComp". commit writes synchronously on the calling thread.
	 */
	void saveLatencyComp(int newValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity2);

		StepSequencer.setGlobalTime(newValue);

        audioEngineRef.onLatencyChanged();

		Editor edit = prefs.edit();

		edit.putInt("displayLatencyComp", newValue);

		edit.commit();
	}
	
	Dialog latencyDialog = null;

	/**
	 * One dialog holds the volume bar with four step buttons, the sync and link toggles, and the
	 * latency bar with two step buttons.
	 */
	void showLatencyDialog() {
		// latency dialog
		if (latencyDialog == null) {
			final Resources r = getResources();

			View lv = LayoutInflater.from(
					activity2).inflate(
					LayoutIds.latencyDialog, null);

			styleFrame(lv.findViewById(ViewIds.dialogFrame));

			styleRowView(
					lv.findViewById(ViewIds.firstDivider),
					spacingSum, margin3,
					spacingSum, margin4);
			styleRowView(
					lv.findViewById(ViewIds.secondDivider),
					spacingSum, margin3,
					spacingSum, margin4);

			CustomButton btn = null;
			CustomToggleButton tbtn = null;

			// volume seek bar
			float currentVolume = audioEngineRef
					.getTempo();

			TextView tvv = (TextView) lv
					.findViewById(ViewIds.volumeLabel);
			tvv.setText(r
					.getString(
							StringIds.volumeText,
							ValueFormat.formatOneDecimal(currentVolume,
									false)));

			final SeekBar sbv = (SeekBar) lv
					.findViewById(ViewIds.volumeSeekBar);
			sbv.setMax(9790);
			sbv
					.setProgress(ModulationPanel
							.toDbIndex(currentVolume));

			sbv.setOnSeekBarChangeListener(new GainSeekListener(
					this, tvv, r));

			// Each of the four step buttons gets the label, the resources and the bar, so a press
			// can move the bar and relabel it. These buttons centre their text, unlike the
			// left-aligned default of findStyledButton.
			btn = findStyledButton(lv, ViewIds.volumeDecFastButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new GainCoarseDownListener(
					this, tvv, r, sbv));

			btn = findStyledButton(lv, ViewIds.volumeDecButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new GainFineDownListener(
					this, tvv, r, sbv));

			btn = findStyledButton(lv, ViewIds.volumeIncButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new GainFineUpListener(
					this, tvv, r, sbv));

			btn = findStyledButton(lv, ViewIds.volumeIncFastButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new GainCoarseUpListener(
					this, tvv, r, sbv));

			// sync toggle button
			tbtn = findToggleButton(lv,
					ViewIds.syncTempoToggle);
			// The sync toggle gets the same label and bar as the step buttons. Its state mirrors
			// tempoFollowing.
			tbtn.setOnClickListener(new GainToggleListener(
					this, tvv, r, sbv));
			tbtn.setChecked(audioEngineRef.tempoFollowing);

			// link toggle button
			if (LinkSession.isSupported()) {
				// When link is unsupported, the toggle is drawn disabled but still gets its
				// listener, checked state and label.
				tbtn = findToggleButton(lv,
						ViewIds.linkSessionToggle);
			} else {
				tbtn = findDisabledToggleButton(
						lv, ViewIds.linkSessionToggle);
			}

			tbtn.setOnClickListener(new LinkToggleListener(
					this, tbtn, r));
			tbtn.setChecked(LinkSession.isEnabled());

			// While the session runs, the label shows the peer count; otherwise it shows the off
			// text.
			if (LinkSession.isEnabled()) {
				tbtn.setText(r
						.getString(
								StringIds.linkPeersText,
								LinkSession.getPeerCount()));
			} else {
				tbtn.setText(r
						.getString(StringIds.linkOffText));
			}

			// Registered each time this dialog is built, holding the toggle and resources so the
			// label can follow later peer changes.
			LinkSession
					.setPeerCountListener(new LinkStateListener(
							this, tbtn, r));

			// latency compensation seek bar
			int progress = StepSequencer.getGlobalTime();

			TextView tv = (TextView) lv
					.findViewById(ViewIds.latencyLabel);
			tv.setText(r.getString(
					StringIds.latencyText, progress));

			final SeekBar sb = (SeekBar) lv
					.findViewById(ViewIds.latencySeekBar);
			sb.setMax(300);
			sb.setProgress(progress);

			sb.setOnSeekBarChangeListener(new IndexSeekListener(
					this, tv, r));

			// Both latency buttons get the bar and label, so a press can step the value and
			// relabel it.
			btn = findStyledButton(lv, ViewIds.latencyDecButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new IndexDecrementListener(
					this, sb, tv, r));

			btn = findStyledButton(lv, ViewIds.latencyIncButton,
					false);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new ProgressStepClickListener(
					this, sb, tv, r));

			// dialog
			latencyDialog = new MessageDialogBuilder(
					activity2).setView(lv).create();
			Dialog dialog = latencyDialog;

			dialog
					.setOnDismissListener(new AbletonDismissListener(
							this));
			// The volume bar is handed to the engine before the dialog is shown.
			audioEngineRef.attachSeekBar(sbv);

			dialog.show();

		}

	}
	
	/**
	 * Builds the transport panel: two MIDI LEDs, play, stop and record buttons, a meter and an
	 * indicator, all gathered into one HorizontalValueControl. The engine then receives that
	 * control as its display host.
	 */
	protected void setupMidiPanel() {
		HorizontalValueControl fc = new HorizontalValueControl();

		final View midiPanelView = findView(ViewIds.transportPanel);

		fc.firstView = midiPanelView.findViewById(ViewIds.midiLed1);
		setBackgroundCompat(fc.firstView, DrawableFilters.loadFilteredDrawableAt(
				2, "rled_mididin.png", 0));

		fc.secondView = midiPanelView.findViewById(ViewIds.midiLed2);
		setBackgroundCompat(fc.secondView, DrawableFilters.loadFilteredDrawableAt(
				2, "rled_mididin.png", 0));

		// The play button's label sits bottom right, with its own scale and padding fractions. Its
		// colours come from slot 2 of the AppState colour arrays, as the menu buttons' do.
		fc.valueButton = (CustomPaddingButton) midiPanelView
				.findViewById(ViewIds.playButton);
		styleSmallButton(fc.valueButton);
		fc.valueButton.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		fc.valueButton.setFixedScale(0.265f);
		fc.valueButton.setPaddingBottom(0.155f);
		fc.valueButton.setPaddingRight(0.117f);

		fc.valueButton.setTextColors(AppState.topColors[2],
				AppState.borderColors[2],
				AppState.textColors[2]);

		// The tooltips draw on the shared overlay with this screen's cached typeface.
		fc.valueButton.initToolTip(overlay, getTypeface());

		fc.secondButton = (CustomPaddingButton) midiPanelView
				.findViewById(ViewIds.stopButton);
		styleSmallButton(fc.secondButton);
		fc.secondButton.initToolTip(overlay, getTypeface());

		fc.thirdButton = (CustomPaddingButton) midiPanelView
				.findViewById(ViewIds.recordButton);
		styleSmallButton(fc.thirdButton);
		fc.thirdButton.initToolTip(overlay, getTypeface());

		// icons for first button
		fc.aInactiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader.loadDrawable("rbutton_off_lc.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_tplay.png", 3));
		// There are four play images: off and on, each in a plain and an _lcsel variant. The icon
		// loads pass 3 for the off images and 2 for the on images.
		fc.aActiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader.loadDrawable("rbutton_on3_lc.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_tplay.png", 2));

		fc.aInactiveAltIcon = DrawableFilters.layerDrawables(
				DrawableLoader
						.loadDrawable("rbutton_off_lc_lcsel.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_tplay.png", 3));
		fc.aActiveAltIcon = DrawableFilters.layerDrawables(
				DrawableLoader
						.loadDrawable("rbutton_on3_lc_lcsel.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_tplay.png", 2));

		// set default icon
		setBackgroundCompat(fc.valueButton, fc.aInactiveIcon);

		// icons for second button
		fc.bInactiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader.createStateDrawable(
						"rbutton_on_lc.9.png",
						"rbutton_off_lc.9.png", false),
				DrawableFilters.createToggleDrawableAt(2,
						"rbutton_cmnland_tstop.png", false));
		fc.bActiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader.createStateDrawable(
						"rbutton_on_lc_lcsel.9.png",
						"rbutton_off_lc_lcsel.9.png",
						false),
				DrawableFilters.createToggleDrawableAt(2,
						"rbutton_cmnland_tstop.png", false));

		// set default icon
		setBackgroundCompat(fc.secondButton, fc.bInactiveIcon);

		// icons for third button
		fc.cInactiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader.loadDrawable("rbutton_off_lc.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_trec.png", 3));
		// The active record image reuses the off background in its _lcsel form. The alt pair uses
		// the on2 backgrounds with a different icon argument.
		fc.cActiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader
						.loadDrawable("rbutton_off_lc_lcsel.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_trec.png", 3));

		fc.cAltInactiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader
						.loadDrawable("rbutton_on2_lc.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_trec.png", 1));
		fc.cAltActiveIcon = DrawableFilters.layerDrawables(
				DrawableLoader
						.loadDrawable("rbutton_on2_lc_lcsel.9.png"),
				DrawableFilters.loadFilteredDrawableAt(2,
						"rbutton_cmnland_trec.png", 1));

		// set default icon
		setBackgroundCompat(fc.thirdButton, fc.cInactiveIcon);

		LinearLayout fcv = (LinearLayout) midiPanelView
				.findViewById(ViewIds.transportMeterFrame);

		MarginLayoutParams params = (MarginLayoutParams) fcv
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		// The side margins are 1.75 times the scale level, rounded; top and bottom are one scale
		// level. Example: scale level 4 gives 4 * 1.75 + 0.5 = 7.5, truncated to 7.
		params.setMargins((int) (scaleLevel * 1.75f + 0.5f),
				scaleLevel, (int) (scaleLevel * 1.75f + 0.5f),
				scaleLevel);

		fcv.setLayoutParams(params);

		fc.progressBar = (HorizontalProgressBar) midiPanelView
				.findViewById(ViewIds.transportMeter);
		styleHorizontalMeter(fc.progressBar);

		fc.background = midiPanelView.findViewById(ViewIds.transportIndicator);

		MarginLayoutParams params2 = (MarginLayoutParams) fc.background
				.getLayoutParams();

		// The indicator gets only a right margin, twice the scale level.
		params2.setMargins(0, 0, scaleLevel * 2, 0);

		fc.background.setLayoutParams(params2);

		fc.inactiveColor = ColorTheme.getAccentColor();
		fc.activeColor = ColorTheme.getBackgroundColor();

		// The indicator starts in its inactive colour, the theme accent.
		fc.background.setBackgroundColor(fc.inactiveColor);

		// Runs last, so the listeners and the engine get fc only after all its fields are filled.
		bindMidiPanelListeners(fc);

	}
	
	// true on every fourth call
	static boolean tickRotation() {
		// Trace: calls one to three leave the counter at 1 to 3 and return false. Call four
		// reaches 4, resets the counter to 0 and returns true.
		boolean rotated = false;

		if (++rotationCounter >= 4) {
			rotationCounter = 0;
			rotated = true;
		}

		return rotated;

	}
	
	/**
	 * Three click and three long-click listeners are set, each holding this screen. setDisplayHost
	 * then hands fc to the engine.
	 */
	void bindMidiPanelListeners(HorizontalValueControl fc) {
		fc.valueButton.setOnClickListener(new PlayRecClickListener(
				this));

		fc.secondButton.setOnClickListener(new PlayStopRecClickListener(
				this));

		fc.thirdButton.setOnClickListener(
				new RecordClickListener(this));

		fc.thirdButton.setOnLongClickListener(new ToggleLongClickListener(
				this));
		fc.secondButton.setOnLongClickListener(new ActionLongClickListener(
				this));
		fc.valueButton.setOnLongClickListener(new HoldLongClickListener(
				this));

		audioEngineRef.setDisplayHost(fc);

	}
	
	protected static String formatValueA(int value) {
		// The formatters delegate to IntFormat; the hex one passes base 16.
		return IntFormat.formatValueA(value);
	}

	protected static String formatValueB(int value) {
		return IntFormat.formatValueB(value);
	}
	
	protected static String formatValueC(int value) {
		return IntFormat.formatValueC(value);
	}
	
	protected static String formatValueHex(int value) {
		return IntFormat.formatValueWithBase(value, 16);
	}
	
	protected static String formatValueD(int value) {
		return IntFormat.formatValueD(value);
	}
	
	protected boolean isLargeLayout() {
		// Tablets get the large layout, except screens of the BaseScreen2 type.
		return AppState.isTablet() && !(this instanceof BaseScreen2);
	}

	/**
	 * Sets up the menu button, then either the tablet row of back, next and select view or the
	 * phone pair of back and select view.
	 */
	protected void setupMenuButtons() {
		final Resources r = getResources();

		// menu button
		CustomPaddingButton btn = (CustomPaddingButton) findView(ViewIds.menuButton);

		setBackgroundCompat(btn, DrawableFilters.layerDrawables(
				isLargeLayout() ? DrawableLoader.createStateDrawable(
						"rbutton_on_lc.9.png",
						"rbutton_off_lc.9.png", false)
						: DrawableLoader.createStateDrawable(
								"rbutton_on.9.png",
								"rbutton_off.9.png", false),
				DrawableFilters.createToggleDrawableAt(2,
						"rbutton_cmnland_tmenu.png", false)));

		styleMenuButton(btn, r.getString(StringIds.menuLabel));
		btn.setOnClickListener(new QueueClickListener(
				this));

		if (isLargeLayout()) {
			btn.setLongClickable(true);
			btn.setOnLongClickListener(new QueueLongClickListener(
					this));
		}

		if (AppState.tabletLayout) {
			// The tablet layout reuses playButton as next and stopButton as select view. The
			// record and select view buttons, the spacer and the meter frame are hidden: INVISIBLE
			// keeps the space, GONE removes it from the layout.
			btn = (CustomPaddingButton) findView(ViewIds.backButton);
			btn.setOnClickListener(new MenuBackButtonHandler(
					this));

			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									false),
							DrawableFilters
									.createToggleDrawableAt(
											2,
											"rbutton_cmnland_tarrowleft.png",
											false)));

			styleMenuButton(btn, r.getString(StringIds.previousLabel));

			btn = (CustomPaddingButton) findView(ViewIds.playButton);
			btn.setOnClickListener(new ShareClickListener(
					this));

			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									false),
							DrawableFilters
									.createToggleDrawableAt(
											2,
											"rbutton_cmnland_tarrowright.png",
											false)));

			styleMenuButton(btn, r.getString(StringIds.nextLabel));

			// Long press is switched off, so only clicks reach this reused button.
			btn.setLongClickable(false);

			btn = (CustomPaddingButton) findView(ViewIds.stopButton);
			btn.setOnClickListener(new ActionClickListener5(
					this));

			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									false),
							DrawableFilters
									.createToggleDrawableAt(
											2,
											"rbutton_cmnland_tselectview.png",
											false)));

			styleMenuButton(btn, r.getString(StringIds.selectViewLabel));

			btn.setLongClickable(false);

			findView(ViewIds.recordButton).setVisibility(
					View.INVISIBLE);
			findView(ViewIds.selectViewButton).setVisibility(View.GONE);
			findView(ViewIds.transportSpacer).setVisibility(
					View.INVISIBLE);
			findView(ViewIds.transportMeterFrame).setVisibility(View.GONE);

		} else {
			// "back" button
			btn = (CustomPaddingButton) findView(ViewIds.backButton);
			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									false),
							DrawableFilters
									.createToggleDrawableAt(
											2,
											"rbutton_cmnland_tback.png",
											false)));

			styleMenuButton(btn, r.getString(StringIds.backLabel));
			btn.setOnClickListener(new BackButtonHandler(
					this));

			// "select view" button
			btn = (CustomPaddingButton) findView(ViewIds.selectViewButton);
			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									false),
							DrawableFilters
									.createToggleDrawableAt(
											2,
											"rbutton_cmnland_tselectview.png",
											false)));

			styleMenuButton(btn, r.getString(StringIds.selectViewLabel));
			btn.setOnClickListener(new SecondaryClickListener(
					this));
		}

	}
	
	Dialog selectViewDialog = null;

	/**
	 * The layout is chosen by device state: paused gives the lite layout, active the demo layout,
	 * and any other state the full one. Each branch binds only the buttons that layout has. All
	 * buttons use select mode 1.
	 */
	void showSelectViewDialog() {
		// select view dialog
		if (selectViewDialog == null) {
			int layoutResId = DeviceCapabilities.isStatePaused() ? LayoutIds.selectViewLite
					: (DeviceCapabilities.isStateActive() ? LayoutIds.selectViewDemo
							: LayoutIds.selectView);

			View sv = LayoutInflater.from(
					activity2).inflate(
					layoutResId, null);
			styleFrame(sv
					.findViewById(ViewIds.dialogFrame));

			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			// In paused or active state a banner, when attachBanner returns one, is inserted first
			// in the dialog frame at index 0.
			if (DeviceCapabilities.isStatePaused() || DeviceCapabilities.isStateActive()) {
				// attach banner
				String location = "SelectView";

				RelativeLayout bannerView = mainApplication
						.attachBanner(
								14,
								location);

				if (bannerView != null) {
					ViewGroup fv = (ViewGroup) sv
							.findViewById(ViewIds.dialogFrame);

					fv.addView(bannerView, 0);
				}
			}

			Dialog dialog = new MessageDialogBuilder(
					activity2).setView(sv)
					.create();

			// Stored before the buttons are bound. Each button receives this dialog instance along
			// with its target screen id.
			selectViewDialog = dialog;

			dialog
					.setOnDismissListener(new DialogDismissListener7(
							this, mainApplication));

			if (DeviceCapabilities.isStatePaused()) {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen8Button,
						BaseScreenFactory.trackSequencerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen9Button,
						BaseScreenFactory.drumPadsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen1Button,
						BaseScreenFactory.mainScreenId, sv, dialog, 1);
			} else if (DeviceCapabilities.isStateActive()) {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen12Button,
						BaseScreenFactory.pianoRollId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen10Button,
						BaseScreenFactory.synthesizerMainId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen11Button,
						BaseScreenFactory.polySequencerId, sv, dialog, 1);
			} else {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen7Button, 
						BaseScreenFactory.noteSequencerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen8Button, 
						BaseScreenFactory.trackSequencerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen2Button, 
						BaseScreenFactory.patternSelectorId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen9Button,
						BaseScreenFactory.drumPadsId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen10Button,
						BaseScreenFactory.synthesizerMainId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen11Button,
						BaseScreenFactory.polySequencerId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen12Button,
						BaseScreenFactory.pianoRollId, sv, dialog, 1);
				setupSelectButton(ViewIds.screen1Button,
						BaseScreenFactory.mainScreenId, sv, dialog, 1);
			}
			dialog.show();
		}

	}
	
	/**
	 * Passes this screen and its activity to the static binder, which compares layout ids and sets
	 * up the switch.
	 */
	void setupSelectButton(int buttonViewId,
			int targetLayoutId, View containerView, Dialog dialog,
			int mode) {
		bindSelectButton(buttonViewId, targetLayoutId,
				containerView, dialog, mode, this, activity2);
	}

	/**
	 * Styles one screen-selection button by mode: 0 and 1 suit the two select-view dialogs, 2 and
	 * 3 allow two-line labels. Any other mode leaves the button untouched.
	 */
	static void bindSelectButton(int buttonViewId, int targetLayoutId,
			View containerView, Dialog dialog, int mode,
			BaseScreen sourceScreen, GstomperBaseActivity targetActivity) {
		switch (mode) {
		// Mode 0: the on-style background and colour slot 0 always. Only the current screen is
		// disabled; any other gets a listener holding the target id and the dialog.
		case 0: {
			CustomButton btn = (CustomButton) containerView
					.findViewById(buttonViewId);

			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(
							DrawableLoader.createTriStateDrawable(
									"rbutton_on.9.png",
									"rbutton_off.9.png",
									"rbutton_on.9.png", false),
							null));

			btn.setTextColors(AppState.topColors[0],
					AppState.borderColors[0],
					AppState.topColors[0]);

			btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btn.setPaddingScaled(true);

			if (sourceScreen.layoutId == targetLayoutId) {
				btn.setEnabled(false);
			} else {
				btn.setOnClickListener(new ActivityDialogClickListener(
						targetActivity, targetLayoutId, dialog));
			}

			break;
		}
		// Mode 1 has three outcomes. The current screen is highlighted and disabled. A screen
		// whose panel is already shown is disabled and drawn with the disabled image. Any other
		// screen gets a listener with the target, this screen and the dialog.
		case 1: {
			CustomButton btn = (CustomButton) containerView
					.findViewById(buttonViewId);

			btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btn.setPaddingScaled(true);

			if (sourceScreen.layoutId == targetLayoutId) {
				setBackgroundCompat(
						btn,
						DrawableFilters.layerDrawables(DrawableLoader
								.createTriStateDrawable("rbutton_on.9.png",
										"rbutton_off.9.png",
										"rbutton_on.9.png", false),
								null));

				btn.setTextColors(AppState.topColors[0],
						AppState.borderColors[0],
						AppState.topColors[0]);

				btn.setEnabled(false);
			} else if (targetActivity.isPanelShown(targetLayoutId)) {
				setBackgroundCompat(
						btn,
						DrawableFilters.layerDrawables(DrawableLoader
								.createTriStateDrawable("rbutton_on.9.png",
										"rbutton_off.9.png",
										"rbutton_disabled.9.png",
										false), null));

				btn.setEnabled(false);
			} else {
				setBackgroundCompat(
						btn,
						DrawableFilters.layerDrawables(DrawableLoader
								.createTriStateDrawable("rbutton_on.9.png",
										"rbutton_off.9.png",
										"rbutton_disabled.9.png",
										false), null));

				btn.setOnClickListener(new ActivityChoiceClickListener(
						targetActivity, targetLayoutId, sourceScreen, dialog));
			}

			break;
		}
		// Mode 2: colour slot 2 and up to two lines, with no gravity or padding change.
		// setEnabled(true) is set explicitly on a clickable button.
		case 2: {
			CustomButton btn = (CustomButton) containerView
					.findViewById(buttonViewId);
			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createTriStateDrawable("rbutton_on.9.png",
									"rbutton_off.9.png", "rbutton_on.9.png",
									false),
							null));

			btn.setTextColors(AppState.topColors[2],
					AppState.borderColors[2],
					AppState.topColors[2]);
			btn.setMaxLines(2);

			if (sourceScreen.layoutId == targetLayoutId) {
				btn.setEnabled(false);
			} else {
				btn.setEnabled(true);
				btn.setOnClickListener(new ActivitySlotClickListener(
						targetActivity, targetLayoutId));
			}

			break;
		}
		// Mode 3: as mode 2, plus left gravity and scaled padding. The text is bold in the paused
		// and active states.
		case 3: {
			CustomButton btn = (CustomButton) containerView
					.findViewById(buttonViewId);
			setBackgroundCompat(btn,
					DrawableFilters.layerDrawables(DrawableLoader
							.createTriStateDrawable("rbutton_on.9.png",
									"rbutton_off.9.png", "rbutton_on.9.png",
									false),
							null));

			btn.setTextColors(AppState.topColors[2],
					AppState.borderColors[2],
					AppState.topColors[2]);
			btn.setMaxLines(2);
			btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btn.setPaddingScaled(true);

			if (DeviceCapabilities.isStatePaused() || DeviceCapabilities.isStateActive()) {
				btn.setBold(true);
			}

			if (sourceScreen.layoutId == targetLayoutId) {
				btn.setEnabled(false);
			} else {
				btn.setEnabled(true);
				btn.setOnClickListener(new ActivityIndexClickListener(
						targetActivity, targetLayoutId));
			}

			break;
		}
		default:
			break;
		}

	}
	
	Dialog selectViewAltDialog = null;

	/**
	 * Same layouts and banner as showSelectViewDialog, but it is kept in its own field, has its
	 * own dismiss listener, and binds buttons in mode 0.
	 */
	void showSelectViewAltDialog() {
		// select view dialog
		if (selectViewAltDialog == null) {
			int layoutResId = DeviceCapabilities.isStatePaused() ? LayoutIds.selectViewLite
					: (DeviceCapabilities.isStateActive() ? LayoutIds.selectViewDemo
							: LayoutIds.selectView);

			View sv = LayoutInflater.from(
					activity2).inflate(
					layoutResId, null);
			styleFrame(sv
					.findViewById(ViewIds.dialogFrame));

			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			if (DeviceCapabilities.isStatePaused() || DeviceCapabilities.isStateActive()) {
				// attach banner
				String location = "SelectView";

				RelativeLayout bannerView = mainApplication
						.attachBanner(
								14,
								location);

				if (bannerView != null) {
					ViewGroup fv = (ViewGroup) sv
							.findViewById(ViewIds.dialogFrame);

					fv.addView(bannerView, 0);
				}
			}

			Dialog dialog = new MessageDialogBuilder(
					activity2).setView(sv)
					.create();

			selectViewAltDialog = dialog;

			dialog
					.setOnDismissListener(new SecondaryDialogDismissListener(
							this, mainApplication));

			if (DeviceCapabilities.isStatePaused()) {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen8Button,
						BaseScreenFactory.trackSequencerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen9Button,
						BaseScreenFactory.drumPadsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen1Button,
						BaseScreenFactory.mainScreenId, sv, dialog, 0);
			} else if (DeviceCapabilities.isStateActive()) {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen10Button,
						BaseScreenFactory.synthesizerMainId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen12Button,
						BaseScreenFactory.pianoRollId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen11Button,
						BaseScreenFactory.polySequencerId, sv, dialog, 0);
			} else {
				setupSelectButton(ViewIds.screen3Button,
						BaseScreenFactory.patternSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen4Button,
						BaseScreenFactory.efxSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen5Button, 
						BaseScreenFactory.masterSettingsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen6Button, 
						BaseScreenFactory.mixerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen7Button, 
						BaseScreenFactory.noteSequencerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen8Button, 
						BaseScreenFactory.trackSequencerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen2Button, 
						BaseScreenFactory.patternSelectorId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen9Button,
						BaseScreenFactory.drumPadsId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen10Button,
						BaseScreenFactory.synthesizerMainId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen11Button,
						BaseScreenFactory.polySequencerId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen12Button,
						BaseScreenFactory.pianoRollId, sv, dialog, 0);
				setupSelectButton(ViewIds.screen1Button,
						BaseScreenFactory.mainScreenId, sv, dialog, 0);
			}
			dialog.show();
		}

	}
	
	/**
	 * Shares an invite through a system chooser, then records in preferences that the invite was
	 * offered.
	 */
	protected void shareInvite(String referrerSource) {
		Resources r = getResources();

		String packageName = getPackageName();

		String appName = r.getString(StringIds.appName);

		// The message is the intro, a store link (prefix + package name + buildStoreUrl("app_shr",
		// referrerSource)) and the outro, with blank lines between.
		StringBuffer text = new StringBuffer()
				.append(r.getString(StringIds.inviteIntro,
						AppState.defaultName)).append("\n\n")
				.append(r.getString(StringIds.storeLinkPrefix) + packageName
						+ activity2.getGstApplication()
								.buildStoreUrl("app_shr", referrerSource))
				.append("\n\n")
				.append(r.getString(StringIds.inviteOutro, appName))
				.append('\n');

		try {
			Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND)
					.setType("text/plain");

			emailIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					r.getString(StringIds.inviteSubject,
							AppState.defaultName, appName));

			emailIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					text.toString());

			// If no app can take the share, ActivityNotFoundException is dropped silently.
			this
					.startActivity(Intent.createChooser(emailIntent,
							r.getString(StringIds.inviteChooserTitle)));
		} catch (ActivityNotFoundException ex) {
			// ignore
		}

		// A separate try, so the flag is written even when the share failed. It is written only
		// once, when still false.
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity2);

			if (!prefs.getBoolean("inviteFriendsShown",
					false)) {
				Editor edit = prefs.edit();

				edit
						.putBoolean("inviteFriendsShown",
								true);

				edit.commit();
			}
		} catch (Exception ex) {
			// ignore
		}

	}

	public void showInviteFriendsDialog() {
		Resources r = getResources();

		// Not cancellable: the back key and outside touches do not close it, so only the two
		// buttons can.
		new MessageDialogBuilder(activity2)
				.setTitle(r.getString(StringIds.inviteDialogTitle))
				.setMessage(
						r.getString(StringIds.inviteDialogMessage,
								r.getString(StringIds.appName)))
				.setPositiveButton(r.getString(StringIds.inviteChooserTitle),
						new InviteFriendsDialogListener(
								this))
				.setNegativeButton(r.getString(StringIds.cancel),
						CANCEL_LISTENER).setCancelable(false).show();

	}
	
	public void showRateAppDialog() {
		Resources r = getResources();

		// Built like the invite dialog: not cancellable, with a positive listener that holds this
		// screen and the resources.
		new MessageDialogBuilder(activity2)
				.setTitle(r.getString(StringIds.rateDialogTitle))
				.setMessage(
						r.getString(StringIds.rateDialogMessage,
								r.getString(StringIds.appName)))
				.setPositiveButton(r.getString(StringIds.rateButton),
						new RateAppDialogListener(this,
								r))
				.setNegativeButton(r.getString(StringIds.cancel),
						CANCEL_LISTENER).setCancelable(false).show();

	}
	
	void showAutoCloneStatus(ButtonGridState state) {
		Resources r = getResources();

		String str;

		// Modes 0 to 2 have their own strings; any other value, negative ones included, falls to
		// the mode 3 text. The prefix is a literal, not a resource.
		if (audioEngineRef.autoCloneEnabled) {
			switch (audioEngineRef.autoCloneMode) {
			case 0:
				str = r.getString(StringIds.autoCloneMode0);
				break;
			case 1:
				str = r.getString(StringIds.autoCloneMode1);
				break;
			case 2:
				str = r.getString(StringIds.autoCloneMode2);
				break;
			default:
				str = r.getString(StringIds.autoCloneMode3);
				break;
			}
		} else {
			str = r.getString(StringIds.autoCloneOff);
		}

		state.container.showMessage(
				"Auto-Clone Bars: " + str);

	}
	
	protected void confirmAutoClone(ButtonGridState state) {
		Resources r = getResources();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity2);

		// The confirmation shows only when turning auto-clone on, and only while the pref
		// "showAutoCloneBarsConfirm" is true or absent. The same key goes to showMessageDialog.
		// Otherwise the engine toggles at once and the new state is shown.
		if (prefs
				.getBoolean(
						"showAutoCloneBarsConfirm",
						true)
				&& !audioEngineRef.autoCloneEnabled) {
			showMessageDialog(
					activity2,
					r.getString(StringIds.autoCloneConfirmTitle),
					r
							.getString(StringIds.autoCloneConfirmMessage),
					"showAutoCloneBarsConfirm",
					new PendingActionCallback(
							this, state));
		} else {
			audioEngineRef.toggleAccent();

			showAutoCloneStatus(state);
		}

		// Logged once per loaded class, whichever branch ran.
		if (BaseScreen.autoCloneToggled == false) {
			BaseScreen.autoCloneToggled = true;

			activity2.onEventLogged("AutoClone",
					"TOGGLE");
		}

	}
	
	/**
	 * Builds the auto-clone dialog: the enable and disable radios and four mode radios, preset
	 * from the engine. The OK listener receives the chosen controls.
	 */
	protected Dialog createAutoCloneDialog(final ButtonGridState state) {
		Resources r = getResources();

		View ada = LayoutInflater.from(
				activity2).inflate(
				LayoutIds.autoCloneDialog, null);

		RadioButton atb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneMode0Radio);
		RadioButton ftb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneMode1Radio);
		RadioButton qtb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneMode2Radio);
		RadioButton ctb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneMode3Radio);

		// fetch current configuration
		boolean autoCloneEnabled = audioEngineRef.autoCloneEnabled;

		RadioButton etb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneEnableRadio);
		RadioButton dtb = (RadioButton) ada
				.findViewById(ViewIds.autoCloneDisableRadio);

		// When auto-clone is on, the disable radio is checked and the enable row stays as
		// inflated. When it is off, the enable label and row are shown and enable is checked.
		if (autoCloneEnabled) {
			etb.setChecked(false);
			dtb.setChecked(true);
		} else {
			ada.findViewById(ViewIds.autoCloneEnableLabel)
					.setVisibility(View.VISIBLE);
			ada.findViewById(ViewIds.autoCloneEnableRow)
					.setVisibility(View.VISIBLE);

			etb.setChecked(true);
			dtb.setChecked(false);
		}

		// fetch current configuration
		int curMode = audioEngineRef.autoCloneMode;

		// Exactly one mode radio is checked for modes 0 to 3; any other value leaves all four
		// unchecked.
		atb.setChecked(curMode == 0);
		ftb.setChecked(curMode == 1);
		qtb.setChecked(curMode == 2);
		ctb.setChecked(curMode == 3);

		// Each mode radio's listener gets the other three, so a click can uncheck them without a
		// RadioGroup.
		atb.setOnClickListener(new ClearRadioGroupClickListener(
				this, ftb, qtb, ctb));
		ftb.setOnClickListener(new ResetRadioGroupClickListener(
				this, atb, qtb, ctb));
		qtb.setOnClickListener(new ClearRadioTripleClickListener(
				this, atb, ftb, ctb));
		ctb.setOnClickListener(new UncheckRadioTripleClickListener(
				this, atb, ftb, qtb));

		// build the dialog
		return new MessageDialogBuilder(
				activity2)
				.setTitle(
						r.getString(StringIds.autoCloneDialogTitle))
				.setView(ada)
				.setPositiveButton(
						r.getString(StringIds.okButton),
						new AutoCloneModeDialogListener(
								this, atb,
								ftb, qtb, curMode, etb,
								state))
				.setNegativeButton(
						r.getString(StringIds.cancel),
						CANCEL_LISTENER).create();

	}
	
	public String getPackageName() {
		return activity2.getPackageName();
	}

	/**
	 * Fills the about view with the app name, version, formatted messages and clickable links.
	 */
	protected Dialog createAboutDialog() {
		Resources r = getResources();

		View ada = LayoutInflater.from(
				activity2).inflate(
				LayoutIds.aboutDialog, null);

		TextView tvTitle = (TextView) ada
				.findViewById(ViewIds.appNameText);

		tvTitle.setText(AppState.defaultName);

		TextView tvTag = (TextView) ada
				.findViewById(ViewIds.tagLineText);

		// LinkMovementMethod makes the links in a text view respond to taps. It is applied to the
		// tag line, message, rate, links and OSS views.
		tvTag.setMovementMethod(LinkMovementMethod
				.getInstance());

		TextView tvMessage = (TextView) ada
				.findViewById(ViewIds.aboutMessageText);

		String tempStr = r.getString(StringIds.aboutMessage,
				r.getString(StringIds.websiteName), r
						.getString(StringIds.appName),
				AppState.defaultName);
		// fromHtml turns markup in the formatted resource into styled spans.
		tvMessage.setText(fromHtml(tempStr));
		tvMessage.setMovementMethod(LinkMovementMethod
				.getInstance());

		TextView tvAboutHead = (TextView) ada
				.findViewById(ViewIds.aboutHeadText);

		// The header reuses the rate dialog's message string.
		tvAboutHead.setText(r.getString(
				StringIds.rateDialogMessage, r
						.getString(StringIds.appName)));

		TextView tv = (TextView) ada
				.findViewById(ViewIds.rateText);
		String packageName = getPackageName();

		tv
				.setText(fromHtml(r
						.getString(
								StringIds.rateLinkText,
								r
										.getString(StringIds.storeName),
								packageName)));
		tv.setMovementMethod(LinkMovementMethod
				.getInstance());

		TextView tv2 = (TextView) ada
				.findViewById(ViewIds.linksText);
		tv2
				.setMovementMethod(LinkMovementMethod
						.getInstance());

		TextView txVersion = (TextView) ada
				.findViewById(ViewIds.versionText);

		txVersion.setText(r
				.getString(StringIds.versionLabel)
				+ " "
				+ LicenseChecker.getVersionName(activity2));

		TextView tvOss = (TextView) ada
				.findViewById(ViewIds.ossText);
		// The OSS notice resource goes through the host's decode call before it is parsed as HTML.
		tempStr = new String(AudioSession.host.decode(r
				.getString(StringIds.ossNotice)));
		tvOss.setText(fromHtml(tempStr));
		tvOss.setMovementMethod(LinkMovementMethod
				.getInstance());

		return new MessageDialogBuilder(
				activity2).setView(ada).create();

	}
	
	/**
	 * Builds the privacy view: name, version, optional analytics and notification checkboxes, and
	 * a scrolling license text.
	 */
	protected Dialog createPrivacyDialog() {
		Resources r = getResources();

		View ada = LayoutInflater.from(
				activity2).inflate(
				LayoutIds.privacyDialog, null);

		TextView tvTitle = (TextView) ada
				.findViewById(ViewIds.appNameText);

		tvTitle.setText(AppState.defaultName);

		TextView tvTag = (TextView) ada
				.findViewById(ViewIds.tagLineText);

		tvTag.setMovementMethod(LinkMovementMethod
				.getInstance());

		TextView txVersion = (TextView) ada
				.findViewById(ViewIds.versionText);

		txVersion.setText(r
				.getString(StringIds.versionLabel)
				+ " "
				+ LicenseChecker.getVersionName(activity2));

		try {
			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			// The analytics box appears only when ads are enabled, checked from optOutAnalytics.
			// Any exception leaves the box as inflated.
			if (mainApplication.adsEnabled) {
				CheckBox cb = (CheckBox) ada
						.findViewById(ViewIds.analyticsCheckBox);

				cb.setVisibility(View.VISIBLE);

				cb
						.setChecked(mainApplication.optOutAnalytics);

				ada
						.findViewById(ViewIds.analyticsCheckBoxLabel)
						.setVisibility(View.VISIBLE);

				cb
						.setOnClickListener(new CheckBoxSettingListener(
								this, mainApplication));
			}
		} catch (Exception ex) {
			// ignore
		}

		try {
			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			CheckBox cb = (CheckBox) ada
					.findViewById(ViewIds.notificationsCheckBox);

			cb.setVisibility(View.VISIBLE);

			// The box is checked when push notifications are not allowed, so a check means opted
			// out. Its listener inverts again.
			cb
					.setChecked(!mainApplication.allowPushNotifications);

			ada
					.findViewById(ViewIds.notificationsCheckBoxLabel)
					.setVisibility(View.VISIBLE);

			cb
					.setOnClickListener(new InvertedCheckBoxListener(
							this, mainApplication));
		} catch (Exception ex) {
			// ignore
		}

		TextView tvLicense = (TextView) ada
				.findViewById(ViewIds.licenseText);
		String tempStr = new String(AudioSession.host.decode(r
				.getString(StringIds.licenseNotice)));
		// The decoded license text goes to ScrollingText, which is started at once.
		ScrollingText licenseScroller = new ScrollingText(
				tvLicense,
				tempStr);
		licenseScroller.start();

		return new MessageDialogBuilder(
				activity2).setView(ada).create();

	}
	
	/**
	 * Builds the help view along the lines of createPrivacyDialog, plus a clickable version label
	 * and a scrolling tutorial text.
	 */
	protected Dialog createHelpDialog() {
		// show help dialog
		Resources r = getResources();

		final View ada = LayoutInflater.from(
				activity2).inflate(
				LayoutIds.helpDialog, null);

		TextView tvTitle = (TextView) ada
				.findViewById(ViewIds.appNameText);

		tvTitle.setText(AppState.defaultName);

		TextView tvTag = (TextView) ada
				.findViewById(ViewIds.tagLineText);
		tvTag.setMovementMethod(LinkMovementMethod
				.getInstance());

		TextView txVersion = (TextView) ada
				.findViewById(ViewIds.versionText);
		txVersion.setText(r
				.getString(StringIds.versionLabel)
				+ " "
				+ LicenseChecker.getVersionName(activity2));

		try {
			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			// The version label gets a click listener holding this screen, the application and the
			// resources. A failure here leaves it plain.
			txVersion.setOnClickListener(new SevenTapToggleListener(
					this, mainApplication, r));
		} catch (Exception ex) {
			// ignore
		}

		try {
			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			if (mainApplication.adsEnabled) {
				CheckBox cb = (CheckBox) ada
						.findViewById(ViewIds.analyticsCheckBox);

				cb.setVisibility(View.VISIBLE);

				cb
						.setChecked(mainApplication.optOutAnalytics);

				ada
						.findViewById(ViewIds.analyticsCheckBoxLabel)
						.setVisibility(View.VISIBLE);

				cb
						.setOnClickListener(new CheckBoxOptionListener(
								this, mainApplication));
			}
		} catch (Exception ex) {
			// ignore
		}

		try {
			GstBaseApplication mainApplication = activity2
					.getGstApplication();

			CheckBox cb = (CheckBox) ada
					.findViewById(ViewIds.notificationsCheckBox);

			cb.setVisibility(View.VISIBLE);

			cb
					.setChecked(!mainApplication.allowPushNotifications);

			ada
					.findViewById(ViewIds.notificationsCheckBoxLabel)
					.setVisibility(View.VISIBLE);

			cb
					.setOnClickListener(new InvertedCheckBoxOptionListener(
							this, mainApplication));
		} catch (Exception ex) {
			// ignore
		}

		TextView tvTutorial = (TextView) ada
				.findViewById(ViewIds.tutorialText);
		String tempStr = new String(AudioSession.host.decode(r
				.getString(StringIds.tutorialNotice)));
		ScrollingText tutorialScroller = new ScrollingText(
				tvTutorial, tempStr);
		tutorialScroller.start();

		return new MessageDialogBuilder(
				activity2).setView(ada).create();

	}
	
	protected void styleXyPad(XyPad pad,
			boolean dualMode) {
		// Dual maps to mode 1 and single to mode 0, with tooltips on.
		final int newMode = dualMode ? 1 : 0;
		styleXyPad(pad, newMode, true);
	}

	protected void setupXyPadById(int xypadId) {
		// Mode 2, a faded secondary thumb in single mode.
		styleXyPad((XyPad) findView(xypadId), 2, true);
	}
	
	protected void styleXyPad(XyPad pad,
			int newMode, boolean initToolTip) {
		Drawable gridDrawable = DrawableLoader.loadDrawableMaybeFilter(
				"xypad_bgskin_grid.9.png", true);

		// The grid is tinted with the shared colour filter before it is set as the underlay.
		gridDrawable.setColorFilter(ColorHolder.colorFilter);

		pad.setUnderlayDrawable(gridDrawable);
		pad
				.setOverlayDrawable(DrawableLoader
						.loadDrawableMaybeFilter(
								"xypad_mask.9.png", true));

		pad.setBaseOffset(DrawableLoader
				.getScaleLevel());

		MarginLayoutParams params = (MarginLayoutParams) pad
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		// A margin of one scale level on every side.
		params.setMargins(scaleLevel, scaleLevel,
				scaleLevel, scaleLevel);

		pad.setLayoutParams(params);

		if (initToolTip) {
			pad.setLabelFont(overlay, getTypeface());
		}

		Bitmap thumbBitmap = DrawableLoader.loadBitmap(
				"xypad_thumb_prim.9.png", true);

		// The thumb width comes from the primary thumb bitmap, or 50 when that bitmap could not be
		// loaded.
		int thumbWidth = (thumbBitmap != null) ? thumbBitmap
				.getWidth() : 50;

		// Mode 1 has full primary and secondary thumbs. Mode 2 has the secondary pair at alpha 170
		// of 255, about two thirds, and single mode. Any other mode has the primary pair only.
		switch (newMode) {
		case 1:
			pad.applyPrimaryThumbs(DrawableLoader
					.loadDrawable("xypad_thumb_prim.9.png"),
					DrawableLoader
							.loadDrawable("rxypad_thumb_prim.png"),
					thumbWidth);
			pad.setSecondaryThumbs(DrawableLoader
					.loadDrawable("xypad_thumb_sec.9.png"),
					DrawableLoader
							.loadDrawable("rxypad_thumb_sec.png"),
					thumbWidth);
			break;
		case 2: {
			pad.applyPrimaryThumbs(DrawableLoader
					.loadDrawable("xypad_thumb_prim.9.png"),
					DrawableLoader
							.loadDrawable("rxypad_thumb_prim.png"),
					thumbWidth);

			Drawable secondaryThumb = DrawableLoader
					.loadDrawable("xypad_thumb_sec.9.png");

			secondaryThumb.setAlpha(170);

			Drawable secondaryThumb2 = DrawableLoader
					.loadDrawable("rxypad_thumb_sec.png");

			secondaryThumb2.setAlpha(170);

			pad.setSecondaryThumbs(secondaryThumb,
					secondaryThumb2, thumbWidth);
			pad.setSingleMode(true);
			break;
		}
		default:
			pad.applyPrimaryThumbs(DrawableLoader
					.loadDrawable("xypad_thumb_prim.9.png"),
					DrawableLoader
							.loadDrawable("rxypad_thumb_prim.png"),
					thumbWidth);
			break;
		}

	}

	protected void setupVerticalBarWithFlag(VerticalSeekBar bar,
			boolean dualMode) {
		// Offset 0 is passed through to the tooltip.
		setupVerticalBarWithOffset(bar, dualMode, 0);
	}
	
	protected void setupVerticalBarWithOffset(VerticalSeekBar bar,
			boolean dualMode, int offset) {
		final int newMode = dualMode ? 1 : 0;
		styleVerticalBarFull(bar, newMode, offset, true);		
	}
	
	protected void styleVerticalBarFull(VerticalSeekBar bar,
			int mode, int offset, boolean initToolTip) {
		// The three thumb fractions come from the static helpers below and are shared with the
		// horizontal bars.
		bar.setBottomFraction(barThumbScale());
		bar.setEndFraction(barThumbOffset());
		bar.setStartFraction(barThumbRatio());

		bar.setEndOverlay(DrawableLoader
				.loadDrawableMaybeFilter(
						"rseek_bgskin.9.png", true));

		MarginLayoutParams params = (MarginLayoutParams) bar
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		// Only top and bottom margins, one scale level each.
		params.setMargins(0, scaleLevel, 0,
				scaleLevel);

		bar.setLayoutParams(params);

		if (initToolTip) {
			bar.attachTooltip(overlay, getTypeface(),
					offset);
		}

		Drawable progressDrawable = null;

		// Mode 1 uses the dual images. Mode 2 uses the single images and single mode. Any other
		// mode uses a transparent secondary layer, so only the primary shows.
		switch (mode) {
		case 1:
			progressDrawable = ProgressDrawables
					.createProgressDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_v_bg.9.png",
													true)),
							DrawableLoader.loadDrawable("rseek_v_prim_dual.9.png"),
							DrawableLoader.loadDrawable("rseek_v_sec_dual.9.png"));
			break;
		case 2:
			progressDrawable = ProgressDrawables
					.createProgressDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_v_bg.9.png",
													true)),
							DrawableLoader.loadDrawable("rseek_v_prim_single.9.png"),
							DrawableLoader.loadDrawable("rseek_v_sec_single.9.png"));
			bar.setSingleMode(true);
			break;
		default:
			progressDrawable = ProgressDrawables
					.createProgressDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_v_bg.9.png",
													true)),
							DrawableLoader.loadDrawable("rseek_v_prim_single.9.png"),
							DrawableLoader.loadDrawable("rseek_v_transp.9.png"));
			break;
		}

		bar.setTrackDrawable(progressDrawable);
		bar.setNormalThumb(DrawableLoader
				.loadDrawable("rseek_v_thumb_prim.png"));
		bar.setDisabledThumb(DrawableLoader
				.loadDrawable("rseek_v_thumb_disabled.png"));

		// In dual mode a second drawable swaps the primary and secondary layers and gets its own
		// thumb.
		if (mode == 1) {
			Drawable progressDrawable2 = ProgressDrawables
					.createProgressDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_v_bg.9.png",
													true)),
							DrawableLoader.loadDrawable("rseek_v_sec_dual.9.png"),
							DrawableLoader.loadDrawable("rseek_v_prim_dual.9.png"));

			bar.setSecondaryProgressDrawable(progressDrawable2);
			bar.setSecondaryThumb(DrawableLoader
					.loadDrawable("rseek_v_thumb_sec.png"));
		}

	}
	
	protected void setupVerticalBarById(int barId) {
		// Mode 2, offset 0, tooltip on.
		styleVerticalBarFull((VerticalSeekBar) findView(barId),
				2, 0, true);
	}
	
	protected void setupVerticalBarPlain(int barId) {
		// Single mode 0, offset 0.
		setupVerticalBarWithOffset((VerticalSeekBar) findView(barId),
				false, 0);
	}
	
	protected void setupVerticalBarWithFlagById(int barId,
			boolean dualMode) {
		setupVerticalBarWithOffset((VerticalSeekBar) findView(barId),
				dualMode, 0);
	}
	
	protected Typeface getTypeface() {
		// Filled from AppState.typefaceTertiary on first use and kept, so a later change to that
		// field does not reach this screen.
		if (typeface == null) {
			typeface = AppState.typefaceTertiary;
		}

		return typeface;

	}

	protected static float barThumbScale() {
		return 0.32307693f;
	}

	protected static float barThumbOffset() {
		return 0.0f;
	}

	protected static float barThumbRatio() {
		return 0.053846154f;
	}

	/**
	 * Like the vertical bar, but with left and right margins only and the skin overlay at the
	 * start rather than the end.
	 */
	protected void styleHorizontalBar(HorizontalSeekBar bar, int mode) {
		bar.setBottomFraction(barThumbScale());
        bar.setEndFraction(barThumbOffset());
        bar.setStartFraction(barThumbRatio());

		bar.setStartOverlay(DrawableLoader
				.loadDrawableMaybeFilter(
						"rseek_bgskin.9.png", true));

		MarginLayoutParams params = (MarginLayoutParams) bar
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		params.setMargins(scaleLevel, 0, scaleLevel,
				0);

		bar.setLayoutParams(params);
        
        bar.applyTypeface(overlay, getTypeface());

		Drawable progressDrawable = null;

		// Mode 2 uses the single images and single mode. Any other value makes both progress
		// layers transparent, so only the background shows.
		switch (mode) {
		case 2:
			progressDrawable = ProgressDrawables
					.createSeekBarDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_h_bg.9.png",
													true)),
							DrawableLoader
									.loadDrawableMaybeFilter(
											"rseek_h_black_single.9.png",
											true),
							DrawableLoader.loadDrawable("rseek_h_sec_single.9.png"));
			bar.setSingleMode(true);
			break;
		default:
			progressDrawable = ProgressDrawables
					.createSeekBarDrawable(
							DrawableFilters.applyFilter(
									2,
									DrawableLoader
											.loadDrawableMaybeFilter(
													"rseek_h_bg.9.png",
													true)),
							DrawableLoader.loadDrawable("rseek_h_transp.9.png"),
							DrawableLoader.loadDrawable("rseek_h_transp.9.png"));
			break;
		}

		bar.setTrackDrawable(progressDrawable);
		bar.setNormalThumb(DrawableLoader
				.loadDrawable("rseek_h_thumb_prim.png"));
		bar.setDisabledThumb(DrawableLoader
				.loadDrawable("rseek_h_thumb_disabled.png"));

	}
	
	protected void setupHorizontalBarById(int barId) {
		styleHorizontalBar((HorizontalSeekBar) findView(barId), 2);
	}
	
	protected void setupHorizontalBarPlain(int barId) {
		styleHorizontalBar((HorizontalSeekBar) findView(barId), 0);
	}
	
	/**
	 * Sets no bottom fraction, overlay or margins. The track and thumb are cleared to null,
	 * leaving only what the bar draws itself.
	 */
	protected void styleHorizontalBarBasic(HorizontalSeekBar bar) {
        bar.setEndFraction(barThumbOffset());
        bar.setStartFraction(barThumbRatio());
        
        bar.applyTypeface(overlay, getTypeface());

		bar.setTrackDrawable(null);
		bar.setNormalThumb((Drawable) null);

	}
	
	protected void styleVerticalMeter(VerticalProgressBar bar) {
		MarginLayoutParams params = (MarginLayoutParams) bar
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		// Side margins of one scale level; top and bottom are 1.75 times it, rounded as in the
		// transport meter.
		params.setMargins(scaleLevel,
				(int) (scaleLevel * 1.75f + 0.5f),
				scaleLevel,
				(int) (scaleLevel * 1.75f + 0.5f));

		bar.setLayoutParams(params);

		bar.setTrackDrawable(ProgressDrawables.createProgressDrawable(
				DrawableLoader.loadDrawable("rvumeter_v_bg.png"),
				DrawableLoader.loadDrawable("rvumeter_v_left.png"),
				DrawableLoader.loadDrawable("rvumeter_v_right.png")));
		// The meter's scale runs from 0 to 100.
		bar.setMax(100);

	}
	
	protected void styleHorizontalMeter(HorizontalProgressBar bar) {
		// Unlike the other meters, the layout margins are left unchanged.
		bar.setTrackDrawable(ProgressDrawables.createSeekBarDrawable(
				DrawableLoader.loadDrawable("rvumeter_h_bg.png"),
				DrawableLoader.loadDrawable("rvumeter_h_left.png"),
				DrawableLoader.loadDrawable("rvumeter_h_right.png")));
		bar.setMax(100);

	}
	
	protected void styleSmallHorizontalMeter(HorizontalProgressBar bar) {
		MarginLayoutParams params = (MarginLayoutParams) bar
				.getLayoutParams();

		int scaleLevel = DrawableLoader.getScaleLevel();

		// The side margins are 1.75 times the scale level and top and bottom one level, as in the
		// transport meter frame.
		params.setMargins(
				(int) (scaleLevel * 1.75f + 0.5f),
				scaleLevel,
				(int) (scaleLevel * 1.75f + 0.5f),
				scaleLevel);

		bar.setLayoutParams(params);

		bar
				.setTrackDrawable(ProgressDrawables
						.createSeekBarDrawable(
								DrawableLoader
										.loadDrawable("rvumetersmall_h_bg.png"),
								DrawableLoader
										.loadDrawable("rvumetersmall_h_left.png"),
								DrawableLoader
										.loadDrawable("rvumetersmall_h_right.png")));
		bar.setMax(100);

	}

	protected void styleWheel(VerticalWheel tuner, View labelBox,
			View tunerBox) {
		tuner.setBottomFraction(0.125f);
		tuner.setStartFraction(0.023255814f);
	
		setBackgroundCompat(
				tunerBox,
				DrawableLoader.loadDrawable("rbutton_off.9.png"));
		// Local widths of 8 and 9.5 units; on a 1920-pixel side, 8 / 960 * 1920 = 16 pixels. They
		// shadow the margin1 field.
		float margin1 = scaleDp(8.0f);
		float margin2 = scaleDp(9.5f);
	
		setViewMargins(labelBox,
				margin1, margin2, margin1, margin2);
	
		tuner.attachTooltip(overlay, getTypeface());
	
		tuner.setNormalThumb(DrawableLoader
				.loadDrawable("rwheel_v.9.png"));
		tuner.setCurrentThumb(DrawableLoader
				.loadDrawable("rwheel_v_center.9.png"));
		tuner.setEdgeDrawable(DrawableLoader
				.loadDrawable("rwheel_v_mask.9.png"));
	
	}
	
	protected static void styleFrame(View frame) {
		// The frame image is loaded with filtering on.
		setBackgroundCompat(frame, DrawableLoader
				.loadDrawableMaybeFilter(
						"ctrl_frame.9.png", true));
	}

	public static float scaleDp(float dp) {
		// Gives a fraction of a 960-unit reference side; setViewMargins turns it into pixels.
		return (dp / (960.0f));
	}

	public static void setViewMargins(View view, float ml,
			float mt, float mr, float mb) {
		MarginLayoutParams params = (MarginLayoutParams) view
				.getLayoutParams();

		// Tablet layouts scale by the short side, others by the long side. Adding 0.5 before the
		// cast rounds positive values to the nearest pixel. The layout params must be
		// MarginLayoutParams or the cast fails.
		float densityFactor = AppState.tabletLayout ? DisplayInfo.shortSide
				: DisplayInfo.longSide;

		params.setMargins(
				(int) (densityFactor * ml + 0.5f),
				(int) (densityFactor * mt + 0.5f),
				(int) (densityFactor * mr + 0.5f),
				(int) (densityFactor * mb + 0.5f));

		view.setLayoutParams(params);

	}
	
	protected static void setLabelTextColor(View labelText) {
		// instanceof is already false for null, and any non-text view is skipped.
		if (labelText != null && labelText instanceof TextView) {
			((TextView) labelText)
					.setTextColor(AppState.textColors[1]);
		}

	}

	protected static void styleLabelledView(View containerView,
			View labelText, float mlv, float mtv, float mrv,
			float mbv, boolean hardwareLayer) {
		setLabelTextColor(labelText);
		// Filtering is applied only when the loader is not in grayscale.
		setBackgroundCompat(containerView, DrawableLoader
				.loadDrawableMaybeFilter(
						"ctrl_frame.9.png",
						!DrawableLoader.grayscale));

		// Software layering is forced unless AppState allows hardware layers or the caller asks
		// for them.
		if (!AppState.shouldUseHardwareLayer()
				&& !hardwareLayer) {
			containerView.setLayerType(
					View.LAYER_TYPE_SOFTWARE, null);
		}

		setViewMargins(containerView, mlv, mtv, mrv,
				mbv);

	}
	
	protected static void styleLabelledViewDefault(View containerView,
			View labelText, float mlv, float mtv, float mrv,
			float mbv) {
		styleLabelledView(containerView, labelText, mlv,
				mtv, mrv, mbv, false);
	}
	
	protected static void styleViewDefault(View containerView,
			View labelText) {
		// Half spacing on all four sides, without a hardware layer.
		styleLabelledViewDefault(containerView, labelText,
				halfSpacing, halfSpacing, halfSpacing,
				halfSpacing);
	}
	
	protected static void styleRowView(View lineView,
			float mlv, float mtv, float mrv,
			final float mbv) {
		// The divider takes the overlay colour, a stroke-width height and the given margins.
		lineView.setBackgroundColor(ColorTheme.getOverlayColor());

		ViewGroup.LayoutParams layoutp = lineView
				.getLayoutParams();
		layoutp.height = DrawableFilters.getStrokeWidth();
		lineView.setLayoutParams(layoutp);

		setViewMargins(lineView, mlv, mtv, mrv, mbv);
	}

	protected static void styleColumnView(View lineView,
			float mlv, float mtv, float mrv,
			final float mbv) {
		lineView.setBackgroundColor(ColorTheme.getOverlayColor());

		ViewGroup.LayoutParams layoutp = lineView
				.getLayoutParams();
		// The vertical counterpart: stroke width sets the width instead of the height.
		layoutp.width = DrawableFilters.getStrokeWidth();
		lineView.setLayoutParams(layoutp);

		setViewMargins(lineView, mlv, mtv, mrv, mbv);
	}
	
	protected static void styleLabelBoxLeft(View labelBox) {
		// Filtered unless grayscale, as styleLabelledView is.
		setBackgroundCompat(labelBox, DrawableLoader
				.loadDrawableMaybeFilter("labelbox_left.9.png",
						!DrawableLoader.grayscale));
	}
	
	protected static void styleLabelBoxBottom(View labelBox) {
		setBackgroundCompat(labelBox, DrawableLoader
				.loadDrawableMaybeFilter(
						"labelbox_bottom.9.png",
						!DrawableLoader.grayscale));
	}
	
	protected Drawable styleSolidTextView(DynamicSolidTextView labelText,
			int mode) {
		// The tooltip view gets argument 1 for mode 0 and 0 otherwise; the vertical type always
		// gets 0.
		if (labelText instanceof DynamicSolidTwWithToolTip) {
			((DynamicSolidTwWithToolTip) labelText).initToolTip(
					overlay, getTypeface(), (mode == 0 ? 1 : 0));
		} else if (labelText instanceof VerticalDynamicSolidTwWithToolTip) {
			((VerticalDynamicSolidTwWithToolTip) labelText).setupToolTip(
					overlay, getTypeface(), 0);
		}

		labelText.setTypeface(AppState.typefacePrimary,
				AppState.defaultIndex);
		labelText.setTextColor(Color.BLACK);

		// The drawable is returned as well, so the caller can keep it for later swaps.
		Drawable labelDrawable = trackLabelBoxDrawable(mode);

		setBackgroundCompat(labelText, labelDrawable);

		// Horizontal padding of twice the scale level and no vertical padding.
		int scaleLevel = DrawableLoader.getScaleLevel() * 2;
		labelText.setPadding(scaleLevel, 0, scaleLevel, 0);

		return labelDrawable;
	}
	
	protected static Drawable trackLabelBoxDrawable(int mode) {
		Drawable labelDrawable;

		// In grayscale this loads the _off images unfiltered, and otherwise the plain images
		// filtered. Mode 0 is bottom, 1 middle, any other value left.
		if (DrawableLoader.grayscale) {
			switch (mode) {
			case 0:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_bottom.9.png",
								false);
				break;
			case 1:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_middle.9.png",
								false);
				break;
			default:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_left.9.png",
								false);
				break;
			}
		} else {
			switch (mode) {
			case 0:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_bottom.9.png",
								true);
				break;
			case 1:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_middle.9.png",
								true);
				break;
			default:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_left.9.png",
								true);
				break;
			}
		}

		return labelDrawable;

	}
	
	protected static Drawable trackLabelBoxOffDrawable(int mode) {
		Drawable labelDrawable;

		// The reverse of trackLabelBoxDrawable: in grayscale the plain images unfiltered,
		// otherwise the _off images filtered.
		if (DrawableLoader.grayscale) {
			switch (mode) {
			case 0:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_bottom.9.png",
								false);
				break;
			case 1:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_middle.9.png",
								false);
				break;
			default:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_left.9.png",
								false);
				break;
			}
		} else {
			switch (mode) {
			case 0:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_bottom.9.png",
								true);
				break;
			case 1:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_middle.9.png",
								true);
				break;
			default:
				labelDrawable = DrawableLoader
						.loadDrawableMaybeFilter(
								"track_labelbox_off_left.9.png",
								true);
				break;
			}
		}

		return labelDrawable;

	}
	
	protected static void styleMenuButton(CustomPaddingButton btn,
			String labelText) {
		// The label sits bottom centre at scale 0.21 with a bottom padding fraction, in colour
		// slot 2.
		btn.setFixedScale(0.21f);
		btn.setPaddingBottom(0.17f);
		btn.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		btn.setText(labelText);

		btn.setTextColors(AppState.topColors[2],
				AppState.borderColors[2],
				AppState.textColors[2]);

	}
	
	protected static void styleMenuToggleButton(CustomPaddingToggleButton btn,
			String labelText) {
		// The same styling as styleMenuButton, for toggle buttons.
		btn.setFixedScale(0.21f);
		btn.setPaddingBottom(0.17f);
		btn.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		btn.setText(labelText);

		btn.setTextColors(AppState.topColors[2],
				AppState.borderColors[2],
				AppState.textColors[2]);

	}
	
	/**
	 * Transport buttons carry their icon in the background; the label sits bottom right in the
	 * default colours.
	 */
	protected static void styleSmallButton(CustomPaddingButton btn) {
		btn.setFixedScale(0.21f);
		btn.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		btn.setTextColors(AppState.topColors[2],
				AppState.borderColors[2],
				AppState.textColors[2]);

	}
	
	protected static void styleScreenButton(View screenButton,
			TextView infoArea, int selectionMode) {
		// style screen button
		switch (selectionMode) {
		case 0:
			setBackgroundCompat(
					screenButton,
					DrawableLoader
							.loadDrawable("rbutton_screen_v.9.png"));
			break;
		case 1:
			setBackgroundCompat(
					screenButton,
					DrawableLoader
							.loadDrawable("rbutton_screen_h.9.png"));
			break;
		default:
			setBackgroundCompat(
					screenButton,
					DrawableLoader
							.loadDrawable("rbutton_screen_n.9.png"));
			break;
		}

		// style info area label
		setDimTextColor(infoArea);

	}
	
	protected static void setDimTextColor(TextView label) {
		// Black with alpha 0xB3 of 0xFF, about 70 percent opacity.
		label.setTextColor(0xb3000000);
	}

	/**
	 * Builds the waveform panel: five exclusive shape toggles, an invert toggle and two width bars
	 * with step buttons, all preset from static StepSequencer fields.
	 */
	protected View createOscilloscopeView() {
		final Resources r = getResources();

		View osv = LayoutInflater
				.from(activity2).inflate(
						LayoutIds.waveformView, null);

		styleFrame(osv
				.findViewById(ViewIds.waveformTypeFrame));

		styleFrame(osv
				.findViewById(ViewIds.waveformUpperFrame));

		styleFrame(osv
				.findViewById(ViewIds.waveformLowerFrame));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity2);

		CustomToggleButton btn = null;

		int selPos = StepSequencer.genModWaveformType;

		final CustomToggleButton ttb1 = findStyledToggleButton(
				osv, ViewIds.triangleToggle,
				DrawableFilters.createToggleDrawable(
						"rbutton_mainland_ttriangle.png", true));
		final CustomToggleButton ttb2 = findStyledToggleButton(
				osv, ViewIds.sawToggle, DrawableFilters
						.createToggleDrawable(
								"rbutton_mainland_tsaw.png",
								true));
		final CustomToggleButton ttb3 = findStyledToggleButton(
				osv, ViewIds.pulseToggle, DrawableFilters
						.createToggleDrawable(
								"rbutton_mainland_tpulse.png",
								true));
		final CustomToggleButton ttb4 = findStyledToggleButton(
				osv, ViewIds.triplePeakToggle,
				DrawableFilters.createToggleDrawable(
						"rbutton_mainland_ttriplepeak.png",
						true));
		final CustomToggleButton ttb5 = findStyledToggleButton(
				osv, ViewIds.sineToggle, DrawableFilters
						.createToggleDrawable(
								"rbutton_mainland_tsine.png",
								true));

		// Each waveform type 0 to 4 checks one toggle; any other value checks none.
		ttb1.setChecked(selPos == 0);
		ttb2.setChecked(selPos == 1);
		ttb3.setChecked(selPos == 2);
		ttb4.setChecked(selPos == 3);
		ttb5.setChecked(selPos == 4);

		// Each shape listener gets the preferences and all five toggles, so it can store its
		// choice and uncheck the rest.
		ttb1
				.setOnClickListener(new WaveformTypeZeroListener(
						this, prefs, ttb1, ttb2, ttb3,
						ttb4, ttb5));
		ttb2.setOnClickListener(new WaveformTypeOneListener(
				this, prefs, ttb1, ttb2, ttb3, ttb4,
				ttb5));
		ttb3.setOnClickListener(new WaveformType2ClickListener(
				this, prefs, ttb1, ttb2, ttb3, ttb4,
				ttb5));
		ttb4.setOnClickListener(new WaveformType3ClickListener(
				this, prefs, ttb1, ttb2, ttb3, ttb4,
				ttb5));
		ttb5.setOnClickListener(new WaveformType4ClickListener(
				this, prefs, ttb1, ttb2, ttb3, ttb4,
				ttb5));

		// invert button
		btn = findToggleButton(osv, ViewIds.invertToggle);
		btn.setGravity(Gravity.CENTER);

		btn.setChecked(StepSequencer.genModWaveformInvert);
		btn.setOnClickListener(new WaveformInvertClickListener(
				this, prefs));

		// upper width seek bar
		int progress = StepSequencer.genModUpperPercent;

		TextView tv = (TextView) osv
				.findViewById(ViewIds.upperWidthLabel);
		tv.setText(r.getString(StringIds.percentText,
				progress));

		final TextView tempFinalTextView1 = tv;
		SeekBar sb = (SeekBar) osv
				.findViewById(ViewIds.upperWidthSeekBar);
		// The upper width runs from 1 to 100, stored as progress = value - 1. Example: 75 gives
		// progress 74.
		sb.setMax(99);
		sb.setProgress(progress - 1);

		// lower width seek bar
		progress = StepSequencer.genModLowerPercent;

		final TextView tempFinalTextView2 = (TextView) osv
				.findViewById(ViewIds.lowerWidthLabel);
		tempFinalTextView2.setText(r.getString(
				StringIds.percentText, progress));

		final SeekBar tempFinalBar2 = (SeekBar) osv
				.findViewById(ViewIds.lowerWidthSeekBar);
		tempFinalBar2.setMax(99);
		// The lower width runs from 0 to 99 with no offset, so 20 gives progress 20.
		tempFinalBar2.setProgress(progress + 0);

		final SeekBar tempFinalBar1 = sb;

		// Every bar and button handler for one width also gets the other width's bar and label.
		sb.setOnSeekBarChangeListener(new UpperPercentSeekListener(
				this, tempFinalTextView1, r,
				prefs, tempFinalBar2,
				tempFinalTextView2));

		osv
				.findViewById(ViewIds.upperWidthDecButton)
				.setOnClickListener(
						new UpperPercentDecrementListener(
								this,
								tempFinalBar1, tempFinalTextView1,
								r, prefs, tempFinalBar2,
								tempFinalTextView2));

		osv
				.findViewById(ViewIds.upperWidthIncButton)
				.setOnClickListener(
						new UpperPercentIncrementListener(
								this,
								tempFinalBar1, tempFinalTextView1,
								r, prefs, tempFinalBar2,
								tempFinalTextView2));

		tempFinalBar2.setOnSeekBarChangeListener(new LowerPercentSeekListener(
				this, tempFinalTextView2, r,
				prefs, tempFinalBar1,
				tempFinalTextView1));

		osv.findViewById(ViewIds.lowerWidthDecButton).setOnClickListener(
				new LowerPercentDecrementListener(
						this, tempFinalBar2,
						tempFinalTextView2, r, prefs,
						tempFinalBar1,
						tempFinalTextView1));

		osv.findViewById(ViewIds.lowerWidthIncButton).setOnClickListener(
				new LowerPercentIncrementListener(
						this, tempFinalBar2,
						tempFinalTextView2, r, prefs,
						tempFinalBar1,
						tempFinalTextView1));

		return osv;
	}
	
	protected static Curve buildWaveformEffect() {
		// Percentages become fractions: 80 gives 0.8.
		float upperWidth = StepSequencer.genModUpperPercent / 100.0f;
		float lowerWidth = StepSequencer.genModLowerPercent / 100.0f;

		System.out.println(lowerWidth + " -- " + upperWidth);

		Curve clipMap;

		// Types 0 to 4 pick a curve; any other value falls back to the triangle.
		switch (StepSequencer.genModWaveformType) {
		case 0:
			clipMap = Curves.createTriangle();
			break;
		case 1:
			clipMap = Curves.createSaw();
			break;
		case 2:
			clipMap = Curves.createPulse();
			break;
		case 3:
			clipMap = Curves.createTriplePeak();
			break;
		case 4:
			clipMap = Curves.createSine();
			break;
		default:
			clipMap = Curves.createTriangle();
			break;
		}

		if (StepSequencer.genModWaveformInvert) {
			// Inversion happens before prepare and before the scale and offset.
			clipMap.invert();
			
		}

		Curve.prepare(clipMap);

		// The curve is squeezed into the band between the widths. Example: upper 80 and lower 20
		// give scale 0.6 and offset 0.2.
		clipMap.setScale(upperWidth - lowerWidth);
		clipMap.setOffset(lowerWidth);

		return clipMap;

	}
	
	/**
	 * Builds the note range panel: a bar with two step buttons, preset from
	 * StepSequencer.randomModRangePercent.
	 */
	protected View createSettingsView() {
		final Resources r = getResources();

		View sv = LayoutInflater
				.from(activity2).inflate(
						LayoutIds.noteRangeView, null);
		styleFrame(sv
				.findViewById(ViewIds.noteRangeFrame));

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity2);

		// note range seek bar
		int progress = StepSequencer.randomModRangePercent;

		TextView tv = (TextView) sv
				.findViewById(ViewIds.noteRangeLabel);
		tv.setText(r.getString(StringIds.noteRangeText,
				progress));
		final TextView tempFinalTextView1 = tv;
		SeekBar sb = (SeekBar) sv
				.findViewById(ViewIds.noteRangeSeekBar);
		sb.setMax(73);
		// The range runs from 2 to 75, stored as progress = value - 2. Example: 10 gives progress
		// 8.
		sb.setProgress(progress - 2);

		final SeekBar tempFinalBar1 = sb;
		sb.setOnSeekBarChangeListener(new RandomModRangeSeekListener(
				this, tempFinalTextView1, r,
				prefs));

		sv.findViewById(ViewIds.noteRangeDecButton)
				.setOnClickListener(
						new RandomModRangeDecrementListener(
								this,
								tempFinalTextView1, r,
								tempFinalBar1, prefs));

		sv.findViewById(ViewIds.noteRangeIncButton)
				.setOnClickListener(
						new RandomModRangeIncrementListener(
								this,
								tempFinalTextView1, r,
								tempFinalBar1, prefs));

		return sv;
	}

	@Override
	public boolean needsRefresh() {
		// True when this screen or its companion needs a refresh.
		return (super.needsRefresh() || (mainScreen != null && mainScreen.needsRefresh()));
	}

	@Override
	public void refresh() {
		// The base refresh runs first, then the companion's.
		super.refresh();

		if (mainScreen != null) {
			mainScreen.refresh();
		}
	}

	@Override
	public void forceRefresh() {
		// Only one of the two runs: the companion when it needs it, otherwise this screen's own.
		if (mainScreen != null && mainScreen.needsRefresh()) {
			mainScreen.forceRefresh();
		} else {
			super.forceRefresh();
		}
	}

	@Override
	public void clearTouchListeners() {
		// Releases the progress bar, clears the companion's listeners, then drops the companion,
		// so later refresh and permission calls affect only this screen.
		super.clearTouchListeners();

		releaseProgressBar();

		if (mainScreen != null) {
			mainScreen.clearTouchListeners();

			mainScreen = null;
		}
	}
}
