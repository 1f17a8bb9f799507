/*
 * Settings screen built as a tabbed dialog: show() creates a tab host of eight pages and hands
 * them, paired with their names, to the tab and show listeners, while the setupTab methods fill
 * them. Every control gets a listener class that calls back into this panel to write preferences,
 * committed to the default shared preferences, and to update engine statics. When the dialog ends,
 * reload and refresh compare the stored audio system, latency level and sample rate with those the
 * audio was opened with, and restart the app through its init when they differ. The MIDI mapping
 * and routing editors are kept in dialog fields, and two tickers poll the info page.
 */
package com.jalvilix.gstompercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.abllink.LinkSession;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomSpinner;
import com.jalvilix.android.common.xypad.AbsXyPad;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.KeyMap;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.gstompercommon.preset.Preset;
import com.jalvilix.gstompercommon.preset.PresetLibrary;
import com.jalvilix.timing.Ticker;

/**
 * The settings of the app: the design of the screens (with the defaults the first start uses),
 * the audio system and latency, the track and voice counts and the MIDI clock and mappings.
 * Most settings take effect at the next start; the panel offers itself once after the first
 * starts, until it has been seen.
 */
public class SettingsPanel extends BaseScreen
{
	// the design of the built-in "Default" preset
	static final int defaultDesignId = 1;
	static final boolean defaultInvertedScheme = false;
	static final String defaultBgImagePath = DrawableCache.defaultBackground;
	static final int defaultBgFilterColor = 0xFF000000;
	/**
	 * Three entries per colour group, matched index for index with the three preference keys each
	 * group gets from colorKeys; highlights have six.
	 */
	static final int[] defaultLabelColors = { 0x59FFFFFF, 0x73FFA15C, 0xFF8E8E8E };
	static final int[] defaultTopColors = { 0xFFC1E9FF, 0xFF000000, 0xFFC1E9FF };
	static final int[] defaultMidColors = { 0xFFF38681, 0xFF000000, 0xFFF38681 };
	static final int[] defaultBottomColors = { 0xFF48E4A2, 0xFF000000, 0xFF48E4A2 };
	static final int[] defaultBorderColors = { 0xFF7D7E83, 0xFF000000, 0xFF627792 };
	static final int[] defaultTextColors = { 0xFF3F3F3F, 0xFF111111, 0xFF3F3F3F };
	static final int[] defaultHighlightColors = { 0xFF333333, 0xFF000000, 0xFF131313, 0xFF242424, 0xFF131313, 0xFF1E1E1E };
	static final int defaultFgAlpha = 255;
	static final int defaultFilterColor = 0xFF000000;

	// the preferences of the design colours, with the suffix of the other design preferences
	static final String[] labelColorKeys = colorKeys("labelColor", 3);
	static final String[] topColorKeys = colorKeys("topColor", 3);
	static final String[] midColorKeys = colorKeys("midColor", 3);
	static final String[] bottomColorKeys = colorKeys("bottomColor", 3);
	static final String[] borderColorKeys = colorKeys("borderColor", 3);
	static final String[] textColorKeys = colorKeys("textColor", 3);
	static final String[] highlightColorKeys = colorKeys("highlightColor", 6);

	/**
	 * The page last chosen, shown again on the next opening.
	 */
	static String lastTabTag = null;

	// the MIDI mappings by type, with their preferences
	static final KeyMap[] mappings = { ChannelDefaults.globalCcMappings, ChannelDefaults.globalKeyMappings, ChannelDefaults.drumCcMappings, ChannelDefaults.synthCcMappings };
	/**
	 * Indexed by mapping type, in step with mappings and mappingLabels: type 0 global controllers,
	 * 1 global keys, 2 drum controllers, 3 synth controllers; saveMappings writes mappings[type]
	 * under mappingKeys[type].
	 */
	static final String[] mappingKeys = { "globalMidiCcMappings", "globalMidiKeyMappings", "drumMidiCcMappings", "synthMidiCcMappings" };
	static final int[] mappingLabels = { R.string.mappingTypeGlobalCc, R.string.mappingTypeGlobalKey, R.string.mappingTypeDrumCc, R.string.mappingTypeSynthCc };

	// the audio systems in the order the chooser lists them
	static final int[] audioSystems = { 1, 2, 0, 3 };
	/**
	 * Position i of the chooser names audio system audioSystems[i]; indexOfSystem maps a stored
	 * system back to its position, for example system 0 to position 2.
	 */
	static final String[] audioSystemNames = { "AudioTrack", "AudioTrack (dynamic latency)", "OpenSL ES", "AAudio" };

	// the audio latency levels from the lowest, -2, to the highest, 1; a device offers the low
	// levels it supports
	static final String[] latencyLevelNames = { "Lowest", "Low", "Normal", "High" };

	// the sample rates the audio may render at, and the modulation intervals in samples
	static final int[] sampleRates = { 18000, 22050, 32000, 44100, 48000 };
	/**
	 * Kept as strings because setupTab1 finds the stored interval by its decimal text, for example
	 * 16 at position 3; a value not in the list gives -1, which addSpinner clamps to 0.
	 */
	static final String[] modIntervalNames = { "1", "4", "8", "16", "32" };

	// the engine under the names its listeners use
	final com.jalvilix.audio.synth.ModulationPanel controller;
	/**
	 * Both fields hold the engine reference the base class provides as audioEngineRef, read once
	 * in the constructor.
	 */
	final com.jalvilix.audio.synth.ModulationPanel screen;

	/**
	 * The open settings dialog; while it is set show() returns at once, and reload, refresh and
	 * release clear it.
	 */
	Dialog dialog = null;
	/**
	 * The last mapping list dialog that openSection created; each call replaces it.
	 */
	Dialog pendingDialog = null;
	/**
	 * The tab host of the open dialog; release drops it.
	 */
	View settingsView = null;
	/**
	 * Raised in setupTab2 just before the design listener is attached.
	 */
	boolean skipDesignSelection = false;
	/**
	 * The design string at opening; reloadState compares the current design with it to tell
	 * whether the screens need rebuilding.
	 */
	String uiSettingOnOpen = null;
	/**
	 * Tickers of the info page: setupTab8 starts both, and stopStatusUpdates, which release and
	 * onRetryExhausted call, stops and clears them.
	 */
	private Ticker statusTimer = null;
	private Ticker versionTimer = null;

	public SettingsPanel(GstomperBaseActivity activity, ProgressDialogHelper progressBar)
	{
		// The base screen gets null as its second argument; the engine reference it sets up is
		// then aliased under controller and screen.
		super(activity, null);
		this.progressBar = progressBar;
		controller = audioEngineRef;
		screen = audioEngineRef;
	}

	private static String[] colorKeys(String name, int count)
	{
		String[] keys = new String[count];
		for (int i = 0; i < count; i++)
		{
			// For example, colorKeys("topColor", 3) gives topColor0:5, topColor1:5 and
			// topColor2:5.
			keys[i] = name + i + ":5";
		}
		return keys;
	}

	/**
	 * The design as it is drawn now; a change of it needs the screens rebuilt.
	 */
	static String currentUiSetting()
	{
		// Joins the four drawing settings with bars, so any one of them differing makes the whole
		// string differ; reloadState relies on that.
		return DrawableLoader.skinVariant + "|" + DrawableLoader.grayscale + "|" + DrawableLoader.alpha + "|" + DrawableLoader.filterColor;
	}

	static String formatVelocityRange(int setting)
	{
		// Appends a percent sign, so 70 shows as 70%.
		return setting + "%";
	}

	Resources getAppResources()
	{
		return getResources();
	}

