/*
 * Reads the default SharedPreferences into static fields of many UI, audio and sequencer classes,
 * builds the audio output and input engines, drives a splash progress bar, and handles the
 * permission prompt and a hard shutdown. Most state lives in shared statics such as AppState,
 * AudioSession, StepSequencer and ModulationPanel rather than in the activity. loadPreferences
 * must run before loadSequencerPrefs, initAudio and initAblLink, because it alone creates the
 * ModulationPanel held in sequencer, which those methods dereference. initSplash must run before
 * any progress method, since they all use splashProgressBar. finish undoes the static setup and
 * then ends the whole process.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.AbsHorizontalSeekBar;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.android.common.util.PermissionRequest;
import com.jalvilix.android.common.util.ProgressDrawables;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.HorizontalLabelBox;
import com.jalvilix.android.common.view.VerticalLabelBox;
import com.jalvilix.android.common.xypad.AbsXyPad;
import com.jalvilix.audio.AaudioAudioThread;
import com.jalvilix.audio.AudioInputThread;
import com.jalvilix.audio.AudioTrackException;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.ClockSource;
import com.jalvilix.audio.DynamicLatencyAudioThread;
import com.jalvilix.audio.FrameSource;
import com.jalvilix.audio.OpenSlesAudioThread;
import com.jalvilix.audio.arpeggio.ArpeggioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioRenderer;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.math.AudioStatusReport;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.library.StorageException;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.core.arrays.AppSettings;
import com.jalvilix.timing.Sleeper;
import com.jalvilix.time.DataModel;
import com.jalvilix.timing.Ticker;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;

import java.io.File;

/**
 * Abstract base for the startup screen. Subclasses supply setupUi and setupData, and the
 * constructor creates the handler and its runnables so they exist before onCreate runs.
 */
public abstract class BaseInitActivity extends Activity {
    /**
     * The handler is shared by all four runnables. hideSystemUiRunnable is posted when the window
     * gains focus, and each failure runnable is posted from initAudio when its matching audio
     * system fails to start.
     */
    Handler handler; Runnable hideSystemUiRunnable, openSlesFailedRunnable, javaAudioFailedRunnable, aaudioFailedRunnable;

    /**
     * Assigned only in initSplash; every progress method reads its max and progress from this bar.
     */
    HorizontalProgressBar splashProgressBar;
    /**
     * Number of stepProgress calls meant to fill the bar; each step adds max / progressSteps.
     */
    private int progressSteps;

    /**
     * Created in loadPreferences and also published as AudioSession.panel, so both references
     * point at the same panel.
     */
    public ModulationPanel sequencer;

    /**
     * Stays null until initPermissionHelper runs; showPermissionDialog and
     * onRequestPermissionsResult both check for null before using it.
     */
    PermissionRequest permissionHelper;

    /**
     * The no-argument Handler attaches to the looper of the thread that constructs the activity,
     * so every runnable posted to it runs on that thread.
     */
    public BaseInitActivity() {
        handler = new Handler();
        hideSystemUiRunnable = new ImmersiveModeRunnable(this);
        openSlesFailedRunnable = new OpenSlFailureRunnable(this);
        javaAudioFailedRunnable = new AudioTrackFailureRunnable(this);
        aaudioFailedRunnable = new AAudioFailureRunnable(this);
        permissionHelper = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on API 19 and later, and only when focus is gained, the runnable is posted rather
        // than run inline, so it runs after this callback has returned.
        if (Build.VERSION.SDK_INT >= 19) {
            if (hasFocus) {
                handler.post(hideSystemUiRunnable);
            }
        }
    }