	// ---------------------------------------------------------------------------------------
	// offering the panel

	/**
	 * Due until the settings have been shown once.
	 */
	public boolean isDue()
	{
		// Reads the settingsShown flag that show() sets; until the first showing the flag is
		// unset, so the panel counts as due.
		return !PreferenceManager.getDefaultSharedPreferences(activity2).getBoolean("settingsShown", false);
	}

	/**
	 * Makes the panel due again.
	 */
	void reset()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity2).edit();
		editor.putBoolean("settingsShown", false);
		// commit writes before the method returns, so the next isDue sees the panel as due.
		editor.commit();
	}

	void release()
	{
		// The tickers are stopped before the dialog goes, so none keeps polling views of a
		// dismissed dialog; each step checks for null, so a second call does nothing more.
		stopStatusUpdates();
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		settingsView = null;
	}

	/**
	 * Shows the settings: eight pages in tabs, each built on its first showing.
	 */
	public void show()
	{
		show(null);
	}

	void show(String initialTag)
	{
		// Only one settings dialog at a time: while one is open the call does nothing.
		if (dialog != null)
		{
			return;
		}

		Resources res = getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);
		SharedPreferences.Editor editor = prefs.edit();
		// The panel counts as seen as soon as it opens, even if it is closed at once, so isDue
		// turns false here.
		editor.putBoolean("settingsShown", true);
		editor.commit();

		// pages starts empty and goes to buildTabHost with the ids; the listeners below then get
		// each page paired with its name by the same index.
		int[] ids = { ViewIds.settingsTab0, ViewIds.settingsTab1, ViewIds.settingsTab2, ViewIds.settingsTab3, ViewIds.settingsTab4, ViewIds.settingsTab5,
			ViewIds.settingsTab6, ViewIds.settingsTab7 };
		View[] pages = new View[ids.length];
		TabHost tabHost = buildTabHost(ids, pages);

		String[] names = { "Audio", "Counts", "Mappings", "Sequencer", "Synth", "Design", "MIDI", "Info" };
		// The listener takes the pages in its own argument order: Counts, Mappings, Audio, Design,
		// Sequencer, Synth, MIDI and Info, each name beside its page, so this order must match its
		// constructor.
		tabHost.setOnTabChangedListener(new ModeTabChangeListener(this, initialTag, names[1], pages[1], names[2], pages[2], names[0], pages[0], prefs,
		                                                          names[5], pages[5], names[3], pages[3], names[4], pages[4], names[6], pages[6], names[7], pages[7]));

		settingsView = tabHost;
		// A snapshot of the design at opening, compared later by reloadState.
		uiSettingOnOpen = currentUiSetting();

		// The OK button carries a listener that does nothing; whatever the changes need is left to
		// the dismiss listener set below.
		Dialog dialog = new MessageDialogBuilder(activity2)
			.setTitle(AppState.defaultName)
			.setView(tabHost)
			.setPositiveButton(res.getString(R.string.ok), NO_OP_LISTENER)
			.create();
		// The local dialog shadows the field; storing it here makes later show() calls return
		// early until something clears the field.
		this.dialog = dialog;
		dialog.setOnShowListener(new MainTabsShowListener(this, tabHost, names[0], names[1], names[2], names[3], names[4], names[5], names[6], names[7], initialTag));
		// The dismiss listener gets the orientation flag, the rotation flag, the stored portrait
		// main view position and the GPU mode as they stand at opening.
		dialog.setOnDismissListener(new DialogDismissListener2(this, AppState.tabletLayout, AppState.experimentalFlag, prefs,
		                                                      prefs.getInt("portraitMainViewPos", PanelSwitcher.getLayoutMode()), AppState.getCurrentMode()));
		dialog.show();
	}

	/**
	 * Audio: the audio system and the latency compensation.
	 */
	void setupTab1(View view, SharedPreferences prefs)
	{
		LinearLayout column = (LinearLayout) view;
		// the audio runs on BaseAudioThread.modeDefault: the stored system, or the one the init
		// fell back to
		int system = prefs.getInt("audioSystem", BaseAudioThread.modeDefault);
		// An unknown stored system gives position -1, which is clamped to the first entry.
		Spinner systems = addSpinner(column, "Audio system", audioSystemNames, Math.max(0, indexOfSystem(system)));
		// BaseAudioThread.ready allows the lowest level and verbose the low one; lowest implies
		// low.
		boolean lowest = BaseAudioThread.ready;
		boolean low = lowest || BaseAudioThread.verbose;
		int lowestLevel = lowest ? -2 : (low ? -1 : 0);
		// The shown levels start at lowestLevel: with low only, lowestLevel is -1, so levels holds
		// 2 - (-1) = 3 names copied from index 1: Low, Normal and High.
		String[] levels = new String[2 - lowestLevel];
		System.arraycopy(latencyLevelNames, lowestLevel + 2, levels, 0, levels.length);
		// A stored level maps to its position by subtracting lowestLevel, for example 0 (Normal)
		// to 1 when -1 is the lowest; addSpinner clamps anything out of range.
		Spinner latencyLevels = addSpinner(column, "Audio latency", levels, prefs.getInt("audioLatencyLevel", BaseAudioThread.latencyMode) - lowestLevel);
		latencyLevels.setOnItemSelectedListener(new AudioLatencySelectedListener(this, lowest, low, prefs, BaseAudioThread.latencyMode));
		LinearLayout latencyRow = new LinearLayout(activity2);
		TextView latencyLabel = new TextView(activity2);
		latencyLabel.setText(StepSequencer.getGlobalTime() + "ms");
		SeekBar latency = new SeekBar(activity2);
		// Latency compensation runs from 0 to 500 ms and starts at StepSequencer's global time.
		latency.setMax(500);
		latency.setProgress(StepSequencer.getGlobalTime());
		latency.setOnSeekBarChangeListener(new LatencySeekBarListener(this, latencyLabel));
		CustomButton minus = dialogButton("-");
		minus.setOnClickListener(new LatencyDecrementListener(this, latency, latencyLabel));
		CustomButton plus = dialogButton("+");
		plus.setOnClickListener(new LatencyIncrementListener(this, latency, latencyLabel));
		TextView latencyText = new TextView(activity2);
		latencyText.setText("Latency compensation");
		column.addView(latencyText);
		latencyRow.addView(minus);
		latencyRow.addView(latencyLabel);
		latencyRow.addView(plus);
		column.addView(latencyRow);
		column.addView(latency);
		// The system listener is attached last, once the latency widgets exist, and is handed the
		// column, the seek bar and the label.
		systems.setOnItemSelectedListener(new AudioSystemSelectedListener(this, prefs, BaseAudioThread.modeDefault, column, latency, latencyLabel));

		// the rate the audio renders at, opened at the next start; the device's own rate first
		int deviceRate = deviceSampleRate();
		java.util.List<String> rateNames = new java.util.ArrayList<>();
		rateNames.add(deviceRate + "Hz (default)");
		int rateIndex = 0;
		// The device rate is listed once, first; every other rate follows in order, and the rate
		// the audio now renders at, if it is not the device's, becomes the selection. For example,
		// with a device rate of 48000 and an output of 44100 the list is 48000 (default), 18000,
		// 22050, 32000 and 44100, and 44100 sits at position 4. If the output equals the device
		// rate, the selection stays at position 0.
		for (int other : sampleRates)
		{
			if (other != deviceRate)
			{
				if (other == BaseAudioThread.outputSampleRate)
				{
					rateIndex = rateNames.size();
				}
				rateNames.add(other + "Hz");
			}
		}
		String[] rates = rateNames.toArray(new String[0]);
		Spinner rate = addSpinner(column, "Sample rate", rates, rateIndex);
		rate.setOnItemSelectedListener(new SampleRateSelectedListener(this, rates, prefs, deviceRate));
		// The button is handed the rate spinner; position 0 of that spinner is the device rate.
		addButton(column, "Default sample rate", new SpinnerResetListener(this, rate));

		// Falls back to the engine's block size when no interval is stored.
		int interval = prefs.getInt("modApplyIntvLen", AudioSession.blockSize);
		Spinner intervals = addSpinner(column, "Modulation interval (samples)", modIntervalNames, java.util.Arrays.asList(modIntervalNames).indexOf(String.valueOf(interval)));
		intervals.setOnItemSelectedListener(new ModApplyIntervalSelectedListener(this, AudioSession.blockSize, prefs));

		// the files the app saves
		addCheck(column, "Keep a backup of replaced files", SoundFolders.keepBackups, new AutoBackupFilesListener(this, prefs));
		// The choice shows On when checkExists is set; each radio button has its own click
		// listener instead of a group change listener.
		addChoice(column, "Packed file formats", "Off", "On", SoundFolders.checkExists, new DisablePackedFormatsListener(this, prefs), new EnablePackedFormatsListener(this, prefs));
	}

	/**
	 * The rate the init opens the audio at when none is stored: the device's, or its native output
	 * rate up to 48000 Hz.
	 */
	static int deviceSampleRate()
	{
		int rate = DeviceCapabilities.getSampleRateForDevice();
		// A result of -1 means no rate is known for the device; the native output rate is used
		// instead, capped so that 96000 becomes 48000.
		return (rate == -1) ? Math.min(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC), 48000) : rate;
	}

	/**
	 * Design: the design presets, the screen orientation and how the controls are touched and
	 * follow the sound.
	 */
	void setupTab2(View view, SharedPreferences prefs)
	{
		LinearLayout column = (LinearLayout) view;
		Preset[] presets = PresetLibrary.getAll();
		String[] designNames = new String[presets.length];
		int designIndex = 0;
		// Selects the preset whose version equals the skin variant and whose first header colour
		// equals the first label colour; with no match the first entry stays selected, and with
		// several matches the last one wins.
		for (int i = 0; i < presets.length; i++)
		{
			designNames[i] = presets[i].name;
			// the presets share their version: the label colour tells the one in use
			if (presets[i].version == DrawableLoader.skinVariant && presets[i].headerColors[0] == AppState.labelColors[0])
			{
				designIndex = i;
			}
		}
		Spinner design = addSpinner(column, "Design", designNames, designIndex);
		// the selection made while building is not a choice of the user
		skipDesignSelection = true;
		design.setOnItemSelectedListener(new DesignSelectListener(this, presets, prefs));

		// The tablet layout flag picks the checked choice: set shows Portrait.
		addChoice(column, "Screen orientation", "Landscape", "Portrait", AppState.tabletLayout, new PortraitModeOffListener(this, prefs),
		          new PortraitModeOnListener(this, prefs));
		// The stored portrait main view position, 0 for top to 2 for bottom, defaulting to the
		// switcher's layout mode.
		int mainViewPos = prefs.getInt("portraitMainViewPos", PanelSwitcher.getLayoutMode());
		Spinner mainView = addSpinner(column, "Main view in portrait", new String[] { "Top", "Middle", "Bottom" }, mainViewPos);
		mainView.setOnItemSelectedListener(new PortraitMainViewListener(this, PanelSwitcher.getLayoutMode(), prefs));
		addCheck(column, "Turn with the device (both landscape sides)", AppState.experimentalFlag, new AutoReverseOriListener(this, prefs));

		// Each check box starts from the engine or view flag it controls, and its listener gets
		// prefs so it can store the change.
		addCheck(column, "A tap on a track, pattern or preset button steps to the next one", ModulationPanel.enabled, new ClickTrkPdModeListener(this, prefs));
		addCheck(column, "Faders move relative to the touch", AbsVerticalSeekBar.directTouch, new FadersRelativeTouchListener(this, prefs));
		addCheck(column, "Rotating XY pad thumbs", AbsXyPad.autoFadeOnVisibility, new RotatingXyPadThumbsListener(this, prefs));
		addCheck(column, "LED bars follow the levels", ModulationPanel.smoothParams, new LedBarFollowListener(this, prefs));
		addCheck(column, "VU meters follow the levels", ModulationPanel.autoReleaseEnabled, new VuMetersFollowListener(this, prefs));
		addCheck(column, "Controls follow their modulation", ModulationPanel.meterThreadEnabled, new ParamModFollowListener(this, prefs));
	}

	/**
	 * Counts: the tracks and voices the next start sets up, where it reads them, and the tempo a
	 * new song starts at.
	 */
	void setupTab3(View view, SharedPreferences prefs)
	{
		// Delegates to refreshTab4, which can rebuild the page again later.
		refreshTab4(view);
	}

	void refreshTab4(View view)
	{
		LinearLayout column = (LinearLayout) view;
		// Clears the page first, so a rebuild does not duplicate rows; prefs is read fresh for the
		// same reason.
		column.removeAllViews();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);
		// Each counter appears only in the device states that allow it; the last argument picks
		// its listener pair in addCounter.
		if (DeviceCapabilities.isStateResumable())
		{
			addCounter(column, "Sequencer tracks", prefs.getInt("nrOfSequencerTracks", StepSequencer.defaultVoiceCount), 0);
		}
		if (DeviceCapabilities.isStateIdleOrActive())
		{
			addCounter(column, "Synth tracks", prefs.getInt("nrOfSynthTracks", StepSequencer.trackCount), 1);
			addCounter(column, "Synth voices", prefs.getInt("nrOfSynthVoices", StepSequencer.patternCount), 2);
		}

		TextView bpmLabel = new TextView(activity2);
		bpmLabel.setText(ValueFormat.formatOneDecimal(StepSequencer.defaultBpm, false));
		SeekBar bpm = new SeekBar(activity2);
		// The tempo slider has 9791 positions, 0 to 9790, and its position comes from the tempo
		// through ModulationPanel.toDbIndex.
		bpm.setMax(9790);
		bpm.setProgress(ModulationPanel.toDbIndex(StepSequencer.defaultBpm));
		bpm.setOnSeekBarChangeListener(new BpmSeekBarListener(this, bpmLabel, prefs));
		TextView bpmText = new TextView(activity2);
		bpmText.setText("Tempo of a new song (BPM)");
		column.addView(bpmText);
		LinearLayout bpmRow = new LinearLayout(activity2);
		// Four step buttons sit around the value label, coarse and fine down, then fine and coarse
		// up; each gets the label, the slider and prefs so that all three change together.
		addButton(bpmRow, "-1", new BpmDecrementListener(this, bpmLabel, bpm, prefs));
		addButton(bpmRow, "-0.1", new BpmStepDownListener(this, bpmLabel, bpm, prefs));
		bpmRow.addView(bpmLabel);
		addButton(bpmRow, "+0.1", new BpmFineUpListener(this, bpmLabel, bpm, prefs));
		addButton(bpmRow, "+1", new BpmCoarseUpListener(this, bpmLabel, bpm, prefs));
		column.addView(bpmRow);
		column.addView(bpm);
		addCheck(column, "Patterns may change the tempo (BPM automation)", StepSequencer.recordingFlag, new BpmAutomationCheckListener(this, prefs));
	}

	/**
	 * Sequencer: the velocity range and the pattern change during samples.
	 */
	void setupTab4(View view, SharedPreferences prefs)
	{
		LinearLayout column = (LinearLayout) view;
		addCheck(column, "Pattern change may overlap samples", StepSequencer.linkFlag, new PatternSampleOverlapListener(this, prefs));
		TextView velocityLabel = new TextView(activity2);
		// The slider shows 100 minus the global percent, so a global percent of 30 shows as 70%;
		// the listener gets prefs and the label to write back to.
		int range = 100 - AudioSourceVoice.getGlobalPercent();
		velocityLabel.setText(formatVelocityRange(range));
		SeekBar velocity = new SeekBar(activity2);
		velocity.setMax(100);
		velocity.setProgress(range);
		velocity.setOnSeekBarChangeListener(new VelocityRangeSeekBarListener(this, prefs, velocityLabel));
		column.addView(velocityLabel);
		column.addView(velocity);
		addCheck(column, "Pads flash with the notes played", ModulationPanel.showLabels, new PadFlashFollowListener(this, prefs));
	}

	/**
	 * Synth: monophony and the keyboard.
	 */
	void setupTab5(View view, SharedPreferences prefs)
	{
		addCheck((LinearLayout) view, "Monophony", StepSequencer.dualFlag, new MonophonyToggleListener(this, prefs));
		addCheck((LinearLayout) view, "Keyboard flashes with the notes played", ModulationPanel.automationEnabled, new KeybFlashFollowListener(this, prefs));
	}

	/**
	 * Mappings: the MIDI mappings of each type.
	 */
	void setupTab6(View view, SharedPreferences prefs)
	{
		refreshTab5(view);
	}

	void refreshTab5(View view)
	{
		LinearLayout column = (LinearLayout) view;
		column.removeAllViews();
		// openers[type] is the button listener for mapping type type, in the order of mappings and
		// mappingLabels; a fifth type would need a fifth opener here, or the loop would run past
		// this array.
		View.OnClickListener[] openers = { new Option0ClickListener(this), new Option1ClickListener(this), new Mode2ClickListener(this), new Option3ClickListener(this) };
		for (int type = 0; type < mappings.length; type++)
		{
			addButton(column, getResources().getString(mappingLabels[type]), openers[type]);
		}
	}

	/**
	 * MIDI: the clock, the ports that MIDI comes in on and goes out to by default, and the
	 * tempo-sync link.
	 */
	void setupTab7(View view, SharedPreferences prefs)
	{
		LinearLayout column = (LinearLayout) view;
		// The clock value is used directly as the position: 0 off, 1 receive, 2 send.
		Spinner clock = addSpinner(column, "MIDI clock", new String[] { "Off", "Receive", "Send" }, StepSequencer.trackMode);
		clock.setOnItemSelectedListener(new MidiClockSelectedListener(this, prefs));
		// The input position is the default channel plus one, since All ports fills position 0: -1
		// shows All ports and 0 shows Port 1.
		Spinner in = addSpinner(column, "MIDI input", portNames(new String[] { "All ports" }), MidiFilter.defaultChannel + 1);
		in.setOnItemSelectedListener(new CabInSelectedListener(this, in, prefs));
		// The output position is the default key plus two, after None and All ports: -2 shows
		// None, -1 All ports and 0 Port 1.
		Spinner out = addSpinner(column, "MIDI output", portNames(new String[] { "None", "All ports" }), MidiFilter.defaultKey + 2);
		out.setOnItemSelectedListener(new CabOutSelectedListener(this, out, prefs));

		Resources res = getResources();
		CheckBox link = new CheckBox(activity2);
		link.setChecked(AblLinkManager.isEnabledPref());
		// With the engine running, the label shows the peer count, otherwise the plain label; the
		// box is greyed out where the link is not supported.
		link.setText(AblLinkManager.isEngineEnabled() ? res.getString(StringIds.ablLinkPeers, AblLinkManager.getNumPeers()) : res.getString(StringIds.ablLinkLabel));
		link.setEnabled(LinkSession.isSupported());
		link.setOnClickListener(new AblLinkToggleListener(this, link, res));
		// the dismiss of the settings detaches it again
		AblLinkManager.setPeerCountListener(new AblLinkStatusListener(this, link, res));
		column.addView(link);

		// the messages received, or sent, and how notes come in
		String[] directions = { "Off", "Receive", "Send" };
		// Each spinner starts from its StepSequencer byte through midiPositionForData.
		addSpinner(column, "Notes", directions, midiPositionForData(StepSequencer.voiceMode)).setOnItemSelectedListener(new MidiNoteSelectedListener(this, prefs));
		addSpinner(column, "Controllers", directions, midiPositionForData(StepSequencer.stepMode)).setOnItemSelectedListener(new MidiCtrlSelectedListener(this, prefs));
		addSpinner(column, "Program changes", directions, midiPositionForData(StepSequencer.latchMode))
			.setOnItemSelectedListener(new MidiPrgChangeSelectedListener(this, prefs));
		addSpinner(column, "Start, stop and continue", directions, midiPositionForData(StepSequencer.patternMode))
			.setOnItemSelectedListener(new MidiStartStopSelectedListener(this, prefs));
		addCheck(column, "Synth tracks play the velocity of MIDI notes", StepSequencer.soloEnabled, new SynVelocityCheckListener(this, prefs));
		addCheck(column, "Sampler tracks play the velocity of MIDI notes", StepSequencer.muteEnabled, new VelocityMidiInCheckListener(this, prefs));
		addCheck(column, "MIDI latency compensation", StepSequencer.recordingEnabled, new LatencyCompCheckListener(this, prefs));
		LinearLayout transposeRow = new LinearLayout(activity2);
		TextView transpose = new TextView(activity2);
		// The label shows the stored record counter with a sign; the three buttons below each get
		// the label to rewrite.
		transpose.setText(res.getString(StringIds.noteTransposeFormat, ValueFormat.formatSignedInt(StepSequencer.recordCounter)));
		addButton(transposeRow, "-", new TransposeDownClickListener(this, prefs, transpose, res));
		transposeRow.addView(transpose);
		addButton(transposeRow, "+", new TransposeUpClickListener(this, prefs, transpose, res));
		addButton(transposeRow, "0", new TransposeResetClickListener(this, prefs, transpose, res));
		column.addView(transposeRow);

		// the channels and ports each part listens and plays on
		addButton(column, routingTitles[0], new DefaultSelectClickListener(this));
		// The track routing buttons use the same device state checks as the counters on the Counts
		// page.
		if (DeviceCapabilities.isStateResumable())
		{
			addButton(column, routingTitles[1], new Mode1ClickListener(this));
		}
		if (DeviceCapabilities.isStateIdleOrActive())
		{
			addButton(column, routingTitles[2], new Option2ClickListener(this));
		}
	}

	/**
	 * The position of a MIDI message setting in its choices (off, receive, send): bit 0 receives,
	 * bit 4 sends.
	 */
	static int midiPositionForData(byte data)
	{
		// The send bit wins: data 17 has both bits and gives 2, data 1 gives 1, and data 0 gives
		// 0.
		return ((data & 16) == 16) ? 2 : (data & 1);
	}

	/**
	 * The port choices: the given entries, then the 16 ports.
	 */
	private static String[] portNames(String[] first)
	{
		// For example, given All ports it returns 17 entries: All ports, then Port 1 to Port 16.
		return withNumbered(first, "Port ");
	}

	/**
	 * Info: the version and audio status, kept current while the page shows, and the graphics set up.
	 */
	void setupTab8(View view, SharedPreferences prefs)
	{
		LinearLayout column = (LinearLayout) view;
		TextView status = new TextView(activity2);
		column.addView(status);
		LinearLayout statusLayout = new LinearLayout(activity2);
		column.addView(statusLayout);
		// the status line shows on a double tap of the audio status
		statusLayout.setVisibility(View.GONE);
		status.setOnClickListener(new ClickRateLimitListener(this, statusLayout));
		// The version text is posted to the view's queue, so it is written once the view is
		// attached; the same runnable is also handed to the retry listener.
		VersionTextRunnable version = new VersionTextRunnable(this, status, getResources());
		status.post(version);
		// Tickers from an earlier building of this page are stopped first, so rebuilding never
		// leaves two pairs running.
		stopStatusUpdates();
		// Both tickers get an interval of 1000 and a thread priority one above
		// Thread.MIN_PRIORITY.
		versionTimer = new Ticker(1000, Thread.MIN_PRIORITY + 1, new PostRetryListener(this, status, version), true);
		statusTimer = new Ticker(1000, Thread.MIN_PRIORITY + 1, new DelayedLayoutCallback(this, statusLayout, new LayoutPostRunnable(this, statusLayout)), true);

		// the graphics the start set up; a double tap on them offers their choices: the class of
		// images (forcedDensity, -1 to 3) and how they are sampled (sampleSizeMode -1, 1 or 2),
		// read at the next start, and the GPU use (mode 0 to 2)
		String[] classes = { "Auto", "xxhires", "xhires", "hires", "midres" };
		String[] cacheModes = { "Auto", "Sample size 1", "Sample size 2" };
		String[] gpuModes = { "Auto", "On", "Off" };
		LinearLayout graphics = new LinearLayout(activity2);
		graphics.setOrientation(LinearLayout.VERTICAL);
		// A forcedDensity of -1 maps to Auto at index 0, so each class value is shifted by one; a
		// sampleSizeMode of -1 is clamped to index 0, Auto.
		addValueRow(graphics, "Graphics class", classes[DrawableLoader.forcedDensity + 1], ViewIds.graphicsClassValue, ViewIds.graphicsClassSpinner);
		addValueRow(graphics, "Graphics cache mode", cacheModes[Math.max(0, DrawableLoader.sampleSizeMode)], ViewIds.graphicsCacheModeValue,
		            ViewIds.graphicsCacheModeSpinner);
		graphics.setOnClickListener(new GraphicsClickListener(this, column, classes, prefs, cacheModes, graphics));
		column.addView(graphics);
		LinearLayout gpu = new LinearLayout(activity2);
		// The GPU mode indexes gpuModes directly: 0 Auto, 1 On, 2 Off.
		addValueRow(gpu, "GPU usage", gpuModes[AppState.getCurrentMode()], ViewIds.gpuUsageValue, ViewIds.gpuUsageSpinner);
		gpu.setOnClickListener(new GpuUsageClickListener(this, column, gpuModes, prefs, gpu));
		column.addView(gpu);
	}

	/**
	 * A setting shown as its value beside its label, with its choice hidden in place of the value.
	 */
	private void addValueRow(LinearLayout parent, String label, String value, int valueId, int spinnerId)
	{
		LinearLayout row = new LinearLayout(activity2);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(44);
		TextView text = new TextView(activity2);
		text.setText(label);
		// Label, value and hidden spinner share the row in equal thirds through zero width and
		// weight 1; the ids let the value and the spinner be found in the row later.
		row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView valueText = new TextView(activity2);
		valueText.setId(valueId);
		valueText.setText(value);
		row.addView(valueText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Spinner spinner = new CustomSpinner(activity2);
		spinner.setId(spinnerId);
		spinner.setVisibility(View.GONE);
		spinner.setMinimumHeight(44);
		row.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addCheck(LinearLayout column, String label, boolean checked, android.widget.CompoundButton.OnCheckedChangeListener listener)
	{
		// The change listener is attached after the initial setChecked, so building the box does
		// not fire it; later it fires on every change of the state, including ones made from code.
		addCheck(column, label, checked).setOnCheckedChangeListener(listener);
	}

	/**
	 * A check box whose click listener reads its state.
	 */
	private void addCheck(LinearLayout column, String label, boolean checked, View.OnClickListener listener)
	{
		addCheck(column, label, checked).setOnClickListener(listener);
	}

	private CheckBox addCheck(LinearLayout column, String label, boolean checked)
	{
		// The state is set before any listener is attached, so building the box never calls a
		// listener.
		CheckBox box = new CheckBox(activity2);
		box.setText(label);
		box.setChecked(checked);
		column.addView(box);
		return box;
	}

	/**
	 * A setting that is off or on, as two choices under its label.
	 */
	private void addChoice(LinearLayout column, String label, String offLabel, String onLabel, boolean on, View.OnClickListener offListener,
	                       View.OnClickListener onListener)
	{
		TextView text = new TextView(activity2);
		text.setText(label);
		column.addView(text);
		RadioGroup group = new RadioGroup(activity2);
		group.setOrientation(LinearLayout.HORIZONTAL);
		RadioButton off = new RadioButton(activity2);
		off.setText(offLabel);
		off.setOnClickListener(offListener);
		RadioButton onButton = new RadioButton(activity2);
		onButton.setText(onLabel);
		onButton.setOnClickListener(onListener);
		group.addView(off);
		group.addView(onButton);
		// Checking through the group does not call the buttons' click listeners; only a tap does.
		group.check(on ? onButton.getId() : off.getId());
		column.addView(group);
	}

	private CustomButton addButton(LinearLayout parent, String text, View.OnClickListener listener)
	{
		CustomButton button = dialogButton(text);
		button.setOnClickListener(listener);
		parent.addView(button);
		return button;
	}

	private Spinner addSpinner(LinearLayout column, String label, String[] entries, int selection)
	{
		// the label beside its choice, which gets a finger's height
		LinearLayout row = new LinearLayout(activity2);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		TextView text = new TextView(activity2);
		text.setText(label);
		row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Spinner spinner = new CustomSpinner(activity2);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Clamps the selection into the list, so -1 or a stored value past the end selects the
		// nearest end; with no entries it asks for position 0.
		spinner.setSelection(Math.max(0, Math.min(selection, entries.length - 1)));
		spinner.setMinimumHeight(44);
		row.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		column.addView(row);
		return spinner;
	}

	private void addCounter(LinearLayout column, String label, int value, int which)
	{
		LinearLayout row = new LinearLayout(activity2);
		TextView text = new TextView(activity2);
		text.setText(label);
		TextView valueLabel = new TextView(activity2);
		valueLabel.setText(String.valueOf(value));
		CustomButton minus = dialogButton("-");
		CustomButton plus = dialogButton("+");
		// which picks the listener pair, as refreshTab4 passes it: 0 sequencer tracks, 1 synth
		// tracks, any other value synth voices.
		switch (which)
		{
			case 0:
				minus.setOnClickListener(new LowerFirstCounterListener(this, valueLabel));
				plus.setOnClickListener(new RaiseFirstCounterListener(this, valueLabel));
				break;
			case 1:
				minus.setOnClickListener(new LowerSecondCounterListener(this, valueLabel));
				plus.setOnClickListener(new RaiseSecondCounterListener(this, valueLabel));
				break;
			default:
				minus.setOnClickListener(new LowerSynthVoiceCountListener(this, valueLabel));
				plus.setOnClickListener(new SynthVoiceLimitListener(this, PreferenceManager.getDefaultSharedPreferences(activity2), valueLabel));
				break;
		}
		row.addView(text);
		row.addView(minus);
		row.addView(valueLabel);
		row.addView(plus);
		column.addView(row);
	}

	void showInfo(String text)
	{
		// The message dialog is not kept in any field, so nothing here can dismiss it later.
		new MessageDialogBuilder(activity2)
			.setIcon(DrawableIds.dialogIcon)
			.setMessage(text)
			.setPositiveButton(getResources().getString(R.string.ok), NO_OP_LISTENER)
			.show();
	}

	// ---------------------------------------------------------------------------------------
	// the status line

	void updateStatusLayout(LinearLayout layout)
	{
		// The text view is created on the first update only and reused afterwards; the line names
		// the app and the audio system the audio runs on, falling back to the first entry when the
		// system is unknown.
		if (layout.getChildCount() == 0)
		{
			layout.addView(new TextView(activity2));
		}
		((TextView) layout.getChildAt(0)).setText(AppState.defaultName + " | " + audioSystemNames[Math.max(0, indexOfSystem(BaseAudioThread.modeDefault))]);
	}

	private static int indexOfSystem(int system)
	{
		// Linear search over the four systems; it returns -1 when the system is absent, which
		// callers clamp to 0.
		for (int i = 0; i < audioSystems.length; i++)
		{
			if (audioSystems[i] == system)
			{
				return i;
			}
		}
		return -1;
	}

	void stopStatusUpdates()
	{
		if (statusTimer != null)
		{
			// Each ticker is stopped and dropped, so setupTab8 can start fresh ones.
			statusTimer.stop();
			statusTimer = null;
		}
		if (versionTimer != null)
		{
			versionTimer.stop();
			versionTimer = null;
		}
	}

	/**
	 * The settings view never came up: nothing is polled for it any more.
	 */
	void onRetryExhausted()
	{
		stopStatusUpdates();
	}

	// ---------------------------------------------------------------------------------------
	// what the settings change; most of it takes effect at the next start

	boolean reloadState()
	{
		// True when the design changed since show(); while uiSettingOnOpen is still null, before
		// any show(), it is always true.
		return !currentUiSetting().equals(uiSettingOnOpen);
	}

	void reload(boolean force)
	{
		// The dialog field is cleared first so a later show() can open again, even when an audio
		// restart ends the screen.
		dialog = null;
		// An audio restart comes first: the app starts again from its init, and the graphics
		// reload is not reached.
		if (isAudioRestartDue())
		{
			restartAudio();
			return;
		}
		activity2.reloadGraphics(force);
	}

	@Override
	public void refresh()
	{
		// The same order as reload: clear the dialog, restart when the audio settings changed, and
		// otherwise refresh the base screen.
		dialog = null;
		if (isAudioRestartDue())
		{
			restartAudio();
			return;
		}
		super.refresh();
	}

	/**
	 * The audio system, latency level or sample rate chosen differs from the one the audio was
	 * opened with.
	 */
	boolean isAudioRestartDue()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);
		// Each stored value defaults to the running one, so an unset preference never asks for a
		// restart; a stored initSampleRate of 48000 against an output of 44100 does.
		return prefs.getInt("audioSystem", BaseAudioThread.modeDefault) != BaseAudioThread.modeDefault
			|| prefs.getInt("audioLatencyLevel", BaseAudioThread.latencyMode) != BaseAudioThread.latencyMode
			|| prefs.getInt("initSampleRate", BaseAudioThread.outputSampleRate) != BaseAudioThread.outputSampleRate;
	}

	/**
	 * Starts the app again from its init, which opens the audio as chosen: the screen finishes
	 * without ending the process and hands over to the home activity.
	 */
	void restartAudio()
	{
		activity2.returnHome = true;
		activity2.finishSuper();
	}

	int audioSystemFor(int position)
	{
		// The inverse of indexOfSystem: position 2 gives system 0; a position outside 0 to 3
		// throws.
		return audioSystems[position];
	}

	/**
	 * The new audio system is opened when the settings close.
	 */
	void refreshAudioSystem(View controlView, SharedPreferences prefs)
	{
		// Only informs the user; the message gets the app name.
		showInfo(getResources().getString(R.string.restartNeededMessage, AppState.defaultName));
	}

	void setLatency(int ms)
	{
		// The compensation goes to the engine right away and is also stored under
		// displayLatencyComp.
		StepSequencer.setGlobalTime(ms);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity2).edit();
		editor.putInt("displayLatencyComp", ms);
		editor.commit();
	}

	private int stepCount(String key, int current, int min, int max, int delta)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);
		// Adds delta to the stored value, or to current when none is stored, and clamps the result
		// to min..max before storing it; raising nrOfSynthTracks from 16 stores 16 again. Only the
		// stored count moves; the running engine is not changed.
		int value = Math.max(min, Math.min(max, prefs.getInt(key, current) + delta));
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
		return value;
	}

	int raiseFirstCounter()
	{
		// Sequencer tracks range from 6 to StepSequencer.maxSteps.
		return stepCount("nrOfSequencerTracks", StepSequencer.defaultVoiceCount, 6, StepSequencer.maxSteps, 1);
	}

	int lowerFirstCounter()
	{
		return stepCount("nrOfSequencerTracks", StepSequencer.defaultVoiceCount, 6, StepSequencer.maxSteps, -1);
	}

	int raiseSecondCounter()
	{
		// Synth tracks range from 1 to 16.
		return stepCount("nrOfSynthTracks", StepSequencer.trackCount, 1, 16, 1);
	}

	int lowerSecondCounter()
	{
		return stepCount("nrOfSynthTracks", StepSequencer.trackCount, 1, 16, -1);
	}

	int raiseSynthVoiceCount()
	{
		// Synth voices range from 2 to 12.
		return stepCount("nrOfSynthVoices", StepSequencer.patternCount, 2, 12, 1);
	}

	int lowerSynthVoiceCount()
	{
		return stepCount("nrOfSynthVoices", StepSequencer.patternCount, 2, 12, -1);
	}

	/**
	 * MIDI clock choice by position: 0 off, 1 receive (bit 0), 2 send (bit 4, 0x10), 3 both.
	 */
	byte midiDataForPosition(int position)
	{
		// Bit 0 of the position stays bit 0, and bit 1 moves to bit 4: position 2 gives 2 << 3 =
		// 16, position 3 gives 17; for positions 0 to 2 this is the inverse of
		// midiPositionForData.
		return (byte) ((position & 1) | (position & 2) << 3);
	}

	/**
	 * MIDI input port by position; the first position is all ports (-1).
	 */
	int inCabForPosition(int position)
	{
		return position - 1;
	}

	/**
	 * MIDI output port by position: none (-2), all ports (-1), then the ports from 0.
	 */
	int outCabForPosition(int position)
	{
		return position - 2;
	}

	// ---------------------------------------------------------------------------------------
	// MIDI mappings

	int mappingTypeLabel(int type)
	{
		return mappingLabels[type];
	}

	void saveMappings(int type)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity2).edit();
		// The whole mapping of the type is serialized into one string preference under
		// mappingKeys[type].
		editor.putString(mappingKeys[type], mappings[type].serialize());
		editor.commit();
	}

	/**
	 * The actions of a mapping with the key or controller each is mapped to; the key mapping
	 * (type 1) maps notes, the others controllers.
	 */
	void refreshMappingList(ListView list, int type)
	{
		// A null list does nothing.
		if (list != null)
		{
			KeyMap mapping = mappings[type];
			String[] names = mapping.getNames();
			// A new adapter on each call rebuilds every row from the mapping; names goes in twice,
			// as the adapter's two string arrays.
			list.setAdapter(new MidiValueAdapter(this, activity2, LayoutIds.twoLineItem, names, names, type, mapping.getOrder(), getResources(), mapping));
		}
	}

	/**
	 * The mappings of a type, with their clear and default actions; a tap on an action edits it.
	 */
	void openSection(int type)
	{
		Resources res = getResources();
		LinearLayout column = new LinearLayout(activity2);
		column.setOrientation(LinearLayout.VERTICAL);
		ListView mappingList = new ListView(activity2);
		// The list is filled before its click listener is set; the click listener and both buttons
		// get the mapping's type and the list.
		refreshMappingList(mappingList, type);
		mappingList.setOnItemClickListener(new CabItemClickListener(this, mappings[type], type, mappingList));
		LinearLayout buttons = new LinearLayout(activity2);
		CustomButton clear = dialogButton(res.getString(StringIds.clearAll));
		clear.setOnClickListener(new ClearConfirmClickListener2(this, res, type, mappings[type], mappingList));
		CustomButton defaults = dialogButton(res.getString(StringIds.resetToDefaults));
		defaults.setOnClickListener(new ConfirmDialogClickListener(this, res, type, mappingList));
		buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(defaults, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		column.addView(buttons);
		// The list takes the remaining height under the buttons through weight 1.
		column.addView(mappingList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		// Kept in pendingDialog, replacing any earlier one; its cancel listener gets this panel.
		pendingDialog = new MessageDialogBuilder(activity2)
			.setTitle(res.getString(mappingLabels[type]))
			.setView(column)
			.setPositiveButton(res.getString(R.string.ok), NO_OP_LISTENER)
			.create();
		pendingDialog.setOnCancelListener(new DialogCancelListener(this));
		pendingDialog.show();
	}

	/**
	 * Maps an action (slot) of a mapping to a key or controller: chosen from the list, or
	 * learned from the next note (key mapping) or controller that comes in.
	 */
	void editMapping(int slot, int type, ListView list)
	{
		Resources res = getResources();
		KeyMap mapping = mappings[type];
		int key = mapping.getKey(slot);
		LinearLayout column = new LinearLayout(activity2);
		column.setOrientation(LinearLayout.VERTICAL);
		TextView idleLabel = new TextView(activity2);
		idleLabel.setText(mapping.getLabel(slot));
		TextView learningLabel = new TextView(activity2);
		learningLabel.setText((type == 1) ? "Play a note ..." : "Move a controller ...");
		learningLabel.setVisibility(View.GONE);
		// 129 entries: Off at 0, then keys 0 to 127 at positions 1 to 128, so a key's position is
		// the key plus one.
		String[] keys = new String[129];
		keys[0] = "Off";
		for (int k = 0; k < 128; k++)
		{
			keys[k + 1] = formatKey(k, type, res);
		}
		Spinner spinner = new CustomSpinner(activity2);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, keys);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Key -1 selects Off; key 60 selects position 61.
		spinner.setSelection(key + 1);
		spinner.setMinimumHeight(44);
		LinearLayout buttons = new LinearLayout(activity2);
		CustomButton learn = dialogButton("Learn");
		CustomButton off = dialogButton("Off");
		off.setOnClickListener(new ResetSpinnerClickListener(this, spinner));
		Button ok = new Button(activity2);
		ok.setText(res.getString(R.string.ok));
		buttons.addView(learn);
		buttons.addView(off);
		buttons.addView(ok);
		column.addView(idleLabel);
		column.addView(learningLabel);
		column.addView(spinner);
		column.addView(buttons);

		// The dialog has no builder buttons; the OK button inside the content is handed the dialog
		// instead.
		AlertDialog dialog = new MessageDialogBuilder(activity2)
			.setTitle(res.getString(mappingLabels[type]))
			.setView(column)
			.create();
		// a cancel also ends a learning that is still waiting
		dialog.setOnCancelListener(new ListDialogCancelListener(this));
		// Kept in listDialog, replacing any earlier mapping editor.
		listDialog = dialog;
		// The learn button shares the handler built with all the controls and the original key;
		// the spinner and OK listeners are also given key.
		ModeSwitchHandler learned = new ModeSwitchHandler(this, spinner, idleLabel, learningLabel, learn, off, ok, key);
		learn.setOnClickListener(new MidiLearnClickListener2(this, type, learned, idleLabel, learningLabel, spinner, learn, off, ok));
		spinner.setOnItemSelectedListener(new EnableOnChangeListener(this, ok, key));
		ok.setOnClickListener(new MidiChoiceConfirmListener(this, spinner, key, mapping, slot, type, list, dialog));
		dialog.show();
	}

	// ---------------------------------------------------------------------------------------
	// MIDI routing: row 0 the global messages, row 1 the drum tracks, row 2 the synth tracks; in
	// a row of tracks, column -1 is the selected track and the columns from 0 each track. A
	// routing is a MIDI channel (data: none -2, all -1, then the channels from 0), the port it
	// comes in on (channel) and the port it goes out to (key: default -3, none -2, all -1, then
	// the ports from 0)

	Dialog clearDialog = null;
	/**
	 * listDialog holds the mapping editor and selectDialog the routing editor; each opening
	 * replaces the previous one.
	 */
	Dialog listDialog = null;
	Dialog selectDialog = null;

	static final String[] routingTitles = { "Global MIDI routing", "Drum track MIDI routing", "Synth track MIDI routing" };
	/**
	 * channelNames has two fixed entries, so dataPosition adds 2; the port lists have three, so
	 * channelPosition and keyPosition add 3.
	 */
	static final String[] channelNames = withNumbered(new String[] { "No channel", "All channels" }, "Channel ");
	static final String[] inPortNames = withNumbered(new String[] { "Default input", "No input", "All inputs" }, "Input port ");
	static final String[] outPortNames = withNumbered(new String[] { "Default output", "No output", "All outputs" }, "Output port ");

	/**
	 * The given entries, then 16 numbered ones.
	 */
	private static String[] withNumbered(String[] first, String name)
	{
		// The numbering shown starts at 1 while the values start at 0: Channel 1 is data 0 at
		// position 2, and Input port 1 is channel 0 at position 3.
		String[] names = new String[first.length + 16];
		System.arraycopy(first, 0, names, 0, first.length);
		for (int i = 0; i < 16; i++)
		{
			names[first.length + i] = name + (i + 1);
		}
		return names;
	}

	int dataPosition(int value)
	{
		return value + 2;
	}

	int channelPosition(int value)
	{
		return value + 3;
	}

	int keyPosition(int value)
	{
		return value + 3;
	}

	int dataValue(int position)
	{
		// The inverse of dataPosition: position 0 gives -2, no channel.
		return position - 2;
	}

	int channelValue(int position)
	{
		return position - 3;
	}

	int keyValue(int position)
	{
		return position - 3;
	}

	/**
	 * The routing of a row and column, as the engine holds it.
	 */
	static MidiFilter filterAt(int row, int column)
	{
		// Row 0 ignores the column; rows 1 and 2 take column -1 as the selected track and other
		// columns as indexes into the per-track arrays, which throw past their length.
		if (row == 0)
		{
			return StepSequencer.trackStep;
		}
		if (row == 1)
		{
			return (column < 0) ? StepSequencer.patternStep : StepSequencer.patternSteps[column];
		}
		return (column < 0) ? StepSequencer.voiceSteps : StepSequencer.trackSteps[column];
	}

	/**
	 * The suffix of the preferences the start reads the routing of a row and column from.
	 */
	static String filterKey(int row, int column)
	{
		if (row == 0)
		{
			return "Global";
		}
		String name = (row == 1) ? "DrumTrack" : "SynthTrack";
		// Row 2 column 3 gives SynthTrack_3, and row 1 column -1 gives SelDrumTrack; copyFilter
		// puts midiCh, midiInCab and midiOutCab in front of these.
		return (column < 0) ? "Sel" + name : name + "_" + column;
	}

	/**
	 * The tracks of a row of tracks.
	 */
	static int trackCountOf(int row)
	{
		// The configured count is capped by the length of the array the engine holds, so every
		// listed track has a filter filterAt can reach.
		return (row == 1) ? Math.min(StepSequencer.defaultVoiceCount, StepSequencer.patternSteps.length)
			: Math.min(StepSequencer.trackCount, StepSequencer.trackSteps.length);
	}

	/**
	 * The routing of the tracks of a row: the selected track, then each track; a tap edits one.
	 */
	void openPage(int row)
	{
		Resources res = getResources();
		String name = (row == 1) ? "Drum track " : "Synth track ";
		// One more entry than there are tracks: Selected track first, then the tracks numbered
		// from 1.
		String[] names = new String[trackCountOf(row) + 1];
		names[0] = "Selected track";
		for (int i = 1; i < names.length; i++)
		{
			names[i] = name + i;
		}
		LinearLayout column = new LinearLayout(activity2);
		column.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(activity2);
		list.setAdapter(new TwoLineItemAdapter(this, activity2, LayoutIds.twoLineItem, names, names, row, res));
		list.setOnItemClickListener(new ListRowClickListener(this, row, list));
		addButton(column, res.getString(StringIds.clearTitle), new ClearConfirmClickListener(this, res, row, list));
		column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		// Kept in clearDialog, replacing any earlier routing page; the clear button and the row
		// click listener are both handed the list.
		clearDialog = new MessageDialogBuilder(activity2)
			.setTitle(routingTitles[row])
			.setView(column)
			.setPositiveButton(res.getString(R.string.ok), NO_OP_LISTENER)
			.create();
		clearDialog.setOnCancelListener(new DialogDismissListener(this));
		clearDialog.show();
	}

	/**
	 * Edits the routing of a row and column: the channel and the ports are chosen, or learned from
	 * the next note or controller that comes in; OK keeps them.
	 */
	void showMappingDialog(int row, int column, ListView list)
	{
		Resources res = getResources();
		MidiFilter current = filterAt(row, column);
		// Edits go to a copy; current, the engine's own filter, is left as it is here.
		MidiFilter edited = new MidiFilter();
		edited.copyFrom(current);
		LinearLayout view = new LinearLayout(activity2);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView idleLabel = new TextView(activity2);
		idleLabel.setText("Channel, input port and output port");
		TextView learningLabel = new TextView(activity2);
		learningLabel.setText("Play a note or move a controller ...");
		learningLabel.setVisibility(View.GONE);
		view.addView(idleLabel);
		view.addView(learningLabel);
		// Each spinner starts at the copy's value shifted into its list: data -1 is position 1,
		// All channels; input port 0 is position 3, Input port 1.
		Spinner channels = addSpinner(view, "Channel", channelNames, dataPosition(edited.data));
		Spinner ins = addSpinner(view, "Input port", inPortNames, channelPosition(edited.channel));
		Spinner outs = addSpinner(view, "Output port", outPortNames, keyPosition(edited.key));
		// The output choice is greyed out while the channel is All channels, data -1.
		outs.setEnabled(edited.data != -1);
		LinearLayout buttons = new LinearLayout(activity2);
		// Learn starts without a listener; it gets one below, once the handler exists.
		CustomButton learn = addButton(buttons, "Learn", null);
		CustomButton reset = addButton(buttons, "Reset", new ResetSpinnersListener(this, channels, ins, outs));
		Button ok = new Button(activity2);
		ok.setText(res.getString(R.string.ok));
		// OK starts disabled; the spinner listeners are handed it together with current.
		ok.setEnabled(false);
		buttons.addView(ok);
		view.addView(buttons);

		AlertDialog dialog = new MessageDialogBuilder(activity2)
			.setTitle(routingTitles[row])
			.setView(view)
			.create();
		// a cancel also ends a learning that is still waiting
		dialog.setOnCancelListener(new SettingsCancelListener(this));
		// Kept in selectDialog, replacing any earlier routing editor.
		selectDialog = dialog;
		MidiStateHandler learned = new MidiStateHandler(this, edited, channels, ins, outs, idleLabel, learningLabel, learn, reset, ok, current);
		learn.setOnClickListener(new MidiLearnClickListener(this, learned, idleLabel, learningLabel, channels, ins, outs, learn, reset, ok));
		channels.setOnItemSelectedListener(new DependentSpinnerListener(this, edited, channels, ok, current, outs));
		ins.setOnItemSelectedListener(new ChannelSpinnerListener(this, edited, ins, ok, current));
		outs.setOnItemSelectedListener(new KeySpinnerListener(this, edited, outs, ok, current));
		ok.setOnClickListener(new ConfirmSpinnerSelectionListener(this, edited, channels, ins, outs, row, column, list, dialog));
		dialog.show();
	}

	/**
	 * A mapped key for the lists: a note (kind 1) or a controller, or a dash when unmapped.
	 */
	static String formatKey(int key, int kind, Resources resources)
	{
		// Any negative key shows a dash; otherwise, for key 60, kind 1 gives Note 60 and any other
		// kind gives CC 60.
		if (key < 0)
		{
			return "-";
		}
		return ((kind == 1) ? "Note " : "CC ") + key;
	}

	/**
	 * The routing of a row and column for its list: channel, input port and output port.
	 */
	String formatValue(int row, int column, Resources resources)
	{
		MidiFilter filter = filterAt(row, column);
		// Data -1, channel -3 and key -3 read as All channels, Default input, Default output.
		return channelNames[dataPosition(filter.data)] + ", " + inPortNames[channelPosition(filter.channel)] + ", " + outPortNames[keyPosition(filter.key)];
	}

	int labelResId(int row)
	{
		// Row 0 is global, row 1 drum tracks, any other row synth tracks.
		return (row == 0) ? R.string.midiRowGlobal : (row == 1) ? R.string.midiRowDrumTracks : R.string.midiRowSynthTracks;
	}

	/**
	 * Sets the routing of a row and column and stores it as the next start reads it.
	 */
	void setFilter(int row, int column, MidiFilter filter)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity2).edit();
		// The engine's filter object is updated in place, so every holder of that object sees the
		// new values, and the same values are committed to the preferences.
		copyFilter(filter, filterAt(row, column), filterKey(row, column), editor);
		editor.commit();
	}

	private static void copyFilter(MidiFilter source, MidiFilter target, String suffix, SharedPreferences.Editor editor)
	{
		// data, channel and key are stored under midiCh, midiInCab and midiOutCab plus the suffix,
		// for example midiChGlobal.
		target.data = source.data;
		target.channel = source.channel;
		target.key = source.key;
		editor.putInt("midiCh" + suffix, target.data);
		editor.putInt("midiInCab" + suffix, target.channel);
		editor.putInt("midiOutCab" + suffix, target.key);
	}

	void handleListSelection(int row, int column, ListView list)
	{
		showMappingDialog(row, column, list);
	}

	void refreshListRow(ListView list, int row)
	{
		if (list != null)
		{
			// Redraws every visible row of the list.
			list.invalidateViews();
		}
	}

	/**
	 * A mapping of the type changed: its list shows it.
	 */
	void refreshRowView(ListView list, int type)
	{
		refreshMappingList(list, type);
	}

	/**
	 * A mapping of the type changed: it is stored as the next start reads it.
	 */
	void refreshRowLabel(int type)
	{
		saveMappings(type);
	}
}