    /**
     * Called from onCreate. On API 19 and later it registers UiVisibilityListener on the decor
     * view; on older versions it does nothing.
     */
    public void installSystemUiListener() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        }
    }

    /**
     * Forwards id and message to the application's createAds. Unlike reportStatus and reportFlag,
     * any exception here, including a failed cast in getGstApp, reaches the caller.
     */
    protected void logEvent(String id, String message) {
        final GstBaseApplication app = getGstApp();
        app.createAds(id, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installSystemUiListener();
    }

    /**
     * Inflates the init layout without a parent and measures the display. When DisplayInfo reports
     * an aspect adjustment, it pads left and right by leftInset and top and bottom by topInset,
     * and paints black behind the padding.
     */
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(LayoutIds.initScreen, null);
        DisplayInfo.measure(this);
        if (DisplayInfo.aspectAdjusted) {
            view.setPadding(DisplayInfo.leftInset, DisplayInfo.topInset, DisplayInfo.leftInset, DisplayInfo.topInset);
            view.setBackgroundColor(Color.BLACK);
        }
        return view;
    }

    /**
     * The cast throws ClassCastException if the application object is not a GstBaseApplication.
     */
    protected GstBaseApplication getGstApp() {
        return (GstBaseApplication)getApplication();
    }

    /**
     * Every exception is swallowed, including a failed cast, so a logging failure never interrupts
     * startup.
     */
    protected void reportStatus(String cat, String act, CharSequence txt) {
        try {
            GstBaseApplication app = getGstApp();
            app.onEventLogged(cat, act, txt);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as reportStatus: onSettingChanged is called and any exception is ignored.
     */
    public void reportFlag(String txt, boolean flg) {
        try {
            GstBaseApplication app = getGstApp();
            app.onSettingChanged(txt, flg);
        } catch (Exception e) {
        }
    }

    // settings, prefs and globals
    protected void loadPreferences(String appName, String supportEmail, int maxSteps, int maxVoices, boolean autoLoadHarmony) {
        // Works on copies of the default color tables, so the SettingsPanel defaults stay
        // unchanged while preferences overwrite the copies. If the try block below fails early,
        // the copies still hold the defaults when they are pushed into AppState.
        int[] labelColors = AppSettings.copyColors(SettingsPanel.defaultLabelColors);
        int[] topColors = AppSettings.copyColors(SettingsPanel.defaultTopColors);
        int[] midColors = AppSettings.copyColors(SettingsPanel.defaultMidColors);
        int[] btmColors = AppSettings.copyColors(SettingsPanel.defaultBottomColors);
        int[] brdColors = AppSettings.copyColors(SettingsPanel.defaultBorderColors);
        int[] txtColors = AppSettings.copyColors(SettingsPanel.defaultTextColors);
        int[] selColors = AppSettings.copyColors(SettingsPanel.defaultHighlightColors);

        // A scratch int reused for both int preferences and booleans mapped to 1 or 0.
        int flag;
        // A stored value of the wrong type makes a SharedPreferences getter throw
        // ClassCastException. That ends this whole block, so every later static in it keeps its
        // previous value.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            flag = prefs.getInt("portraitMainViewPos", PanelSwitcher.getLayoutMode());
            PanelSwitcher.setLayoutMode(flag);

            flag = prefs.getInt("designId:5", SettingsPanel.defaultDesignId);
            DrawableLoader.skinVariant = flag;
            flag = prefs.getBoolean("invertedScheme:5", SettingsPanel.defaultInvertedScheme) ? 1 : 0;
            DrawableLoader.grayscale = (flag == 1);
            // bg picture
            String path = prefs.getString("bgImagePath:5", SettingsPanel.defaultBgImagePath);
            // A null path or the literal string "NULL" clears the background cache instead of
            // setting a path.
            if (path != null && !path.equals("NULL")) {
                DrawableCache.setBackgroundPath(path);
            } else {
                DrawableCache.reset();
            }
            flag = prefs.getInt("bgFilterColorAdd:5", SettingsPanel.defaultBgFilterColor);
            DrawableCache.setFilterColor(flag);
            // colors
            for (int i=0; i<3; i++) {
                // Only the first three entries of each color table are read from preferences, one
                // key per index.
                labelColors[i] = prefs.getInt(SettingsPanel.labelColorKeys[i], labelColors[i]);
            }
            for (int i=0; i<3; i++) {
                topColors[i] = prefs.getInt(SettingsPanel.topColorKeys[i], topColors[i]);
                midColors[i] = prefs.getInt(SettingsPanel.midColorKeys[i], midColors[i]);
                btmColors[i] = prefs.getInt(SettingsPanel.bottomColorKeys[i], btmColors[i]);
                brdColors[i] = prefs.getInt(SettingsPanel.borderColorKeys[i], brdColors[i]);
                txtColors[i] = prefs.getInt(SettingsPanel.textColorKeys[i], txtColors[i]);
            }
            // Six highlight colors are read. The switch then adjusts some of them, but only while
            // highlight 0 is black.
            for (int i=0; i<6; i++) {
                selColors[i] = prefs.getInt(SettingsPanel.highlightColorKeys[i], selColors[i]);
                // Because the loop reads index i before the switch, each case tests the freshly
                // loaded value. Example: if highlight 0 is black and entry 1 is stored as
                // -1250068, it becomes -2302756. Entries 4 and 5 are replaced only while they
                // still equal their defaults.
                switch (i) {
                    case 1: if (selColors[0] == Color.BLACK && selColors[i] == -1250068) selColors[i] = -2302756; break;
                    case 2: if (selColors[0] == Color.BLACK && selColors[i] == -2302756) selColors[i] = Color.LTGRAY; break;
                    case 4: if (selColors[0] == Color.BLACK && selColors[i] == SettingsPanel.defaultHighlightColors[i]) selColors[i] = -1250068; break;
                    case 5: if (selColors[0] == Color.BLACK && selColors[i] == SettingsPanel.defaultHighlightColors[i]) selColors[i] = -2302756; break;
                    default: break;
                }
            }
            // fg colors
            flag = prefs.getInt("fgAlpha:5", SettingsPanel.defaultFgAlpha);
            // The chained assignment gives the vertical seek bar's maxAlpha and
            // DrawableLoader.alpha the same value.
            AbsVerticalSeekBar.maxAlpha = DrawableLoader.alpha = flag;
            flag = prefs.getInt("filterColorAdd:5", SettingsPanel.defaultFilterColor);
            DrawableLoader.setFilterColor(flag);
            // touch mode
            flag = prefs.getBoolean("fadersRelativeTouchPos", false) ? 1 : 0;
            // One boolean preference drives the touch mode of vertical and horizontal seek bars
            // and the XY pad together.
            AbsVerticalSeekBar.directTouch = (flag==1) ? true : false;
            AbsHorizontalSeekBar.directTouch = (flag==1) ? true : false;
            AbsXyPad.alternateTouchMode = (flag==1) ? true : false;
            // xy pad thumbs
            flag = prefs.getBoolean("rotatingXyPadThumbs", DeviceCapabilities.isFastDevice()) ? 1 : 0;
            AbsXyPad.autoFadeOnVisibility = (flag==1) ? true : false;
            // misc
            SoundFolders.keepBackups = prefs.getBoolean("autoBackupFiles", SoundFolders.keepBackups);
            SoundFolders.checkExists = prefs.getBoolean("usePackedFileFormats", SoundFolders.checkExists);
        } catch (Exception e) {
        }

        // get memory info, async obtaining and caching of available memory
        ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // getLargeMemoryClass reports megabytes. The same value feeds both the memory monitor and
        // AppState.setDeviceInfo.
        int memoryClass = am.getLargeMemoryClass();
        startMemoryMonitor(memoryClass);

        // reset
        AudioSession.reset();
        // These resets run after the first preference block but before the second one fills
        // AppState, so the AppState values set below are not wiped.
        AppState.reset();
        AblLinkManager.shutdown();

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Both graphics overrides default to -1 when the keys are absent.
            flag = prefs.getInt("graphicsClassOverride", -1);
            DrawableLoader.forcedDensity = flag;
            flag = prefs.getInt("graphicsCacheMode", -1);
            DrawableLoader.sampleSizeMode = flag;

            flag = prefs.getBoolean("isPortraitMode", false) ? 1 : 0;
            AppState.tabletLayout = (flag==1) ? true : false;
            flag = prefs.getBoolean("isAutoReverseOriEnabled", true) ? 1 : 0;
            AppState.experimentalFlag = (flag==1) ? true : false;    // default to true

            flag = prefs.getInt("gpuUsageOverride", 0);
            // The stored GPU mode is passed together with the problematic-device flag, and
            // AppState.setMode decides how to combine them.
            AppState.setMode(flag, DeviceCapabilities.isProblematicDevice());
        } catch (Exception e) {
        }

        // With the flag set, the screen may use either landscape direction by sensor; otherwise it
        // stays in fixed landscape.
        setRequestedOrientation(
                (AppState.experimentalFlag
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));

        // prepare - AppState
        AppState.defaultName = appName;
        AppState.supportEmail = supportEmail;
        // prepare - userInfo set before device info
        AppState.userInfo = new AudioStatusReport();
        // memoryClass is still in megabytes here, unlike the kilobyte value built in
        // startMemoryMonitor.
        AppState.setDeviceInfo(this, memoryClass);
        // prepare - Themes
        AppState.typefacePrimary = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        AppState.typefaceSecondary = Typeface.createFromAsset(getAssets(), "fonts/DroidSans-Bold.ttf");
        AppState.typefaceTertiary = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        AppState.defaultIndex = 1;
        // Pushes the color copies into AppState: three label colors, three five-color sets, and
        // six highlight colors.
        for (int i=0; i<3; i++) {
            AppState.setLabelColor(i, labelColors[i]);
        }
        for (int i=0; i<3; i++) {
            AppState.setColorSet(i, topColors[i], midColors[i], btmColors[i], brdColors[i], txtColors[i]);
        }
        for (int i=0; i<6; i++) {
            AppState.setHighlightColor(i, selColors[i]);
        }
        // regular colors
        AppState.setBaseColors(Color.BLACK, -14540254, Color.DKGRAY);
        // controls
        DynamicTextView.setDefaultTypeface(AppState.typefacePrimary, AppState.defaultIndex);
        // Buttons and toggle buttons get the bold secondary typeface, while text and label boxes
        // use the primary one, all with AppState.defaultIndex.
        CustomToggleButton.setDefaultTypeface(AppState.typefaceSecondary, AppState.defaultIndex);
        CustomButton.setDefaultTypeface(AppState.typefaceSecondary, AppState.defaultIndex);
        VerticalLabelBox.setDefaultTypeface(AppState.typefacePrimary, AppState.defaultIndex);
        VerticalLabelBox.defaultColor = Color.WHITE;
        HorizontalLabelBox.setDefaultTypeface(AppState.typefacePrimary, AppState.defaultIndex);
        HorizontalLabelBox.defaultColor = Color.WHITE;
        // persistent preferences
        FileBrowserDialog.loadAllRecentFolders(this);
        // Loads the file browser's recent folders and auto-preview setting from persistent storage
        // into its statics.
        FileBrowserDialog.loadAutoPreview(this);

        // sequencers, tracks and patterns
        try {
            // Maps themeIndex to a step limit: below 140 gives 16, 140 to 169 gives 32, 170 to 199
            // gives 48, and 200 or more leaves maxSteps as it was. Example: themeIndex 150 gives
            // 32. When the ready state is not set, the limit is 1.
            if (DeviceCapabilities.isStateReady()) {
                if (AppState.themeIndex < 140) {
                    StepSequencer.maxSteps = 16;
                } else if (AppState.themeIndex < 170) {
                    StepSequencer.maxSteps = 32;
                } else if (AppState.themeIndex < 200) {
                    StepSequencer.maxSteps = 48;
                }
            } else {
                StepSequencer.maxSteps = 1;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // audio threads
            BaseAudioThread.modeDefault = prefs.getInt("audioSystem", DeviceCapabilities.getDefaultAudioSystem());
            // initAudio reads the audio system value: 0, 2 and 3 pick specific thread classes, and
            // any other value picks BaseAudioThread. blockSize keeps its current value when the
            // key is absent.
            AudioSession.blockSize = prefs.getInt("modApplyIntvLen", AudioSession.blockSize);
            // A stored initSampleRate of -1 is deleted, and commit updates the in-memory map. The
            // read two lines below then returns the device rate instead. The -99 default is
            // reached only if the key disappears between contains and getInt.
            if (prefs.contains("initSampleRate")) {
                flag = prefs.getInt("initSampleRate", -99);
                if (flag == -1) {
                    try {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("initSampleRate");
                        editor.commit();
                    } catch (Exception e) {
                    }
                }
            }
            flag = DeviceCapabilities.getSampleRateForDevice();
            BaseAudioThread.outputSampleRate = prefs.getInt("initSampleRate", flag);

            // migrate the former latency flag to the latency level
            flag = DeviceCapabilities.getSmallBufferFlag();
            // Migrates the old boolean key. It is removed, and its value is written as
            // audioLatencyLevel 1 or 0 only if that key is not already stored. Example:
            // useHigherAudioLatency true with no level stored gives a stored level of 1, and
            // latencyMode becomes 1. Without the old key, the device's small-buffer flag is the
            // fallback.
            if (prefs.contains("useHigherAudioLatency")) {
                boolean higherLatency = prefs.getBoolean("useHigherAudioLatency", false);
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("useHigherAudioLatency");
                    if (!prefs.contains("audioLatencyLevel")) {
                        editor.putInt("audioLatencyLevel", higherLatency ? 1 : 0);
                    }
                    editor.commit();
                } catch (Exception e) {
                }
                flag = higherLatency ? 1 : 0;
            }
            BaseAudioThread.latencyMode = prefs.getInt("audioLatencyLevel", flag);

            // track and voice counts, clamped to the allowed range
            if (DeviceCapabilities.isStateResumable()) { // setting
                // Clamps the stored count between 6 and the maxSteps argument, which is a separate
                // value from StepSequencer.maxSteps. Example with maxSteps 16: a stored 20 is
                // rewritten to 16 and 16 is used; a stored 3 is rewritten to 6 and 6 is used; a
                // stored 10 is used as is. The upper bound is checked first, so a maxSteps below 6
                // wins.
                int count = prefs.getInt("nrOfSequencerTracks", DeviceCapabilities.getBufferSizeTier()); // restore setting
                if (count > maxSteps) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSequencerTracks", maxSteps);
                    editor.commit();
                } else if (count < 6) {
                    maxSteps = 6;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSequencerTracks", 6);
                    editor.commit();
                } else {
                    maxSteps = count;
                }
                StepSequencer.defaultVoiceCount = maxSteps;
            } else {
                StepSequencer.defaultVoiceCount = 1;
            }
            if (DeviceCapabilities.isStateIdleOrActive()) { // setting
                // Same clamp for synth tracks, between 1 and the maxVoices argument. Any corrected
                // value is written back to preferences.
                int count = prefs.getInt("nrOfSynthTracks", DeviceCapabilities.getBufferSizeLevel()); // restore setting
                if (count > maxVoices) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSynthTracks", maxVoices);
                    editor.commit();
                } else if (count < 1) {
                    maxVoices = 1;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSynthTracks", 1);
                    editor.commit();
                } else {
                    maxVoices = count;
                }
                StepSequencer.trackCount = maxVoices;

                // The voice count is clamped to between 2 and 12, and a corrected value is written
                // back. Example: a stored 20 is saved as 12, and patternCount becomes 12.
                count = prefs.getInt("nrOfSynthVoices", DeviceCapabilities.getBufferQuality()); // restore setting
                if (count > 12) {
                    count = 12;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSynthVoices", 12);
                    editor.commit();
                } else if (count < 2) {
                    count = 2;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nrOfSynthVoices", 2);
                    editor.commit();
                }
                StepSequencer.patternCount = count;
            } else {
                // Outside the idle-or-active state, track and pattern counts are fixed at 1 and
                // stored values are ignored.
                StepSequencer.trackCount = 1;
                StepSequencer.patternCount = 1;
            }

            // other preferences
            StepSequencer.setGlobalTime(prefs.getInt("displayLatencyComp", 0)); // setting
            // Missing boolean keys default to false here, not to the current static values.
            StepSequencer.linkFlag = prefs.getBoolean("allowPtrnChgSmpOvlp", false);
            StepSequencer.dualFlag = prefs.getBoolean("monophonyEnabled", false);
            // The stored "defaultBpm" float becomes StepSequencer.defaultBpm. The default is
            // 128.
            float fvalue = prefs.getFloat("defaultBpm", 128.0F);
            StepSequencer.defaultBpm = fvalue;
            StepSequencer.recordingFlag = prefs.getBoolean("allwBpmAutomation", false);
        } catch (Exception e) {
        }

        // Must follow the block above, because loadMidiPrefs loops over StepSequencer.trackCount
        // and defaultVoiceCount, which were set there.
        loadMidiPrefs();

        // The three accent flags come straight from device state queries and are not stored
        // preferences.
        StepSequencer.enableAccent = DeviceCapabilities.isStateActive();
        StepSequencer.enableAccentB = DeviceCapabilities.isStatePaused();
        StepSequencer.enableAccentC = DeviceCapabilities.isStateIdle();
        StepSequencer.autoLoadHarmony = autoLoadHarmony;

        // sequencer
        sequencer = new ModulationPanel();
        // The only place sequencer is created. Every later method that uses it depends on this
        // call having run.
        AudioSession.panel = sequencer;

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Each ModulationPanel lookup defaults to the field's current value, so missing keys
            // leave it unchanged. The later device-dependent defaults vary by device.
            ModulationPanel.enabled = prefs.getBoolean("clickTrkPdModeNavi", ModulationPanel.enabled);

            ModulationPanel.showLabels = prefs.getBoolean("padFlashFollow", DeviceCapabilities.supportsFastModeTier()); // device dependent
            ModulationPanel.automationEnabled = prefs.getBoolean("keybFlashFollow", DeviceCapabilities.supportsFastModeHigh()); // device dependent
            ModulationPanel.smoothParams = prefs.getBoolean("ledBarFollow", DeviceCapabilities.isEnabled()); // device dependent
            flag = prefs.getBoolean("paramModFollow", DeviceCapabilities.isMidPerformance()) ? 1 : 0; // device dependent
            ModulationPanel.meterThreadEnabled = (flag==1) ? true : false;
            flag = prefs.getBoolean("vuMetersFollow", DeviceCapabilities.hasMidPerformance()) ? 1 : 0; // device dependent
            ModulationPanel.autoReleaseEnabled = (flag==1) ? true : false;

            ModulationPanel.autoRefresh2 = prefs.getBoolean("nseqPlayOnTouchGrid", ModulationPanel.autoRefresh2);
            ModulationPanel.autoRefresh = prefs.getBoolean("pseqPlayOnTouchGrid", ModulationPanel.autoRefresh);

            flag = prefs.getInt("pseqDefaultNoteLen", StepSequencer.defaultNoteLength);
            // The double cast keeps only the low 8 bits as a signed byte, then widens to short.
            // Example: a stored 16 stays 16, but a stored 200 becomes -56.
            StepSequencer.defaultNoteLength = (short)(byte)flag;
            flag = prefs.getInt("pseqDefaultVelocity", StepSequencer.defaultNoteVelocity);
            // The byte cast also truncates. Example: a stored 130 becomes -126.
            StepSequencer.defaultNoteVelocity = (byte)flag;

            flag = prefs.getInt("sustainPedalMode", ModulationPanel.activeBank);
            // Reads an int from the sustainPedalMode key into activeBank, keeping the current bank
            // when the key is absent.
            ModulationPanel.activeBank = flag;

            flag = prefs.getInt("pitchBendUpRange", AudioSourceVoice.pitchBendUpRange);
            AudioSourceVoice.pitchBendUpRange = flag;
            flag = prefs.getInt("pitchBendDownRange", AudioSourceVoice.pitchBendDownRange);
            AudioSourceVoice.pitchBendDownRange = flag;
            flag = prefs.getInt("velocityRangePercent", AudioSourceVoice.getGlobalPercent());
            // Percent values go through setter methods, so any range handling happens inside those
            // classes, not here.
            AudioSourceVoice.setGlobalPercent(flag);
            flag = prefs.getInt("metronomeVolumePercent", ArpeggioSource.getMaxPercent());
            ArpeggioSource.setMaxPercent(flag);

            flag = prefs.getInt("randomModRangePercent", StepSequencer.randomModRangePercent);
            StepSequencer.randomModRangePercent = flag;
            flag = prefs.getInt("randomVelRange", StepSequencer.randomVelRange);
            StepSequencer.randomVelRange = flag;
            flag = prefs.getInt("genModUpperPercent", StepSequencer.genModUpperPercent);
            StepSequencer.genModUpperPercent = flag;
            flag = prefs.getInt("genModLowerPercent", StepSequencer.genModLowerPercent);
            StepSequencer.genModLowerPercent = flag;
            flag = prefs.getInt("genModWaveformType", StepSequencer.genModWaveformType);
            StepSequencer.genModWaveformType = flag;
            flag = prefs.getBoolean("genModWaveformInvert", StepSequencer.genModWaveformInvert) ? 1 : 0;
            StepSequencer.genModWaveformInvert = (flag==1) ? true : false;

            // Loads the SampleEditor statics. Each key defaults to the field's current value.
            flag = prefs.getBoolean("seSnapMarkerToZeroPass", SampleEditor.loopEnabled) ? 1 : 0;
            SampleEditor.loopEnabled = (flag==1) ? true : false;
            flag = prefs.getInt("seZeroPassScanRange", SampleEditor.pixelScale);
            SampleEditor.pixelScale = flag;
            flag = prefs.getInt("seSmoothDelete1XfadeMs", SampleEditor.handleSize);
            SampleEditor.handleSize = flag;
            flag = prefs.getInt("seSmoothDelete2XfadeMs", SampleEditor.thresholdPx);
            SampleEditor.thresholdPx = flag;
            flag = prefs.getInt("seNoiseGate1ThresholdDb", SampleEditor.minGain);
            SampleEditor.minGain = flag;
            flag = prefs.getInt("seNoiseGate2ThresholdDb", SampleEditor.maxGain);
            SampleEditor.maxGain = flag;
        } catch (Exception e) {
        }
    }

    /**
     * Must run after loadPreferences. With a null sequencer, the first call throws inside the try,
     * so all five fields are skipped, but the DataModel is still built and initSkins still runs
     * afterward.
     */
    protected void loadSequencerPrefs() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // sequencers, tracks and patterns (synchronized)
            sequencer.setAccentMode(prefs.getInt("autoCloneBarsMode", 0));
            sequencer.gridVisible = prefs.getBoolean("trigAccentChained", false);
            sequencer.mutedFlag = prefs.getBoolean("noteEditSilent", false);
            sequencer.enabled2 = prefs.getBoolean("stepEditAutoInit", false);
            sequencer.followPatch = prefs.getBoolean("songEditPlayPosLinked", false);
            sequencer.followPlayback = prefs.getBoolean("editPlayPosLinked", false);
        } catch (Exception e) {
        }

        // model
        AudioSession.host = AppState.model = new DataModel(this);
        // skins
        initSkins();
    }

    /**
     * Sets 3 dp margins, scaled by BaseScreen, on the control panel and loads two backgrounds,
     * possibly filtered. Their cache entries are removed by name in onDestroy.
     */
    protected void applyBackgrounds() {
        float pixelOffset = BaseScreen.scaleDp(3f);
        View controlPanel = findViewById(ViewIds.controlPanel);
        BaseScreen.setViewMargins(controlPanel, pixelOffset, pixelOffset, pixelOffset, pixelOffset);

        View loadingOverlay = findViewById(ViewIds.loadingOverlay);
        Drawable drawable = DrawableLoader.loadDrawableMaybeFilter("rinit_bg_main.png", true);
        ScreenBase.setBackgroundCompat(loadingOverlay, drawable);

        View contentPanel = findViewById(ViewIds.contentPanel);
        drawable = DrawableLoader.loadDrawableMaybeFilter("rinit_bg.png", true);
        ScreenBase.setBackgroundCompat(contentPanel, drawable);
    }

    /**
     * Opens the Skins activity through AppState.openActivity, passing null as the third argument.
     */
    private void initSkins() {
        AppState.openActivity(this, Skins.class, null);
    }

    /**
     * ChannelDefaults.init runs outside the try block, so it always executes even if reading the
     * preferences below fails.
     */
    protected void loadMidiPrefs() {
        ChannelDefaults.init(DeviceCapabilities.isStateResumable(), DeviceCapabilities.isStateIdleOrActive(), DeviceCapabilities.isStateReady());

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // active labels
            MidiFilter.defaultChannel = prefs.getInt("midiInCabDefault", MidiFilter.defaultChannel);
            MidiFilter.defaultKey = prefs.getInt("midiOutCabDefault", MidiFilter.defaultKey);

            // The fallback values for the selected synth track differ by device state: idle or
            // active uses -1 and -2 for data and key, otherwise both are -2 and -3.
            if (DeviceCapabilities.isStateIdleOrActive()) {
                StepSequencer.voiceSteps.data = prefs.getInt("midiChSelSynthTrack", -1);
                StepSequencer.voiceSteps.channel = prefs.getInt("midiInCabSelSynthTrack", -3);
                StepSequencer.voiceSteps.key = prefs.getInt("midiOutCabSelSynthTrack", -2);
            } else {
                StepSequencer.voiceSteps.data = prefs.getInt("midiChSelSynthTrack", -2);
                StepSequencer.voiceSteps.channel = prefs.getInt("midiInCabSelSynthTrack", -3);
                StepSequencer.voiceSteps.key = prefs.getInt("midiOutCabSelSynthTrack", -3);
            }

            // The per-track keys carry the index as a suffix, for example midiChSynthTrack_0. The
            // loop bound is trackCount, so the trackSteps array needs at least that many entries.
            MidiFilter[] midiSteps = StepSequencer.trackSteps;
            int count = StepSequencer.trackCount;
            for (int i=0; i<count; i++) {
                midiSteps[i].data = prefs.getInt("midiChSynthTrack_" + i, -2);
                midiSteps[i].channel = prefs.getInt("midiInCabSynthTrack_" + i, -3);
                midiSteps[i].key = prefs.getInt("midiOutCabSynthTrack_" + i, -3);
            }

            StepSequencer.patternStep.data = prefs.getInt("midiChSelDrumTrack", -2);
            StepSequencer.patternStep.channel = prefs.getInt("midiInCabSelDrumTrack", -3);
            StepSequencer.patternStep.key = prefs.getInt("midiOutCabSelDrumTrack", -3);

            midiSteps = StepSequencer.patternSteps;
            // Drum tracks loop up to defaultVoiceCount, which loadPreferences set from
            // nrOfSequencerTracks or to 1.
            count = StepSequencer.defaultVoiceCount;
            for (int i=0; i<count; i++) {
                midiSteps[i].data = prefs.getInt("midiChDrumTrack_" + i, -2);
                midiSteps[i].channel = prefs.getInt("midiInCabDrumTrack_" + i, -3);
                midiSteps[i].key = prefs.getInt("midiOutCabDrumTrack_" + i, -3);
            }

            // The global MIDI defaults -1 and -2 apply only when the state is resumable but not
            // idle or active; every other state uses -2 and -3.
            if (DeviceCapabilities.isStateResumable() && !DeviceCapabilities.isStateIdleOrActive()) {
                StepSequencer.trackStep.data = prefs.getInt("midiChGlobal", -1);
                StepSequencer.trackStep.channel = prefs.getInt("midiInCabGlobal", -3);
                StepSequencer.trackStep.key = prefs.getInt("midiOutCabGlobal", -2);
            } else {
                StepSequencer.trackStep.data = prefs.getInt("midiChGlobal", -2);
                StepSequencer.trackStep.channel = prefs.getInt("midiInCabGlobal", -3);
                StepSequencer.trackStep.key = prefs.getInt("midiOutCabGlobal", -3);
            }

            // Each mode is read as an int and cast to byte, keeping only its low 8 bits.
            StepSequencer.voiceMode = (byte)prefs.getInt("midiNoteData", StepSequencer.voiceMode);
            StepSequencer.stepMode = (byte)prefs.getInt("midiCtrlData", StepSequencer.stepMode);
            // Unlike its neighbours, latchMode defaults to 0 instead of its current value.
            StepSequencer.latchMode = (byte)prefs.getInt("midiPrgChangeData", 0);
            StepSequencer.trackMode = (byte)prefs.getInt("midiClockData", StepSequencer.trackMode);
            StepSequencer.patternMode = (byte)prefs.getInt("midiStartStopContData", StepSequencer.patternMode);
            StepSequencer.recordingEnabled = prefs.getBoolean("midiLatencyComp", true);
            StepSequencer.muteEnabled = prefs.getBoolean("processSmpMidiInVelocity", true);
            StepSequencer.soloEnabled = prefs.getBoolean("processSynMidiInVelocity", true);
            StepSequencer.recordCounter = prefs.getInt("midiNoteTranspose", 0);

            // mappings
            String txt = prefs.getString("globalMidiCcMappings", ChannelDefaults.globalCcMappings.serialize());
            // Each mapping defaults to its own current serialized form, so when a key is missing,
            // parse re-reads the current mapping and leaves it as it was.
            ChannelDefaults.globalCcMappings.parse(txt);
            txt = prefs.getString("globalMidiKeyMappings", ChannelDefaults.globalKeyMappings.serialize());
            ChannelDefaults.globalKeyMappings.parse(txt);
            txt = prefs.getString("drumMidiCcMappings", ChannelDefaults.drumCcMappings.serialize());
            ChannelDefaults.drumCcMappings.parse(txt);
            txt = prefs.getString("synthMidiCcMappings", ChannelDefaults.synthCcMappings.serialize());
            ChannelDefaults.synthCcMappings.parse(txt);
        } catch (Exception e) {
        }
    }

    /**
     * Throws StorageException before changing any state if external storage is not writable.
     * engineTempDirName is appended to the absolute path with no separator added, so a name of
     * "/tmp" gives the primary path followed by "/tmp".
     */
    public void initAudio(String engineTempDirName) {
        if (!ExternalStorage.isExternalStorageWritable(this)) { throw new StorageException("Error: External Storage not available"); }
        File primaryDir = ExternalStorage.getExternalStorageDir();

        AppState.primaryDir = primaryDir;
        AudioSession.projectFile = primaryDir;
        AudioSession.presetFile = AppState.secondaryDir = new File(primaryDir.getAbsolutePath() + engineTempDirName);

        // Clears the temp subdirectory for this package name, except for autosave.
        StorageDirs.clearTempSubDirExceptAutosave(getPackageName());

        // Each of these three flags is only ever set to true here, never cleared.
        if (DeviceCapabilities.supportsLowLatency(this)) {
            BaseAudioThread.verbose = true;
        }
        if (DeviceCapabilities.isNougatOrLater()) {
            BaseAudioThread.enabled = true;
        }
        if (DeviceCapabilities.isOreoFast()) {
            BaseAudioThread.ready = true;
        }

        // full initialization, playback and sequencers
        int clockMode = 0;
        // clockMode counts the stepProgress calls already made: 0, 1 or 2. The retry path uses it
        // so the bar does not advance twice. Example: a failure inside sequencer.initialize leaves
        // clockMode at 1, so the retry skips the first step and makes the second and third.
        try {
            AudioStreamer audioConfig;
            // Picks the output thread from the audioSystem value: 0 is OpenSL ES, 2 is the
            // dynamic-latency thread (given this activity), 3 is AAudio, and anything else is the
            // base thread.
            switch (BaseAudioThread.modeDefault) {
                case 0:
                    audioConfig = new OpenSlesAudioThread();
                    break;
                case 2:
                    audioConfig = new DynamicLatencyAudioThread(this);
                    break;
                case 3:
                    audioConfig = new AaudioAudioThread();
                    break;
                default:
                    audioConfig = new BaseAudioThread();
                    break;
            }
            // The engine is allocated before it is published in AudioSession, so a failed allocate
            // leaves AudioSession.audioConfig at its previous value.
            audioConfig.allocate();

            AudioSession.audioConfig = audioConfig;
            MultiSource audioModel = new MultiSource();
            audioModel.setSource(audioConfig);
            AudioSession.model = audioModel;

            stepProgress();
            clockMode = 1;
            // The owner is set before the sequencer initializes against this engine.
            audioConfig.setOwner(audioModel);
            sequencer.initialize(audioConfig);
            stepProgress();
            clockMode = 2;

            // initialize framesource and clock, should be called last
            audioConfig.setFrameSource((FrameSource) sequencer);
            audioConfig.setClock((ClockSource) sequencer);

            // initialize and advance thread
            audioConfig.isReady();
            // The third progress step happens only after isReady returns.
            stepProgress();
        } catch (AudioTrackException e) {
            // AudioTrackException is rethrown untouched with no fallback. Every other Throwable,
            // Errors included, leads to the retry below.
            throw e;
        } catch (Throwable e) {
            // Posts the failure runnable that matches the system that failed. Mode 1 and unknown
            // modes post nothing, yet they still go through the retry with BaseAudioThread.
            switch (BaseAudioThread.modeDefault) {
                case 0: handler.post(openSlesFailedRunnable); break;
                case 2: handler.post(javaAudioFailedRunnable); break;
                case 3: handler.post(aaudioFailedRunnable); break;
                default: break;
            }

            // fall back to the default audio system
            BaseAudioThread.modeDefault = 1;
            // store
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The fallback mode 1 is used as the default here, so a missing key counts as equal
            // and nothing is written. Example: a stored 3 is overwritten with 1, so the next
            // launch starts with the base thread.
            int flag = prefs.getInt("audioSystem", BaseAudioThread.modeDefault);
            if (BaseAudioThread.modeDefault != flag) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("audioSystem", BaseAudioThread.modeDefault);
                editor.commit();
            }

            // cleanup
            if (AudioSession.audioConfig != null) {
                // Calls process on whatever engine was published, then clears the engine, the
                // model and the sequencer's resumed flag before building a new engine.
                AudioSession.audioConfig.process();
                AudioSession.audioConfig = null;
            }
            if (AudioSession.model != null) {
                AudioSession.model = null;
            }
            if (sequencer.resumed) {
                sequencer.resumed = false;
            }
            // Pauses 200 ms and calls System.gc twice before the retry. System.gc only requests a
            // collection.
            Sleeper.sleep(200L);
            System.gc();
            System.gc();

            // try again
            AudioStreamer audioConfig = new BaseAudioThread();
            // Repeats the same build order with BaseAudioThread. Nothing catches an exception
            // here, so a second failure propagates out of initAudio.
            audioConfig.allocate();

            AudioSession.audioConfig = audioConfig;
            MultiSource audioModel = new MultiSource();
            audioModel.setSource(audioConfig);
            AudioSession.model = audioModel;

            if (clockMode < 1) {
                stepProgress();
            }
            audioConfig.setOwner(audioModel);
            sequencer.initialize(audioConfig);
            if (clockMode < 2) {
                stepProgress();
            }

            // initialize framesource and clock, should be called last
            audioConfig.setFrameSource((FrameSource) sequencer);
            audioConfig.setClock((ClockSource) sequencer);

            // initialize and advance thread
            audioConfig.isReady();
            if (clockMode < 3) {
                stepProgress();
            }
        }

        // audio input
        AudioRenderer recorder = new AudioInputThread();
        // Audio input is set up after either output path succeeds and adds a fourth progress step
        // to the three above.
        recorder.initialize();
        AudioSession.engine = recorder;
        stepProgress();

        // Logs the device and user summary. reportStatus ignores any failure.
        reportStatus("System", "INIT", AppState.userInfo.getSummary()); // log
    }

    /**
     * Starts the link manager with the sequencer's current tempo. A failure is only reported, and
     * sequencer.onPrepared runs either way.
     */
    public void initAblLink() {
        boolean result = AblLinkManager.init(sequencer.getTempo(), getApplicationContext());
        if (!result) {
            reportFlag("AblLink initialization failed", false); // log
        }
        sequencer.onPrepared();
    }

    protected void startMemoryMonitor(int memoryClass) {
        // get memory info
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // pid is a one-element array holding this process's id, and it is passed to the updater.
        int[] pid = { android.os.Process.myPid() };
        if (pid != null && pid.length == 1) {
            // register updater
            int maxMemory = memoryClass * 1024; // MB to KB conversion
            // The updater is created only when AudioSession has no Ticker yet, so repeated calls
            // in one process register one monitor. finish stops and clears it. Example: a memory
            // class of 512 gives maxMemory 524288.
            MemoryUsageUpdater memoryUpdater = null;
            // caching in background
            if (AudioSession.outputDevice == null) {
                memoryUpdater = new MemoryUsageUpdater(this, am, pid, maxMemory);
                AudioSession.outputDevice = new Ticker(5 * 1000, 1, memoryUpdater, true);
            }
        }
    }

    /**
     * Advances the bar by a single unit. At max it leaves the bar unchanged and returns false.
     * Example: max 300 with progress 300 returns false.
     */
    public boolean incrementProgress() {
        boolean result = true;
        int total = splashProgressBar.getMax();
        int count = splashProgressBar.getProgress();
        if (count + 1 > total) {
            result = false; // done
        } else {
            splashProgressBar.setProgress(count + 1);
        }
        return result;
    }

    /**
     * Each call adds max / progressSteps, truncated, and clamps at max. Example: max 300 and 7
     * steps add 42 each, so seven calls reach 294, not 300, which fillProgress then completes.
     */
    protected void stepProgress() {
        int max = splashProgressBar.getMax();
        int progress = splashProgressBar.getProgress();
        progress += (int) ((float)max / (float)progressSteps);
        if (progress > max) {
            progress = max;
        }
        splashProgressBar.setProgress(progress);
    }

    /**
     * Jumps the bar to its max regardless of how many steps were taken.
     */
    public void fillProgress() {
        int max = splashProgressBar.getMax();
        splashProgressBar.setProgress(max);
    }

    /**
     * maxProgress sets only the step count; the bar's max is always forced to 300. Below API 16
     * the drawable is layered from three images, using the same image for background and progress;
     * later versions use one drawable.
     */
    protected void initSplash(int id, int maxProgress) {
        progressSteps = maxProgress;
        splashProgressBar = (HorizontalProgressBar)findViewById(id);
        if (Build.VERSION.SDK_INT < 16) {
            Drawable background = DrawableLoader.loadDrawableMaybeFilter("rseek_h_transp.9.png", true);
            Drawable secondary = DrawableLoader.loadDrawableMaybeFilter("rprogress_splash.9.png", true);
            Drawable progress = DrawableLoader.loadDrawableMaybeFilter("rseek_h_transp.9.png", true);
            Drawable drawable = ProgressDrawables.createSeekBarDrawable(background, secondary, progress);
            splashProgressBar.setProgressDrawable(drawable);
        } else {
            Drawable progress = DrawableLoader.createDrawable("rprogress_splash.9.png", true, false);
            splashProgressBar.setProgressDrawable(progress);
        }
        splashProgressBar.setMax(300);
    }

    public void showProgress() {
        splashProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Both the close button and cancelling the dialog finish the activity. A retry button is added
     * only on API 23 and later when the helper exists and reports that a rationale should be
     * shown. The message is formatted with AppState.defaultName.
     */
    public void showPermissionDialog() {
        Resources res = getResources();
        AlertDialog.Builder warningDlg = new MessageDialogBuilder(this)
                .setIcon(DrawableIds.dialogIcon)
                .setTitle(res.getString(StringIds.permissionDialogTitle))
                .setMessage(res.getString(StringIds.permissionDialogMessage, AppState.defaultName))
                .setPositiveButton(res.getString(StringIds.buttonClose), new FinishOnClickListener(this));
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionHelper != null) {
                if (permissionHelper.shouldShowRationale()) {
                    warningDlg.setNeutralButton(res.getString(StringIds.buttonRetry), new RetryClickListener(this));
                }
            }
        }
        Dialog dialog = warningDlg.create();
        dialog.setOnCancelListener(new FinishOnCancelListener(this));
        dialog.show();
    }

    protected void initPermissionHelper() {
        // Request code 1 and the two callbacks are handed to the helper, which then issues the
        // request.
        permissionHelper = new PermissionRequest(this, 1, new ActivityCleanupCallback(this), new ActivityResumeCallback(this));
        permissionHelper.requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is passed to the helper regardless of request code. Without a helper the
        // result is ignored.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops five background images from the loader cache by file name, including three that
        // this class never loads itself.
        DrawableLoader.removeCached("rinit_bg.png");
        DrawableLoader.removeCached("rinit_bg_add_rhythm.png");
        DrawableLoader.removeCached("rinit_bg_add_studio.png");
        DrawableLoader.removeCached("rinit_bg_add_vabeast.png");
        DrawableLoader.removeCached("rinit_bg_main.png");
    }

    // finishes without the teardown done in finish()
    protected void finishActivity() {
        // Calls Activity.finish directly, skipping the overridden finish, so the statics stay set
        // and the process keeps running.
        super.finish();
    }

    private void forceFinalizers() {
        try {
            // Asks the runtime to run pending finalizers and ignores any exception.
            System.runFinalization();
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // Resets the session, effects, app state, MIDI defaults and link manager, and stops the
        // memory Ticker. It then kills its own process, so all static state goes with it and
        // nothing in this activity runs afterward.
        super.finish();
        AudioSession.reset();
        Effect.clearCache();
        AppState.reset();
        ChannelDefaults.release();
        AblLinkManager.shutdown();
        if (sequencer != null) {
            sequencer.onReleased();
        }
        if (AudioSession.outputDevice != null) {
            AudioSession.outputDevice.stop();
            AudioSession.outputDevice = null;
        }
        forceFinalizers();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Does not call super and empties the bundle, so no saved view state is restored.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Also skips super and clears the bundle, so nothing is saved. A recreated activity always
        // rebuilds its state from preferences instead.
        if (outState != null) {
            outState.clear();
        }
    }

    /**
     * Subclass hook; this class never calls it.
     */
    protected abstract void setupUi();

    /**
     * Subclass hook; this class never calls it.
     */
    protected abstract void setupData();
}
