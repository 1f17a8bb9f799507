/*
 * Abstract base of the main screen's dialog host, built on BaseScreen. It assembles menus, file
 * browsers and option dialogs in code and starts the background jobs they lead to. A typical job
 * shows the shared progress dialog, builds a result handler, and starts a runnable on a new thread
 * of raised priority, passing it this host and that handler; runnables that touch files take turns
 * through the static audio lock. Open dialogs are held in fields so closeAllDialogs can dismiss
 * them all and then run the one kept callback. The sample editor lives in sampleView and
 * sampleEditDialog, which its actions check and which block a second editor.
 */
package com.jalvilix.gstompercommon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.ColorTheme;
import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.android.common.util.PermissionRequest;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.ExportWriter;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine.VoiceChannel;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.ChannelFlags;
import com.jalvilix.audio.library.SfzInstrument;
import com.jalvilix.audio.library.SongData;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.audio.view.WaveformDetailVisualizer;
import com.jalvilix.audio.view.WaveformMarkers;
import com.jalvilix.audio.view.WaveformVisualizer;
import com.jalvilix.core.ActionCallback;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;
import com.jalvilix.util.ProgressListener;

import java.io.File;

/**
 * The host of the main screen's dialogs and of their background work: loading and saving of
 * patterns, pattern sets, sound sets, presets and samples, the sample recorder and its timer,
 * the sample editor operations, the export and share choices and the menus that lead to them.
 * Each action that an edition may or may not offer is abstract: the full host carries it out,
 * the other host answers with its notice.
 */
@SuppressLint("HandlerLeak")
public abstract class GstomperDialogs extends BaseScreen
{
    // choices remembered between dialogs, for every host
    static String sLastSavedPath = null;      // last tab of the pattern slot dialog
    static String sPatternName = null;        // last tab of the main menu
    static String sLastCopiedName = null;     // last tab of the two-tab menu
    static String sCurrentPath = null;        // last sound set file chosen
    static String sSamplePath = null;         // last sample file loaded
    static boolean sEditLocked = false;       // edit lock of the synth mixer

    /**
     * One file operation on the engine at a time: loads and saves take the lock on their worker
     * thread and give it back when done.
     */
    private static boolean audioLocked = false;

    /**
     * Posts to the UI thread; it is made with the host, on that thread.
     */
    final Handler handler = new Handler();

    // the open dialogs; each dismiss listener clears its reference
    Dialog mMainDialog = null;
    /**
     * Each field holds at most one open dialog of its kind. The methods that show one first
     * dismiss the previous one or call closeAllDialogs. The exception is showPlayDialog, which
     * shows nothing new while mPlayDialog is set.
     */
    Dialog mPatternSetDialog = null;
    Dialog mSampleMenuDialog = null;
    Dialog mEditMenuDialog = null;
    Dialog mLoadMenuDialog = null;
    Dialog mProcessDialog = null;
    Dialog mSetupDialog = null;
    Dialog mPlayDialog = null;
    Dialog mCopyDialog = null;

    /**
     * The open sample editor; while it is open the actions that need the engine alone are not
     * available.
     */
    Dialog sampleEditDialog = null;
    /**
     * Set together with sampleEditDialog in showSampleEditDialogWithArg and nulled by
     * clearSampleEditor. Most editor actions return early when it is null, while saveCurrentSample
     * and startSampleRecording expect an open editor.
     */
    SampleEditor sampleView = null;

    // the copy dialogs of the patterns, sounds, synths and effects
    final CopyDialogHelper mPatternController;
    final MultiSlotCopyDialogs mSoundController;
    final ReducedCopyDialogs mSynthController;
    final CopyDialogs mEffectController;
    // the copy options of a synth track: copy it, copy its steps, overwrite its steps
    final TrackCopyDialogs mTrackController;

    /**
     * Run once after the next background load that a screen asked for has finished.
     */
    ActionCallback callback = null;

    // the options of a preset load: kit settings too, and the patterns of the preset
    boolean loadKitSettings = true;
    boolean loadPresetPatterns = true;

    /**
     * Forces the playback of a loaded preset even when its slot is restored.
     */
    boolean mDeferred = false;

    /**
     * Step count of the sound exports, 1 to 32.
     */
    int mProgressStep = 1;

    /**
     * Bank of 16 patterns chosen in the pattern set dialog, or -1.
     */
    int mSelectedPattern = -1;

    /**
     * Raised while an export renders; the position poller runs until it falls.
     */
    volatile boolean mWorking = false;

    // the demo playback of a slot
    Thread runThread = null;
    /**
     * Volatile because requestThreadStop sets it on the caller's thread while the demo thread
     * reads it; it is reset only when startPlaybackThread starts a new thread.
     */
    volatile boolean stopRequested = false;

    /**
     * The pattern slot whose tabbed dialog is open.
     */
    int mSlotMenuIndex = 0;

    // the file last picked for a sample slot and for a wave slot
    String pendingPath = null;
    String pendingName = null;

    /**
     * Checks the running sample capture once a second.
     */
    TickListener mTimerListener = new RecordStatusCallback(this);
    /**
     * A fresh Ticker for each start; null after stopSampleTimer, which startSampleTimer also calls
     * first.
     */
    private Ticker sampleTimer = null;

    public GstomperDialogs(GstomperBaseActivity activity, ProgressDialogHelper progressBar)
    {
        super(activity, null);
        this.progressBar = progressBar;
        // Each copy controller gets the same progress dialog helper and its own
        // SampleEditorRefresher over this host.
        mPatternController = new CopyDialogHelper(activity, progressBar, new SampleEditorRefresher(this));
        mSoundController = new MultiSlotCopyDialogs(activity, progressBar, new SampleEditorRefresher(this));
        mSynthController = new ReducedCopyDialogs(activity, progressBar, new SampleEditorRefresher(this));
        mEffectController = new CopyDialogs(activity, progressBar, new SampleEditorRefresher(this));
        mTrackController = new TrackCopyDialogs(activity, progressBar, new SampleEditorRefresher(this));
    }

    // ---------------------------------------------------------------------------------------
    // the actions an edition offers or not

    protected abstract void setPatternState(int state, boolean saveEnabled, int data, boolean checkDirty);

    protected abstract void exportSampleWithParams(ExportSettings settings, int mode, boolean packMode, int[] layers, int[] voices, int[] speeds, int tracks,
                                                   boolean confirmed, int format, boolean clean);

    protected abstract void setSoundValue(int snapBits, int note);

    protected abstract void refreshDisplay();

    protected abstract void onPauseUi();

    protected abstract void onStopUi();

    protected abstract void onStartUi();

    protected abstract void onDestroyUi();

    protected abstract void clearPatternSlot(int index);

    protected abstract void clearPattern(int state);

    protected abstract void selectPattern(int mode);

    protected abstract void onResumeUi();

    protected abstract void applySelection(boolean clean, int[] indexes, int[] currentGroup);

    protected abstract void onRecordStop();

    /**
     * showMenu calls this with 0, instead of showing the menu, when the menu is opened while the
     * output is being recorded.
     */
    protected abstract void saveInstantRecording(int stopReason);

    protected abstract void setPatternIndex(int index, int target, boolean confirmed);

    /**
     * showFileBrowser calls this with false for folder type 1.
     */
    protected abstract void setEditMode(boolean confirmed);

    protected abstract void onSampleStop();

    protected abstract void onSampleStart();

    // ---------------------------------------------------------------------------------------
    // the audio lock

    /**
     * Waits until no other file operation holds the lock and takes it. Returns false only when
     * the waiting thread is interrupted; the caller then does nothing.
     */
    static synchronized boolean acquireAudioLock()
    {
        // Checked in a loop because a wait can return without a notify, and because notifyAll
        // wakes every waiter while only the first to run again finds the lock free.
        while (audioLocked)
        {
            try
            {
                // Waits on the class object, which is the monitor a static synchronized method
                // holds. Waiting on any other object would throw IllegalMonitorStateException, and
                // releaseAudioLock's notifyAll reaches only waiters on this one.
                GstomperDialogs.class.wait();
            }
            catch (InterruptedException e)
            {
                // The lock is not taken; the exception has already cleared the thread's interrupt
                // status.
                return false;
            }
        }
        audioLocked = true;
        return true;
    }

    static synchronized void releaseAudioLock()
    {
        // Frees the lock whoever calls it, so it must come only from the thread that got true from
        // acquireAudioLock, once per acquisition.
        audioLocked = false;
        GstomperDialogs.class.notifyAll();
    }

    // ---------------------------------------------------------------------------------------
    // dialogs

    private static void dismiss(Dialog dialog)
    {
        // A null field means the dialog is not open, and it is skipped.
        if (dialog != null)
        {
            try
            {
                // Exceptions are swallowed, for example the IllegalArgumentException that a dialog
                // whose window is already detached can throw, so the caller always goes on to
                // clear its field.
                dialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Closes the menus and choosers, and the screen's dialog that asked for the job (the kept
     * callback); the sample editor stays open.
     */
    void closeAllDialogs()
    {
        // Each field is nulled right after its dialog is dismissed, so a dismiss listener that
        // runs later, or a second call, finds nothing left to close.
        dismiss(mMainDialog);
        mMainDialog = null;
        dismiss(mPatternSetDialog);
        mPatternSetDialog = null;
        dismiss(mSampleMenuDialog);
        mSampleMenuDialog = null;
        dismiss(mEditMenuDialog);
        mEditMenuDialog = null;
        dismiss(mLoadMenuDialog);
        mLoadMenuDialog = null;
        dismiss(mProcessDialog);
        mProcessDialog = null;
        dismiss(mSetupDialog);
        mSetupDialog = null;
        dismiss(mPlayDialog);
        mPlayDialog = null;
        dismiss(mCopyDialog);
        mCopyDialog = null;
        // Runs after every dialog is gone; runCallback clears the field before calling, so a
        // second closeAllDialogs does not run the same callback again.
        runCallback();
    }

    void dismissSampleMenu()
    {
        dismiss(mSampleMenuDialog);
        mSampleMenuDialog = null;
    }

    void dismissEditMenu()
    {
        dismiss(mEditMenuDialog);
        mEditMenuDialog = null;
    }

    void dismissProcessDialog()
    {
        dismiss(mProcessDialog);
        mProcessDialog = null;
    }

    void dismissLoadDialog()
    {
        dismiss(mLoadMenuDialog);
        mLoadMenuDialog = null;
    }

    void closePatternSetDialog()
    {
        dismiss(mPatternSetDialog);
        mPatternSetDialog = null;
        // -1 means no bank is chosen; showPatternSetMenu opens the active pattern's bank again
        // when it shows.
        mSelectedPattern = -1;
    }

    /**
     * Keeps the callback to run after the next background load; null drops it.
     */
    void setCallback(ActionCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Runs the kept callback once.
     */
    void runCallback()
    {
        // Taken out and cleared before it runs, so a callback that calls closeAllDialogs or stores
        // a new callback neither runs itself twice nor loses the new one.
        ActionCallback cb = callback;
        callback = null;
        if (cb != null)
        {
            cb.onAction();
        }
    }

    private static void startWorker(Runnable runnable, int priority)
    {
        // A new thread for every job, started at once and never reused; two jobs started back to
        // back run at the same time unless their runnables wait on the audio lock.
        Thread thread = new Thread(runnable);
        // Callers pass Thread.NORM_PRIORITY + 2, which is 7, for file work, and
        // Thread.MIN_PRIORITY + 2, which is 3, for the position poller, so the poller gives way to
        // the render it watches.
        thread.setPriority(priority);
        thread.start();
    }

    /**
     * A list dialog in the style of the pickers: one row per label, the row's listener runs on
     * a tap.
     */
    Dialog buildMenu(String title, String[] labels, View.OnClickListener[] actions)
    {
        // The negative button is CANCEL_LISTENER, as in most dialogs of this class; the labels and
        // listeners are handed over side by side.
        return new MessageDialogBuilder(activity2)
            .setTitle(title)
            .setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_generic, RCviewId.itemTextLabel, labels), new MenuEntryListener(actions))
            .setNegativeButton(getResources().getString(R.string.cancel), CANCEL_LISTENER)
            .create();
    }

    // ---------------------------------------------------------------------------------------
    // edition and load options

    /**
     * The pattern type of this edition: 1 for the VA edition, 2 for the rhythm edition, 0 for
     * the patterns of the full edition, as setPatternState takes it.
     */
    int getModeIndex()
    {
        // Checked in this order, so if both states were reported the VA value 1 wins.
        // showLoadSoundChooser turns the result into a folder type: 1 gives 6, 2 gives 7, and 0
        // gives 0.
        if (DeviceCapabilities.isStateActive())
        {
            return 1;
        }
        else if (DeviceCapabilities.isStatePaused())
        {
            return 2;
        }
        return 0;
    }

    /**
     * Answers with loadKitSettings as it stands; it starts true, and nothing in this class changes
     * it.
     */
    boolean isSampleModeFull()
    {
        return loadKitSettings;
    }

    boolean isPatternEditAllowed()
    {
        return loadPresetPatterns;
    }

    // ---------------------------------------------------------------------------------------
    // patterns, pattern sets, sound sets and presets

    AudioSourceGroup loadSoundInfo(String fileName, ProgressListener listener)
    {
        // This loader and the three below forward their arguments to SoundFolders unchanged and
        // return its result, so the worker runnables reach the sound folders through this host.
        return SoundFolders.loadSample(fileName, listener);
    }

    AudioSourceGroup loadPatternHeader(String path, ProgressListener listener)
    {
        return SoundFolders.loadSampleAs(path, listener);
    }

    SfzInstrument loadPatternInfo(String setName, ProgressListener listener)
    {
        return SoundFolders.loadSampleInfo(setName, listener);
    }

    SongData loadSampleInfo(String presetName, boolean kitSettings, boolean patterns, ProgressListener listener)
    {
        return SoundFolders.loadSampleData(presetName, kitSettings, patterns, listener);
    }

    /**
     * Loads a pattern file into the track; mode 0 is a pattern of the full edition, 1 of the VA
     * edition and 2 of the rhythm edition. With sendResult the loaded pattern goes to the load
     * options first.
     */
    void loadSoundFileWithCallback(String fileName, int mode, int trackIndex, boolean sendResult, ActionCallback callback)
    {
        // Called on the UI thread: the progress dialog shows before the worker starts, and the
        // handler is built here with the track and the file's base name. The callback travels with
        // the task, not through the callback field.
        progressBar.showDialog();
        PatternLoadHandler handler = new PatternLoadHandler(this, trackIndex, SoundFolders.getBaseName(fileName));
        // The mode and sendResult go to PatternLoadTask along with the handler; nothing here waits
        // for the task.
        startWorker(new PatternLoadTask(this, mode, fileName, sendResult, handler, trackIndex, callback), Thread.NORM_PRIORITY + 2);
    }

    void loadSoundFile(String fileName, int mode, int trackIndex, boolean sendResult)
    {
        loadSoundFileWithCallback(fileName, mode, trackIndex, sendResult, null);
    }

    /**
     * Loads a pattern set file; the callback runs once it is in place.
     */
    void loadSoundInfo(String setName, ActionCallback callback)
    {
        // selectNextPattern wraps at StepSequencer.maxSteps, the number of pattern slots, so the
        // bar has one unit per slot and one more.
        progressBar.showProgress(StepSequencer.maxSteps + 1);
        PatternSetLoadHandler handler = new PatternSetLoadHandler(this, setName, getResources());
        startWorker(new PatternSetLoadRunnable(this, setName, callback, handler), Thread.NORM_PRIORITY + 2);
    }

    void loadPatternFile(String setName)
    {
        // The cast picks the overload that takes a callback; a bare null would be ambiguous
        // between the ActionCallback and ProgressListener versions of loadSoundInfo and would not
        // compile.
        loadSoundInfo(setName, (ActionCallback) null);
    }

    /**
     * Loads a pattern file into a slot of the pattern set, of the given kind.
     */
    void loadPatternAsync(String path, int index, int kind)
    {
        // The dialogs close first, which runs any kept callback; the load then starts with no
        // result dialog and no callback.
        closeAllDialogs();
        loadSoundFileWithCallback(path, kind, index, false, null);
    }

    /**
     * A pattern file chosen for a slot: over unsaved changes of the active pattern only once they
     * are given up.
     */
    void startPatternLoad(String path, int index)
    {
        // Only the active slot with unsaved changes asks first: loading into slot 5 while slot 2
        // is active and dirty loads at once, while loading into slot 2 asks.
        if ((index == audioEngineRef.getPatternIndexValue()) && audioEngineRef.isDirty())
        {
            Resources resources = getResources();
            String label = SoundFolders.getFolderName(0);
            new MessageDialogBuilder(activity2)
                .setTitleWithIcon(resources.getString(R.string.unsavedChangesTitle, label, "") + "?\n" + resources.getString(R.string.unsavedChangesLost),
                                  com.jalvilix.android.common.util.DrawableLoader.getResourceDrawable(DrawableIds.alertIcon))
                .setMessage(resources.getString(R.string.unsavedChangesMessage, label))
                .setPositiveButton(resources.getString(R.string.create), new PatternLoadClickListener(this, path, index, getModeIndex()))
                .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
                .show();
            // Nothing loads yet; only the positive button's PatternLoadClickListener, which got
            // the mode computed above, starts the load.
            return;
        }
        loadPatternAsync(path, index, getModeIndex());
    }

    void saveSoundWithCallback(AudioSourceGroup pattern, String fileName, int saveMode, int trackIndex, boolean overwrite, boolean switchAfter, ActionCallback callback)
    {
        // Shows progress on the calling thread, then leaves the save to PatternSaveTask with every
        // argument; switchAfter and the callback travel with the task.
        progressBar.showDialog();
        PatternSaveErrorHandler handler = new PatternSaveErrorHandler(this, SoundFolders.getBaseName(fileName));
        startWorker(new PatternSaveTask(this, pattern, saveMode, fileName, overwrite, trackIndex, callback, switchAfter, handler), Thread.NORM_PRIORITY + 2);
    }

    void savePatternWithCallback(String setName, boolean overwrite, boolean autoSave, ActionCallback callback)
    {
        progressBar.showDialog();
        PatternSetSaveHandler handler = new PatternSetSaveHandler(this, SoundFolders.getBaseName(setName));
        // The worker gets the engine's harmonyBank and primaryEventQueue references, together with
        // the overwrite and autoSave flags and the callback.
        startWorker(new PatternSetSaveRunnable(this, audioEngineRef.harmonyBank, audioEngineRef.primaryEventQueue, setName, overwrite, callback, autoSave, handler), Thread.NORM_PRIORITY + 2);
    }

    void savePatternFile(String setName, boolean overwrite)
    {
        // Closing first also runs any kept callback; the save then runs with autoSave false and no
        // callback.
        closeAllDialogs();
        savePatternWithCallback(setName, overwrite, false, null);
    }

    /**
     * Loads a sound set file; its options dialog follows.
     */
    void showSoundSetLoad(String path, int index)
    {
        // Unlike the save paths, no dialog is closed here; the handler gets the slot index and the
        // base name for the options dialog that follows.
        progressBar.showDialog();
        SoundSetLoadHandler handler = new SoundSetLoadHandler(this, index, SoundFolders.getBaseName(path));
        startWorker(new SoundSetLoadRunnable(this, path, handler), Thread.NORM_PRIORITY + 2);
    }

    void saveSoundToFile(AudioSourceGroup soundSet, String fileName, boolean replace)
    {
        // The dialogs close, running any kept callback, before the progress dialog shows.
        closeAllDialogs();
        progressBar.showDialog();
        SoundSetSaveErrorHandler handler = new SoundSetSaveErrorHandler(this, SoundFolders.getBaseName(fileName));
        startWorker(new SoundSetSaveTask(this, soundSet, fileName, replace, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Chooses the file a sound set is saved to.
     */
    void chooseSoundFile(AudioSourceGroup soundSet, int slotIndex, boolean replace)
    {
        // Unwritable storage shows the info dialog and nothing else.
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        String folder = SoundFolders.getFolderPath(2);
        // An unnamed sound set proposes a file name that is only the extension, in the sound set
        // folder of type 2.
        String builtPath = SoundFolders.joinPath(folder, ((soundSet.description != null) ? soundSet.description : "") + SoundFolders.getFileExtension(2));

        // slotIndex feeds only the default name prefix; the chosen-file listener gets the sound
        // set and the replace flag.
        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(2, builtPath)
            .setDefaultName(formatValueHex(slotIndex) + ": ")
            .setSingleFileCallback(new SoundSetFileSelectedListener(this, soundSet, replace))
            .show3();
    }

    /**
     * Saves the preset of a voice under a name.
     */
    void saveSampleFileAsync(String name, NoteGridPart channel, boolean keepLocation)
    {
        // The dialogs close and progress shows before the worker starts; keepLocation goes to
        // SavePresetTask unchanged.
        closeAllDialogs();
        progressBar.showDialog();
        SaveErrorHandler handler = new SaveErrorHandler(this, SoundFolders.getBaseName(name));
        startWorker(new SavePresetTask(this, channel, name, keepLocation, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Loads a preset file into a voice; without restore its demo plays afterwards.
     */
    void startPresetLoad(String presetName, int index, boolean restore)
    {
        progressBar.showDialog();
        PresetLoadErrorHandler handler = new PresetLoadErrorHandler(this, SoundFolders.getBaseName(presetName));
        // restore goes to PresetLoadTask last, after the handler.
        startWorker(new PresetLoadTask(this, presetName, index, handler, restore), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Saves the patterns from startIndex to endIndex of a group under a name.
     */
    void saveSoundAsync(AudioSourceGroup pattern, String fileName, int startIndex, int endIndex, boolean replace)
    {
        closeAllDialogs();
        saveSoundWithCallback(pattern, fileName, startIndex, endIndex, replace, false, null);
    }

    void setSoundName(AudioSourceGroup pattern, String name)
    {
        pattern.label = name;
        // Marking the engine dirty makes the unsaved-changes checks of startPatternLoad and
        // showResetDialog see the rename.
        audioEngineRef.markDirty();
    }

    // ---------------------------------------------------------------------------------------
    // the sample recorder

    /**
     * Runs the listener once a second until stopSampleTimer; a running timer is replaced.
     */
    void startSampleTimer(TickListener listener)
    {
        // Stopping first keeps at most one Ticker alive; the new one calls the listener every 1000
        // ms on a thread of priority Thread.MIN_PRIORITY + 2.
        stopSampleTimer();
        sampleTimer = new Ticker(1000, Thread.MIN_PRIORITY + 2, listener, true);
    }

    void stopSampleTimer()
    {
        // With no timer running this does nothing.
        if (sampleTimer != null)
        {
            sampleTimer.stop();
            sampleTimer = null;
        }
    }

    void startSampleRecording(ExportSettings sample)
    {
        // the recorder's panel shows the capture running, its next tap stops it
        sampleView.panel.toggleActive();
        // sampleView is used above without a null check, so this must be called only while the
        // editor is open; the capture itself runs on a worker and reports to SampleEditorHandler.
        SampleEditorHandler handler = new SampleEditorHandler(this);
        startWorker(new CaptureRunnable(this, sample, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Stops the capture and loads what was recorded; mode is the stop reason the result dialog
     * tells (0 a manual stop).
     */
    void stopSampleRecording(int mode)
    {
        // The capture sample is taken from the engine here, on the calling thread, and the same
        // object goes to both the handler and the runnable.
        ExportSettings sample = audioEngineRef.getCaptureSample();
        progressBar.showDialog();
        SaveSampleHandler handler = new SaveSampleHandler(this, sample, mode, getResources());
        startWorker(new SaveSampleRunnable(this, false, sample, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Stops the capture and throws away what was recorded.
     */
    void cancelSampleRecording(int mode)
    {
        // The mode reaches only the handler; the runnable gets this host and the handler.
        progressBar.showDialog();
        CancelHandler handler = new CancelHandler(this, mode);
        startWorker(new CancelRunnable(this, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * The capture is over: the progress dialog and the status timer go.
     */
    void releaseSampleEngine()
    {
        stopSampleTimer();
        progressBar.dismiss();
    }

    /**
     * Recording needs the microphone: asks for it, explaining first when the system wants that.
     */
    void checkStoragePermission()
    {
        // The request is kept in eventHandler, so requestStoragePermission later asks with the
        // same request object and the same result callbacks.
        eventHandler = new PermissionRequest(activity2, 2, new ResetDoneCallback(this), new ClearDoneCallback(this));
        // The explanation dialog shows only when the request object says so; otherwise the system
        // request goes out at once.
        if (eventHandler.shouldShowRationale())
        {
            Resources res = getResources();
            new MessageDialogBuilder(activity2)
                .setIcon(DrawableIds.dialogIcon)
                .setTitle(res.getString(StringIds.permissionDialogTitle))
                .setMessage(res.getString(R.string.microphonePermissionMessage))
                .setPositiveButton(res.getString(StringIds.ok), new ConfirmResetListener(this))
                .setNegativeButton(res.getString(StringIds.cancel), CANCEL_LISTENER)
                .show();
        }
        else
        {
            requestStoragePermission();
        }
    }

    void requestStoragePermission()
    {
        // Before checkStoragePermission has made the request there is nothing to ask with, and
        // nothing happens.
        if (eventHandler != null)
        {
            eventHandler.requestPermission();
        }
    }

    /**
     * The permission is there: the microphone runs and the editor's recorder is armed (its panel
     * locked), the next record tap starts the capture.
     */
    void disposeSampleEngine()
    {
        if (!AudioSession.engine.hasMore())
        {
            AudioSession.engine.isReady();
        }
        // The editor may have closed while the permission was being asked for; then only the
        // engine step above runs.
        if (sampleView != null)
        {
            sampleView.panel.lock();
        }
    }

    /**
     * The permission was refused: recording can't start.
     */
    void showSaveErrorDialog()
    {
        // Its only button closes the dialog; asking again goes through checkStoragePermission.
        Resources res = getResources();
        new MessageDialogBuilder(activity2)
            .setIcon(DrawableIds.alertIcon)
            .setTitle(res.getString(StringIds.permissionDialogTitle))
            .setMessage(res.getString(R.string.microphonePermissionDeniedMessage))
            .setPositiveButton(res.getString(StringIds.ok), NO_OP_LISTENER)
            .show();
    }

    // ---------------------------------------------------------------------------------------
    // the sample editor

    /**
     * Runs an edit of the sample editor (the operation codes of SampleEditTask) on a worker.
     */
    void runSampleTask(int operation)
    {
        // Operations without an amount run with the factor 1.0f.
        runSampleTaskAsync(operation, 1.0f);
    }

    void runSampleTaskAsync(int operation, float factor)
    {
        // With no editor open, nothing starts and no progress shows.
        if (sampleView == null)
        {
            return;
        }
        progressBar.showProgress(1);
        // The handler and the task get the editor as it is now, so the edit goes on with that
        // editor even if sampleView is cleared meanwhile.
        EditResultHandler handler = new EditResultHandler(this, sampleView);
        startWorker(new SampleEditTask(this, operation, sampleView, factor, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * A new sample is in the editor.
     */
    void notifySampleChanged(SampleBuffer2 sample, SampleInfo info, boolean updateView)
    {
        if (sampleView != null)
        {
            // setSample gets !updateView. Only with updateView set is the full refresh posted
            // through runOnUiThread, which runs it at once when the caller is already on the UI
            // thread.
            sampleView.setSample(sample, info, !updateView);
            if (updateView)
            {
                activity2.runOnUiThread(sampleView.refreshAll);
            }
        }
    }

    /**
     * Loads a sample into the editor on a worker.
     */
    void loadSampleFromPatch(SampleInfo info, boolean updateView, boolean clearDirty)
    {
        progressBar.showProgress(1);
        SampleSelectHandler handler = new SampleSelectHandler(this);
        // The task gets a SampleSaveProgressListener over this host, with updateView and
        // clearDirty unchanged.
        startWorker(new SampleSelectTask(this, info, new SampleSaveProgressListener(this), updateView, clearDirty, handler), Thread.NORM_PRIORITY + 2);
    }

    void loadSampleFromName(String path, boolean skipViewUpdate, boolean clearDirty)
    {
        // A null path loads nothing and shows no progress. skipViewUpdate is inverted: true here
        // passes updateView false on.
        if (path != null)
        {
            loadSampleFromPatch(SampleLookup.createSampleFromPath(path), !skipViewUpdate, clearDirty);
        }
    }

    /**
     * Writes an edited sample to a file; the result handler reloads it.
     */
    void saveSampleFile(SampleBuffer2 sample, String path, int slot, int channel, boolean stereo, boolean reload)
    {
        progressBar.showProgress(1);
        // The handler keeps the path, stereo flag, slot, channel and reload flag for after the
        // write; SampleSaver gets only the sample and the path.
        SaveResultHandler handler = new SaveResultHandler(this, path, stereo, slot, channel, reload);
        startWorker(new SampleSaver(this, sample, path, handler), Thread.NORM_PRIORITY + 2);
    }

    /**
     * Writes the edited sample over the file it came from.
     */
    void saveCurrentSample(SampleBuffer2 sample)
    {
        // An entry chosen in the editor is written over; with none, the editor's new-sample path
        // is used.
        String path = sampleView.selectedEntry != null ? sampleView.selectedEntry.path : sampleView.getNewSamplePath();
        // The editor's selectedIndex and pendingMode, set when it opened, fill the slot and
        // channel; stereo is false and reload is true.
        saveSampleFile(sample, path, sampleView.selectedIndex, sampleView.pendingMode, false, true);
    }

    /**
     * An edit was saved: the menus that started it close.
     */
    void onSaveComplete()
    {
        // Only the edit and process menus close; the load menu and the editor stay open.
        dismissEditMenu();
        dismissProcessDialog();
        if (sampleView != null)
        {
            sampleView.markDirty();
        }
    }

    /**
     * Stops the playback of the editor.
     */
    void stopSampleEngine()
    {
        if (sampleView != null)
        {
            sampleView.stop();
        }
    }

    /**
     * Halts the editor's playback while the engine is busy elsewhere.
     */
    void pauseSampleEditor()
    {
        // Same as stopSampleEngine; it does nothing without an open editor.
        stopSampleEngine();
    }

    /**
     * The editor closed: its sample and timer go.
     */
    void clearSampleEditor()
    {
        if (sampleView != null)
        {
            // Playback stops before the sample is cleared and the editor released; the field is
            // nulled last.
            sampleView.stop();
            sampleView.clearSample();
            sampleView.release();
            sampleView = null;
        }
        // the microphone stops with the editor (the session stops it when the app ends first)
        if (AudioSession.engine != null)
        {
            AudioSession.engine.renderChunk();
        }
        // The status timer stops even when no editor was open.
        stopSampleTimer();
    }

    // ---------------------------------------------------------------------------------------
    // the demo playback of a slot

    /**
     * Plays the demo of a slot; cancelling the dialog stops it. Callable from a worker thread: the
     * dialog is shown on the UI thread.
     */
    void startPlayback(int slot)
    {
        // The dialog is posted to the UI thread while the demo thread starts at once from the
        // calling thread, so the demo can begin before its dialog appears.
        activity2.runOnUiThread(new PlayDialogRunnable(this, slot));
        startPlaybackThread(slot);
    }

    void showPlayDialog(int slot)
    {
        // An open play dialog stays; a second call shows nothing new.
        if (mPlayDialog == null)
        {
            Resources res = getResources();
            Dialog dialog = new MessageDialogBuilder(activity2)
                .setTitle(formatValueHex(slot) + ": " + res.getString(R.string.playingDemoTitle))
                .setNegativeButton(res.getString(R.string.cancel), CANCEL_LISTENER)
                .create();
            mPlayDialog = dialog;
            // The cancel listener gets the slot and that slot's voice in the current pattern, read
            // when the dialog is built.
            dialog.setOnCancelListener(new SlotCancelListener(this, slot, false, audioEngineRef.getCurrentPattern().voices[slot]));
            dialog.setOnDismissListener(new DismissListener3(this));
            dialog.show();
        }
    }

    void startPlaybackThread(int slot)
    {
        // While runThread is set, a new call starts nothing, so a second demo does not start over
        // a running one.
        if (runThread == null)
        {
            // Cleared before the new thread starts, so a stop asked for an earlier demo does not
            // end this one at once.
            stopRequested = false;
            Thread thread = new Thread(new DemoPlayRunnable(this, slot));
            runThread = thread;
            // Thread.NORM_PRIORITY + 1 is 6, one below the file workers.
            thread.setPriority(Thread.NORM_PRIORITY + 1);
            thread.start();
        }
    }

    void requestThreadStop()
    {
        // Only raises the flag; the demo thread has to notice it and end by itself. With no
        // thread, nothing is flagged.
        if (runThread != null)
        {
            stopRequested = true;
        }
    }

    /**
     * Silences the notes the demo plays.
     */
    void stopPlayback(int slot)
    {
        // The loop sends velocity 0 to notes 48, 60, 72 and 84. After 84 the note becomes 96,
        // which still fits in a byte, so the loop ends normally.
        for (byte note = 48; note <= 84; note = (byte) (note + 12))
        {
            audioEngineRef.triggerTrackNote(slot, note, (byte) 0, true);
        }
        // Notes 64 and 67 lie between the octaves above and get velocity 0 too.
        audioEngineRef.triggerTrackNote(slot, (byte) 64, (byte) 0, true);
        audioEngineRef.triggerTrackNote(slot, (byte) 67, (byte) 0, true);
    }

    // ---------------------------------------------------------------------------------------
    // exports

    /**
     * Fresh export parameters: every field -1, so the export dialog fills in its defaults.
     */
    ExportSettings createSampleParams(int mode)
    {
        return new ExportSettings();
    }

    /**
     * Post processing 0 to 2 (low, mid, high); the recordings (modes 5 and 6) run in real time
     * and take the light one, offline exports the full one.
     */
    int getDefaultPostProcessing(int mode)
    {
        // Mode 5 or 6 gives 0, any other mode gives 2; mode 0, for example, gets the full post
        // processing.
        return ((mode == 5) || (mode == 6)) ? 0 : 2;
    }

    /**
     * The files an export writes: one for the whole choice, or one per chosen track and voice.
     */
    String[] getTargetNames(String name, int type, boolean combined, int[] tracks, int[] voices)
    {
        String extension = SoundFolders.getFileExtension(type);
        // A null array counts as empty.
        int trackCount = (tracks != null) ? tracks.length : 0;
        int voiceCount = (voices != null) ? voices.length : 0;
        // With combined set, or nothing chosen, the answer is the one name plus the extension.
        if (combined || (trackCount + voiceCount) == 0)
        {
            return new String[] { name + extension };
        }

        // Track files come first, then voice files, each made of the name, its label and the
        // extension: tracks {0, 1} and voices {2} give three names, track 0's, track 1's, then
        // voice 2's.
        String[] names = new String[trackCount + voiceCount];
        for (int i = 0; i < trackCount; i++)
        {
            names[i] = name + StepSequencer.getTrackLabel(tracks[i]) + extension;
        }
        for (int i = 0; i < voiceCount; i++)
        {
            names[trackCount + i] = name + StepSequencer.getVoiceLabel(voices[i]) + extension;
        }
        return names;
    }

    boolean hasExistingFile(boolean combined, boolean sounds, String name, String folder, int type, int[] tracks, int[] voices)
    {
        // True as soon as any target file exists in the folder, so one clash is enough; the file
        // system is read at call time.
        String[] names = getTargetNames(name, type, combined, tracks, voices);
        for (int i = 0; i < names.length; i++)
        {
            if (new File(SoundFolders.joinPath(folder, names[i])).exists())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The file names of an export for the messages, opened by a quote that the messages close.
     */
    String describeSelection(String name, int type, boolean combined, boolean sounds, int[] tracks, int[] voices)
    {
        // The name is cut to its base name first; with one target the text is the quote and that
        // name, and with several the names follow separated by commas.
        String base = SoundFolders.getBaseName(name);
        String[] names = getTargetNames(base, type, combined, tracks, voices);
        StringBuffer text = new StringBuffer("'");
        for (int i = 0; i < names.length; i++)
        {
            if (i > 0)
            {
                text.append(", ");
            }
            text.append(names[i]);
        }
        return text.toString();
    }

    /**
     * Removes the track files an export wrote on the way to its result.
     */
    void deleteSoundFiles(String name, String folder, boolean combined, int[] tracks, int[] voices)
    {
        if (!combined)
        {
            // the track files are the export itself
            return;
        }
        // The names are built as per-track files of folder type 9, whatever type the export had,
        // and only existing ones are deleted; the result of delete is not looked at.
        String[] names = getTargetNames(name, 9, false, tracks, voices);
        for (int i = 0; i < names.length; i++)
        {
            File file = new File(SoundFolders.joinPath(folder, names[i]));
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    /**
     * Chooses the file of a pattern export.
     */
    void exportWithOptions(ExportSettings settings, boolean combined, int[] tracks, int[] voices, boolean sounds, int stepCount)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        // The export folder is type 8; the proposed name is the engine's statusText, or only the
        // extension when that is null.
        String folder = SoundFolders.getFolderPath(8);
        String extension = SoundFolders.getFileExtension(8);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + extension);

        // The overwrite check, its message and the chosen-file listener all get the same combined
        // flag, tracks and voices.
        FileBrowserDialog browser = new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(8, builtPath)
            .setAllowParent(true)
            .setOverwriteCheckCallback(new OverwriteFileFilter(this, combined, tracks, voices))
            .setOverwriteMsgCallback(new OverwriteMessageProvider2(this, combined, tracks, voices))
            .setSingleFileCallback(new ExportFileChosenListener(this, settings, combined, tracks, voices, sounds, stepCount));

        // The file info text follows combined: the bounce text for one file, the split text for
        // one file per source.
        browser.setFileNameInfo(resources.getString(combined ? R.string.multiTrackBounceFileInfo : R.string.exportFileInfoSplit));
        browser.show3();
    }

    /**
     * Renders a pattern export; with sounds the track sounds follow as a second step. The
     * progress follows the play position until the render is over.
     */
    void startSampleExport(ExportSettings settings, boolean combined, int[] tracks, int[] voices, int formatIndex, boolean sounds, int keepFiles, int stepCount)
    {
        // Rendering starts from position 0; the progress bar's maximum is the audio length, read
        // after the seek.
        audioEngineRef.seekTo(0);
        progressBar.showProgress(audioEngineRef.getAudioLength());

        ExportResultHandler handler = new ExportResultHandler(this, sounds, settings, combined, tracks, voices, formatIndex, stepCount);
        // Raised before either thread starts, so the poller cannot find it low and stop before the
        // render has begun.
        mWorking = true;
        // The fourth argument is true when sounds is set or keepFiles is not 0: sounds false with
        // keepFiles 0 gives false.
        startWorker(new ExportRunnable(this, settings, combined, sounds || (keepFiles != 0), tracks, voices, sounds, stepCount, handler), Thread.NORM_PRIORITY + 2);
        // The poller runs at Thread.MIN_PRIORITY + 2, below the render.
        startWorker(new PositionPollerRunnable(this), Thread.MIN_PRIORITY + 2);
    }

    /**
     * Writes the sounds of the chosen tracks, each to its own file.
     */
    void startSoundExport(String name, String folder, int type, int[] tracks, int[] voices, int formatIndex, int stepCount)
    {
        closeAllDialogs();
        // Runs on the calling thread. The engine gets the folder joined with the name as the
        // prefix, the extension of the type, and the tracks, with null tracks passed as an empty
        // array.
        audioEngineRef.copyTrackSamples(SoundFolders.joinPath(folder, name), SoundFolders.getFileExtension(type), (tracks != null) ? tracks : new int[0]);
    }

    /**
     * Writes a MIDI file of each chosen pattern into the folder, named by the name and the slot.
     */
    abstract void exportSelectedTracks(String prefix, String extension, int[] tracks);

    /**
     * The options of an export of the chosen tracks and voices: sounds too or not, and the step
     * count of the sounds.
     */
    void showExportChooser(int mode, boolean combined, int[] sources, int[] tracks, int[] voices)
    {
        // Without checkRequirements' consent no dialog opens.
        if (!checkRequirements())
        {
            return;
        }

        Resources resources = getResources();

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);

        CheckBox soundsBox = new CheckBox(activity2);
        soundsBox.setText(resources.getString(R.string.exportSoundsLabel));
        column.addView(soundsBox);

        LinearLayout stepRow = new LinearLayout(activity2);
        stepRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView stepLabel = new TextView(activity2);
        stepLabel.setText(resources.getString(R.string.exportStepsLabel));
        TextView stepValue = new TextView(activity2);
        // The step value starts at mProgressStep, kept from the last export; the minus and plus
        // listeners get this label to update.
        stepValue.setText(String.valueOf(mProgressStep));
        CustomButton minus = dialogButton("-");
        minus.setOnClickListener(new DecrementClickListener2(this, stepValue));
        CustomButton plus = dialogButton("+");
        plus.setOnClickListener(new IncrementClickListener2(this, stepValue));
        stepRow.addView(stepLabel);
        stepRow.addView(minus);
        stepRow.addView(stepValue);
        stepRow.addView(plus);
        column.addView(stepRow);

        // The confirming listener gets the sounds box itself, not its state, together with the
        // mode and the selection.
        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.exportSettingsTitle, resources.getString(R.string.exportTitleLabel)))
            .setView(column)
            .setPositiveButton(resources.getString(R.string.create), new ConfirmExportClickListener(this, soundsBox, mode, combined, sources, tracks, voices))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * Multi-track bounce: whether the bounce replaces a sound, before the sound is chosen.
     */
    void showConfirmPatternDialog(int[] tracks, int[] voices)
    {
        Resources resources = getResources();

        // CheckedConfirmClickListener gets this box with the tracks and voices when the dialog is
        // built.
        CheckBox replaceBox = new CheckBox(activity2);
        replaceBox.setText(resources.getString(R.string.bounceReplaceLabel));

        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.multiTrackBounceTitle))
            .setMessage(resources.getString(R.string.multiTrackBounceMessage))
            .setView(replaceBox)
            .setPositiveButton(resources.getString(R.string.create), new CheckedConfirmClickListener(this, replaceBox, tracks, voices))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * A multi-track bounce: the chosen tracks and synths of the pattern play together into one
     * file (a single one into its own, named by its label) in the folder and under the name of
     * the settings; the file then goes onto the sequencer track target, whose sources the
     * bounce replaces (mutes) when replace is set.
     */
    void startBounce(ExportSettings settings, int[] tracks, int[] voices, int target, boolean replace)
    {
        progressBar.showDialog();
        // One track and no voice, or one voice and no track, is single; neither array may be null.
        boolean single = (tracks.length + voices.length) == 1;
        // Built from the label before BounceRunnable appends the selection label, so the loader
        // gets the label without it.
        String prefix = SoundFolders.joinPath(settings.folder, settings.label);
        // The bounce file's extension is that of folder type 9, the same type deleteSoundFiles
        // builds its names with.
        SoundSetLoader loader = new SoundSetLoader(this, target, replace, single, tracks, voices, prefix, SoundFolders.getFileExtension(9), new BounceResultHandler(this));
        // This thread only starts the worker, which renders and then runs the loader itself.
        startWorker(new BounceRunnable(this, settings, tracks, voices, single, loader), Thread.NORM_PRIORITY + 2);
    }

    /**
     * The sound the bounce goes to.
     */
    void showSoundSelectDialog(int[] tracks, int[] voices, boolean replace)
    {
        Resources resources = getResources();
        AudioSourceGroup group = audioEngineRef.getCurrentPattern();

        // One row per layer of the current pattern, numbered through formatValueB; a layer without
        // sample info shows <empty>.
        String[] names = new String[group.layers.length];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = formatValueB(i) + ": " + ((group.layers[i].sampleInfo != null) ? group.layers[i].sampleInfo.name : "<empty>");
        }

        // The dialog has no buttons; the chosen row goes to ConfirmClickListener4 with the
        // selection and the replace flag.
        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.multiTrackBounceName) + ": " + resources.getString(R.string.selectTargetTitle))
            .setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_generic, RCviewId.itemTextLabel, names), new ConfirmClickListener4(this, tracks, voices, replace))
            .show();
    }

    /**
     * The choice of tracks and voices for an export: mode 0 an audio export, 1 a MIDI export, 4
     * a multi-track bounce.
     */
    void showPatternMenu(int mode)
    {
        if (!checkRequirements())
        {
            return;
        }

        Resources resources = getResources();
        // The boxes follow the current pattern: one per layer, labelled by track, then one per
        // voice, labelled by voice.
        AudioSourceGroup group = audioEngineRef.getCurrentPattern();

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);

        CheckBox[] trackBoxes = new CheckBox[group.layers.length];
        for (int i = 0; i < trackBoxes.length; i++)
        {
            CheckBox box = new CheckBox(activity2);
            box.setText(StepSequencer.getTrackLabel(i));
            trackBoxes[i] = box;
            column.addView(box);
        }

        CheckBox[] voiceBoxes = new CheckBox[group.voices.length];
        for (int i = 0; i < voiceBoxes.length; i++)
        {
            CheckBox box = new CheckBox(activity2);
            box.setText(StepSequencer.getVoiceLabel(i));
            voiceBoxes[i] = box;
            column.addView(box);
        }

        // The select-all and clear-all listeners get both box arrays.
        LinearLayout buttons = new LinearLayout(activity2);
        CustomButton selectAll = addEditorButton(buttons, resources.getString(R.string.selectAll));
        selectAll.setOnClickListener(new SelectAllListener(this, trackBoxes, voiceBoxes));
        CustomButton clearAll = addEditorButton(buttons, resources.getString(R.string.clearAll));
        clearAll.setOnClickListener(new ClearAllListener(this, trackBoxes, voiceBoxes));
        column.addView(buttons);

        // one file for the whole choice, or one per track
        RadioGroup fileChoice = new RadioGroup(activity2);
        RadioButton combined = new RadioButton(activity2);
        combined.setText(resources.getString(R.string.multiTrackBounceFileInfo));
        RadioButton split = new RadioButton(activity2);
        split.setText(resources.getString(R.string.exportFileInfoSplit));
        fileChoice.addView(combined);
        fileChoice.addView(split);
        // Combined is checked from the start; in mode 4 the choice is never shown, so the listener
        // always sees combined checked there.
        combined.setChecked(true);
        if (mode != 4)
        {
            column.addView(fileChoice);
        }

        // Wrapped in a scroll view, since the number of boxes grows with the layers and voices.
        ScrollView scroll = new ScrollView(activity2);
        scroll.addView(column);

        // The confirming listener gets the combined button and both box arrays themselves, so
        // their state counts as it is when OK is tapped.
        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.chooseTracksTitle))
            .setView(scroll)
            .setPositiveButton(resources.getString(R.string.create), new SelectionConfirmListener4(this, combined, trackBoxes, voiceBoxes, mode, resources))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    // ---------------------------------------------------------------------------------------
    // menus

    /**
     * A button of a menu page, the page's width.
     */
    CustomButton addMenuButton(View page, String text, View.OnClickListener listener)
    {
        // The page must be a LinearLayout, or the cast throws ClassCastException.
        CustomButton button = addEditorButton((LinearLayout) page, text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The main menu: the active pattern, its sound set, the pattern set of the full edition, the
     * share, export, load, save and help entries, one tab each. It opens on the given tab, else
     * on the tab chosen last. The share and help tabs' Invite Friends give their referrer source
     * ("shrmnu", "hlpmnu"), which sends the invite instead. While the output is recorded, the
     * menu button ends the recording and saves it instead.
     */
    void showMenu(String tag)
    {
        if (audioEngineRef.isRecordingOutput())
        {
            saveInstantRecording(0);
            return;
        }

        // The dialogs close, and any kept callback runs, before the invite check, so the invite
        // tags close them too.
        closeAllDialogs();
        if ("shrmnu".equals(tag) || "hlpmnu".equals(tag))
        {
            shareInvite(tag);
            return;
        }
        // Eight page ids, matched by position with the eight tags below; buildTabHost fills pages
        // with the views it makes for them.
        int[] ids = { ViewIds.firstTabContent, ViewIds.secondTabContent, ViewIds.thirdTabContent, ViewIds.fourthTabContent, ViewIds.fifthTabContent,
            ViewIds.sixthTabContent, ViewIds.seventhTabContent, ViewIds.eighthTabContent };
        View[] pages = new View[ids.length];
        TabHost tabHost = buildTabHost(ids, pages);
        String[] tags = { "Pattern", "Sound", "Pattern Set", "Share", "Export", "Load", "Save", "Help" };
        // The tab listener gets the requested tag and each tag with its page.
        tabHost.setOnTabChangedListener(new TabChangeListener4(this, tag, tags[0], pages[0], tags[1], pages[1], tags[2], pages[2], tags[3], pages[3], tags[4],
                                                               pages[4], tags[5], pages[5], tags[6], pages[6], tags[7], pages[7]));

        Resources resources = getResources();
        // The positive button gets the mode and the active slot as they are when the menu opens.
        Dialog dialog = new MessageDialogBuilder(activity2)
            .setView(tabHost)
            .setPositiveButton("Load Pattern", new ConfirmClickListener3(this, getModeIndex(), audioEngineRef.getPatternIndexValue()))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .create();
        mMainDialog = dialog;
        // The show listener gets the tags and the requested tag; DialogDismissListener16 is the
        // same dismiss listener showMenuDialog gives the main dialog.
        dialog.setOnShowListener(new TabDialogShowListener(this, tabHost, tags[0], tags[1], tags[2], tags[3], tags[4], tags[5], tags[6], tags[7], tag));
        dialog.setOnDismissListener(new DialogDismissListener16(this));
        dialog.show();
    }

    /**
     * The main menu's first page: the active pattern.
     */
    void createLed(View page)
    {
        // The slot is read once; the first entry shows it through formatValueHex.
        int slot = audioEngineRef.getPatternIndexValue();
        addMenuButton(page, "Pattern Slot " + formatValueHex(slot), new DisableClickListener(this));
        addMenuButton(page, "Load Pattern", new ExportClickListener3(this));
        addMenuButton(page, "Next Pattern", new SecondaryClickListener2(this));
        addMenuButton(page, "Rename", new PatternNameListener(this));
        addMenuButton(page, "Copy to a Pattern", new ExportClickListener2(this));
        addMenuButton(page, "Copy to Patterns", new PatternOpenClickListener(this));
        addMenuButton(page, "Copy Pattern Parts", new FormatClickListener(this));
        addMenuButton(page, "Copy Pattern Parts (all positions)", new FormatSecondClickListener(this));
        // the full edition takes the patterns of the VA and of the rhythm edition too
        boolean full = DeviceCapabilities.isStateReady();
        // GONE hides the button and takes no room; the three entries stay in the page's view tree
        // in every edition.
        addMenuButton(page, "Pattern Set", new ToggleClickListener2(this)).setVisibility(full ? View.VISIBLE : View.GONE);
        addMenuButton(page, "Import VA Pattern", new ModeOneClickListener(this)).setVisibility(full ? View.VISIBLE : View.GONE);
        addMenuButton(page, "Import Rhythm Pattern", new ModeTwoClickListener(this)).setVisibility(full ? View.VISIBLE : View.GONE);
    }

    /**
     * The sound set of the active pattern, and the sounds of the current track.
     */
    void bindSoundPage(View page)
    {
        // The current track is read when the page is built; the listeners keep that index even if
        // the track changes while the menu is open.
        int track = audioEngineRef.currentTrack;
        addMenuButton(page, "Load Sound Set", new ChannelClickListener(this));
        addMenuButton(page, "Save Sound Set", new EnableClickListener(this));
        addMenuButton(page, "Select Sound " + formatValueB(track), new SlotSelectClickListener(this, track));
        addMenuButton(page, "Load Sample", new SlotClickListener(this, track));
        addMenuButton(page, "Load Sample (preview)", new IndexClickListener(this, track));
        addMenuButton(page, "Load Wave Sample", new SampleChooserClickListener(this, track));
        addMenuButton(page, "Save Preset", new IndexClickListener2(this, track));
    }

    /**
     * The pattern set of the full edition, and the reset of the mixer.
     */
    void bindMixPage(View page)
    {
        addMenuButton(page, "Pattern Set", new ToggleClickListener2(this));
        addMenuButton(page, "Copy", new DefaultActionClick(this));
        // The active slot is captured when the page is built.
        addMenuButton(page, "Confirm Pattern Slot", new SlotSimpleClickListener(this, audioEngineRef.getPatternIndexValue()));
        addMenuButton(page, "Reset Mixer", new CopySampleClickListener(this, getResources()));
    }

    void bindSyncPage(View page)
    {
        addMenuButton(page, "SoundCloud", new ShareSoundCloudClickListener(this));
        addMenuButton(page, "Share", new ShareGenericClickListener(this));
        addMenuButton(page, "Ringtones", new ShareRingtonesClickListener(this));
        addMenuButton(page, "Invite Friends", new ShareInviteClickListener(this));
    }

    /**
     * The real-time recording and the exports.
     */
    void bindFxPage(View page)
    {
        // the recording starts from the screen the menu is shown on, which closes its own dialogs
        BaseScreen screen = currentScreen();
        // With no main screen, the recording and editor entries are left out; the export entries
        // are always there.
        if (screen != null)
        {
            addMenuButton(page, "Real-Time Recording", new RecordStartClickListener(screen));
            addMenuButton(page, "Sample Editor", new OpenSampleEditorClickListener(screen));
        }
        addMenuButton(page, "Export Pattern", new ExportPatternClickListener(this));
        addMenuButton(page, "Export Multi Pattern", new ExportMultiPatternClickListener(this));
        addMenuButton(page, "Export Song", new ExportSongClickListener(this));
        addMenuButton(page, "Bounce Multi Track", new BounceMultiTrackClickListener(this));
        addMenuButton(page, "MIDI Export Pattern", new MidiExportPatternClickListener(this));
        addMenuButton(page, "MIDI Export Multi Pattern", new MidiExportMultiPatternClickListener(this));
    }

    void bindLoadPage(View page)
    {
        // Every load entry that takes a slot gets the active one, read when the page is built.
        int slot = audioEngineRef.getPatternIndexValue();
        addMenuButton(page, "Load Pattern", new PatternOnClickListener(this, slot));
        addMenuButton(page, "Reload Pattern", new PatternReloadClickListener(this));
        addMenuButton(page, "Load Pattern File", new PatchReloadListener(this));
        addMenuButton(page, "Load Pattern Set", new EnableClick(this));
        addMenuButton(page, "Load Sound Set", new SoundSettingsClickListener(this, slot));
    }

    void bindSavePage(View page)
    {
        int slot = audioEngineRef.getPatternIndexValue();
        addMenuButton(page, "Save Pattern", new SetupSaveClickListener(this, slot));
        addMenuButton(page, "Save Pattern As", new ProgramActionClickListener(this));
        addMenuButton(page, "Save Pattern Set", new PlaybackClickListener(this));
        addMenuButton(page, "Save Sound Set", new EnableClickListener(this));
    }

    /**
     * Help, the invitation, and the settings of the screen the menu is shown on.
     */
    void bindSettingsPage(View page)
    {
        addMenuButton(page, "About", new AboutClickListener(this));
        addMenuButton(page, "Documentation", new DocumentationClickListener(this));
        addMenuButton(page, "FAQ", new FaqClickListener(this));
        addMenuButton(page, "Forum", new ForumClickListener(this));
        addMenuButton(page, "Tutorials", new TutorialsClickListener(this));
        addMenuButton(page, "Website", new WebsiteClickListener(this));
        addMenuButton(page, "YouTube", new YouTubeClickListener(this));
        addMenuButton(page, "Privacy Policy", new PrivacyPolicyClickListener(this));
        addMenuButton(page, "Contact", new ContactClickListener(this));
        addMenuButton(page, "Invite Friends", new HelpInviteClickListener(this));
        // Only screens for which settingsAction gives a listener get a settings entry, at the end
        // of the page.
        View.OnClickListener settings = settingsAction();
        if (settings != null)
        {
            addMenuButton(page, getResources().getString(R.string.settingsLabel), settings);
        }
    }

    /**
     * A new session, asked first: every pattern slot is filled anew, the unsaved changes are lost.
     */
    void showResetDialog()
    {
        Resources resources = getResources();
        // The unsaved-changes note is added to the title only while the engine is dirty.
        new MessageDialogBuilder(activity2)
            .setTitleWithIcon(resources.getString(R.string.resetSessionText) + "?" + (audioEngineRef.isDirty() ? "\n" + resources.getString(R.string.unsavedChangesNote) : ""),
                              com.jalvilix.android.common.util.DrawableLoader.getResourceDrawable(DrawableIds.alertIcon))
            .setMessage(resources.getString(R.string.confirmMessage))
            .setPositiveButton(resources.getString(R.string.ok), new ConfirmResetClickListener(this))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * The pattern set: the banks of 16 patterns and the patterns of the chosen bank, and what the
     * copy dialogs do with the active pattern. A tap on a pattern makes it the active one (at the
     * end of the playing pattern while the sequencer runs; cancelling the dialog drops that
     * change), a long press opens the pattern's slot. Banks past the edition's patterns are
     * locked.
     */
    void showPatternSetMenu()
    {
        closeAllDialogs();
        Resources resources = getResources();
        // The active slot decides which bank is opened below.
        int slot = audioEngineRef.getPatternIndexValue();

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);
        // Four banks of 16 patterns address slots 0 to 63.
        CustomToggleButton[] banks = new CustomToggleButton[4];
        CustomToggleButton[] patterns = new CustomToggleButton[16];
        LinearLayout bankRow = new LinearLayout(activity2);
        for (int i = 0; i < banks.length; i++)
        {
            banks[i] = new CustomToggleButton(activity2);
            banks[i].setText(getPatternLabel(i));
            banks[i].setTextColors(DIALOG_TEXT_COLORS[0], DIALOG_TEXT_COLORS[1], DIALOG_TEXT_COLORS[2]);
            bankRow.addView(banks[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        column.addView(bankRow);
        for (int row = 0; row < 4; row++)
        {
            LinearLayout patternRow = new LinearLayout(activity2);
            // Rows of four: row 0 holds patterns 0 to 3 and row 3 holds 12 to 15; each button's
            // text is its index plus one.
            for (int i = row * 4; i < (row + 1) * 4; i++)
            {
                patterns[i] = new CustomToggleButton(activity2);
                patterns[i].setText(String.valueOf(i + 1));
                patterns[i].setTextColors(DIALOG_TEXT_COLORS[0], DIALOG_TEXT_COLORS[1], DIALOG_TEXT_COLORS[2]);
                // Both listeners of a button get the whole pattern array, the button and its index
                // within the bank.
                patterns[i].setOnClickListener(new ToggleSelectClickListener(this, patterns, patterns[i], i));
                patterns[i].setOnLongClickListener(new ToggleLongPressListener(this, patterns, patterns[i], i));
                patternRow.addView(patterns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            column.addView(patternRow);
        }
        // Bank listeners are made after the pattern buttons; each gets the pattern array and its
        // bank index.
        for (int i = 0; i < banks.length; i++)
        {
            banks[i].setOnClickListener(new ToggleGroupClickListener(this, banks, i, patterns));
        }
        // the copy dialogs of the active pattern, behind a button
        android.widget.Button more = new android.widget.Button(activity2);
        more.setText("More Options");
        column.addView(more);
        LinearLayout options = new LinearLayout(activity2);
        options.setOrientation(LinearLayout.VERTICAL);
        options.setId(ViewIds.moreOptionsLayout);
        // The slot's options stay hidden until More Options is tapped.
        options.setVisibility(View.GONE);
        column.addView(options);
        more.setOnClickListener(new ShowViewButtonListener(this, column, more));
        // Load, save and copy-all act on the active slot captured above.
        String name = formatValueHex(slot) + ": ";
        addMenuButton(options, name + "Load", new SlotLoadClickListener(this, slot));
        addMenuButton(options, name + "Save", new SlotSaveClickListener(this, slot));
        addMenuButton(options, "Copy Sounds", new ConfirmAClick(this));
        addMenuButton(options, "Copy Synths", new ConfirmBClick(this));
        addMenuButton(options, "Copy Effects", new ConfirmCClick(this));
        addMenuButton(options, name + "Copy All", new SlotSetModeClickListener(this, slot));
        ScrollView scroll = new ScrollView(activity2);
        scroll.addView(column);

        Dialog dialog = new MessageDialogBuilder(activity2)
            .setTitle("Pattern Set")
            .setView(scroll)
            .setPositiveButton(resources.getString(R.string.ok), new PositiveClickListener2(this))
            .setNeutralButton("Save Pattern Set", new DialogConfirmListener5(this))
            .setNegativeButton(resources.getString(R.string.cancel), new NegativeClickListener(this))
            .create();
        // Stored before the listeners are set and before the dialog shows, so
        // closePatternSetDialog and handlePatternTap find it.
        mPatternSetDialog = dialog;
        // Cancel goes to DialogCancelListener2 and dismissal to ResetDialogDismissListener; the
        // negative button has its own NegativeClickListener.
        dialog.setOnCancelListener(new DialogCancelListener2(this));
        dialog.setOnDismissListener(new ResetDialogDismissListener(this));
        // Shown before the bank button is clicked below; slot 37 opens bank 37 / 16 = 2, and any
        // slot past 63 is held to the last bank, 3.
        dialog.show();
        // the bank of the active pattern, with the active pattern checked
        banks[Math.min(slot / 16, banks.length - 1)].performClick();
    }

    /**
     * A pattern slot: its own tab, titled with its number, with its name and mode; the copies of
     * its pattern; loading and saving its pattern and sound set.
     */
    void showSlotMenu(int slot)
    {
        closeAllDialogs();
        Resources resources = getResources();
        int[] ids = { TabIds.slotTab, TabIds.secondTab, TabIds.thirdTab, TabIds.fourthTab, TabIds.fifthTab };
        View[] pages = new View[ids.length];
        TabHost tabHost = buildTabHost(ids, pages);
        String[] tags = { "Slot", "Copy", "Load", "Save", "Export" };
        // Set before the tab listener is built and the dialog shown, since the page builders read
        // the slot from this field.
        mSlotMenuIndex = slot;
        // The tab listener gets the edition's mode, computed now, for the pages that take one.
        tabHost.setOnTabChangedListener(new TabChangeListener3(this, null, tags[0], pages[0], getModeIndex(), tags[1], pages[1], tags[2], pages[2], tags[3], pages[3],
                                                               tags[4], pages[4]));

        Dialog dialog = new MessageDialogBuilder(activity2)
            .setView(tabHost)
            .setPositiveButton("Load Pattern", new ReplaceSlotClickListener(this, slot))
            .setNeutralButton("Load Sound Set", new SlotConfirmListener(this, slot))
            .setNegativeButton(resources.getString(R.string.cancel), new EmptyDialogClickListener(this))
            .create();
        // Kept in mCopyDialog, so closeAllDialogs closes it too.
        mCopyDialog = dialog;
        dialog.setOnShowListener(new TabSetupOnShowListener(this, tabHost, tags[0], slot, tags[1], tags[2], tags[3], tags[4], null));
        dialog.setOnDismissListener(new DialogDismissClearListener(this));
        dialog.show();
    }

    /**
     * The slot's own tab: its name and its mode.
     */
    void bindRecordingPage(View page, int mode)
    {
        // Reads the slot from mSlotMenuIndex, so it must run after showSlotMenu has set it; the
        // same holds for the slot pages below.
        int slot = mSlotMenuIndex;
        addMenuButton(page, "Rename", new SampleNameClickListener(this, slot));
        addMenuButton(page, "Mode Off", new ResetStepClickListener(this, slot));
        addMenuButton(page, "Mode 1", new CycleStepClickListener(this, slot));
        addMenuButton(page, "Mode 2", new CycleStepThriceClickListener(this, slot));
    }

    /**
     * The copies of the slot's pattern, in the copy dialog's modes: 0 where the dialog's list
     * says, 2 into the active pattern, 3 into all patterns; its sounds, synths and effects
     * through their controllers' copy dialogs, which return to the pattern set menu.
     */
    void bindSyncPage2(View page, int mode)
    {
        int slot = mSlotMenuIndex;
        addMenuButton(page, "Copy...", new PairActionClickListener(this, slot, 0));
        addMenuButton(page, "Copy into the Active Pattern", new PairCopyClickListener(this, slot, 2));
        addMenuButton(page, "Copy to All Patterns", new PairResetClickListener(this, slot, 3));
        addMenuButton(page, "Copy Sounds", new SlotCopyClickListener(this, slot));
        addMenuButton(page, "Copy Synths", new SlotPasteClickListener(this, slot));
        addMenuButton(page, "Copy Effects", new SlotMoveClickListener(this, slot));
    }

    /**
     * Loading into the slot: a pattern of the edition's kind (mode), with or without the save
     * hint, or a sound set.
     */
    void bindLoadPage2(View page, int mode)
    {
        int slot = mSlotMenuIndex;
        addMenuButton(page, "Load Pattern", new PatternOnSecondClickListener(this, slot));
        addMenuButton(page, "Load Pattern (no hint)", new PatternOffClickListener(this, slot));
        addMenuButton(page, "Load Pattern File", new LoadSoundClickListener(this, slot));
        addMenuButton(page, "Replace Pattern", new SlotChannelClickListener(this, slot));
        addMenuButton(page, "Load Sound Set", new SoundSettingsClickListener(this, slot));
    }

    void bindSavePage2(View page, int mode)
    {
        int slot = mSlotMenuIndex;
        addMenuButton(page, "Save Pattern", new SetupSaveClickListener(this, slot));
        addMenuButton(page, "Save Pattern Set", new PlaybackClickListener(this));
    }

    /**
     * The slot's pattern handed on: into the active pattern, or into all patterns after a
     * confirmation (the copy dialog's modes 2 and 3, as the edition offers them).
     */
    void bindExportPage(View page, int mode)
    {
        int slot = mSlotMenuIndex;
        addMenuButton(page, "Into the Active Pattern", new ClearSlotClickListener(this, slot));
        addMenuButton(page, "Into All Patterns", new ChooseSlotListener(this, slot));
    }

    // ---------------------------------------------------------------------------------------
    // slots, sounds and samples

    /**
     * Label of a bank of 16 patterns: a letter.
     */
    String getPatternLabel(int bank)
    {
        return formatValueC(bank);
    }

    /**
     * The layout the recording overlay goes on.
     */
    RelativeLayout getSampleLayout()
    {
        return overlay;
    }

    /**
     * An action on a pattern slot, confirmed in the slot dialog: mode 2 and 3 as the dialog
     * knows them.
     */
    void startSlotAction(int mode, int slot)
    {
        // The four showSample...Menu methods below end here with their slot and mode; the pattern
        // controller opens its options for that slot.
        mPatternController.showOptionsDialog(slot, formatValueHex(slot), mode);
    }

    void showSampleOpenMenu(int slot, int mode)
    {
        startSlotAction(mode, slot);
    }

    void showSampleLoadMenu(int slot, int mode)
    {
        startSlotAction(mode, slot);
    }

    void showSampleExportMenu(int slot, int mode)
    {
        startSlotAction(mode, slot);
    }

    void showSampleSaveMenu(int slot, int mode)
    {
        startSlotAction(mode, slot);
    }

    /**
     * The copy dialog of the active pattern.
     */
    void showCopyDialog()
    {
        int slot = audioEngineRef.getPatternIndexValue();
        // The effect controller's copy dialog for the active slot, with null as its last argument.
        mEffectController.showCopyDialog(slot, formatValueHex(slot), null);
    }

    void selectNextPattern()
    {
        // Wraps after the last slot: slot maxSteps - 1 goes to slot 0.
        int next = (audioEngineRef.getPatternIndexValue() + 1) % StepSequencer.maxSteps;
        audioEngineRef.selectPattern(next, true, false);
    }

    /**
     * Makes a sound set the current one and closes the dialogs.
     */
    void selectSoundAndClose(int index)
    {
        // The track changes before the dialogs close, so a callback run by closeAllDialogs sees
        // the new track.
        audioEngineRef.selectTrack(index);
        closeAllDialogs();
    }

    private boolean checkStorage()
    {
        // Every browser below checks storage through this and shows the info dialog when it cannot
        // write.
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return false;
        }
        return true;
    }

    /**
     * A pattern file of the given kind (0 full edition, 1 VA, 2 rhythm) into a pattern slot.
     */
    void showLoadSoundChooser(int mode, int index, boolean checkExists)
    {
        if (!checkStorage())
        {
            return;
        }
        // Mode 1 gives folder type 6, mode 2 gives type 7, and any other mode gives type 0.
        int type = (mode == 1) ? 6 : (mode == 2) ? 7 : 0;
        new FileBrowserDialog(activity2, 0)
            .withTypeAndFlag(type, checkExists)
            .setDefaultName(formatValueHex(index) + ": ")
            .setSingleFileCallback(new IndexFileChosenListener(this, index))
            .show3();
    }

    void showPatternFileDialog(int slot, boolean checkExists)
    {
        showLoadSoundChooser(getModeIndex(), slot, checkExists);
    }

    /**
     * Saves the pattern of a slot to a file.
     */
    void showSetupSaveChooser(int index)
    {
        if (!checkStorage())
        {
            return;
        }
        // harmonyBank is indexed by slot; the proposed file name is the slot's label, or only the
        // extension when it has none.
        AudioSourceGroup pattern = audioEngineRef.harmonyBank[index];
        // The edition's mode picks the folder type as in showLoadSoundChooser, and the listener
        // gets the mode too.
        int type = (getModeIndex() == 1) ? 6 : (getModeIndex() == 2) ? 7 : 0;
        String folder = SoundFolders.getFolderPath(type);
        String builtPath = SoundFolders.joinPath(folder, ((pattern.label != null) ? pattern.label : "") + SoundFolders.getFileExtension(type));
        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(type, builtPath)
            .setDefaultName(formatValueHex(index) + ": ")
            .setSingleFileCallback(new FileSelectedCallback(this, pattern, getModeIndex(), index, SoundFolders.checkExists))
            .show3();
    }

    /**
     * Saves the whole pattern set.
     */
    void showPatternSetSave(boolean overwrite)
    {
        if (!checkStorage())
        {
            return;
        }
        // Pattern sets use folder type 1 and propose the engine's statusText as the name.
        String folder = SoundFolders.getFolderPath(1);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + SoundFolders.getFileExtension(1));
        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(1, builtPath)
            .setSingleFileCallback(new FileBrowserCallback(this, overwrite))
            .show3();
    }

    /**
     * Loads a sound set into a sound slot; its options follow.
     */
    void showSoundSettingsDialog(int index, boolean checkExists)
    {
        if (!checkStorage())
        {
            return;
        }
        // Sound sets use folder type 2; checkExists goes to the browser as its flag.
        new FileBrowserDialog(activity2, 0)
            .withTypeAndFlag(2, checkExists)
            .setDefaultName(formatValueHex(index) + ": ")
            .setOptionButton(getResources().getString(R.string.browserOptionLabel), new AddOnClickListener2(this))
            .setSingleFileCallback(new SoundSetChosenListener(this, index))
            .show3();
    }

    /**
     * The parts of a sound set, one box each, in the order the sound set dialogs take them; with
     * a row of buttons that check and uncheck them all.
     */
    CheckBox[] addSoundSetParts(LinearLayout column, boolean[] checked)
    {
        String[] labels = { "Samples", "Sample parameters", "Sample envelopes", "Pitch", "Pitch envelope", "Matrix", "Modulation", "Wavetables" };
        // checked must have at least eight entries, one per label in this order, or an
        // ArrayIndexOutOfBoundsException is thrown.
        CheckBox[] boxes = new CheckBox[labels.length];
        for (int i = 0; i < boxes.length; i++)
        {
            boxes[i] = new CheckBox(activity2);
            boxes[i].setText(labels[i]);
            boxes[i].setChecked(checked[i]);
            column.addView(boxes[i]);
        }
        return boxes;
    }

    /**
     * What of a loaded sound set goes into the slot; cancelling drops the loaded sound set.
     */
    void showSoundSettings(AudioSourceGroup soundSet, int index)
    {
        Resources resources = getResources();

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);
        // Every part starts checked for a freshly loaded sound set.
        CheckBox[] boxes = addSoundSetParts(column, new boolean[] { true, true, true, true, true, true, true, true });
        LinearLayout buttons = new LinearLayout(activity2);
        column.addView(buttons);
        // The check-all and uncheck-all listeners get the eight boxes in label order.
        addEditorButton(buttons, resources.getString(R.string.selectAll))
            .setOnClickListener(new CheckAllListener(this, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4], boxes[5], boxes[6], boxes[7]));
        addEditorButton(buttons, resources.getString(R.string.clearAll))
            .setOnClickListener(new UncheckAllListener(this, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4], boxes[5], boxes[6], boxes[7]));
        ScrollView scroll = new ScrollView(activity2);
        scroll.addView(column);

        Dialog dialog = new MessageDialogBuilder(activity2)
            .setTitle(formatValueHex(index) + ": " + ((soundSet.description != null) ? soundSet.description : ""))
            .setView(scroll)
            .setPositiveButton(resources.getString(R.string.create),
                               new SoundSetLoadListener(this, index, soundSet, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4], boxes[5], boxes[6], boxes[7]))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .create();
        // Only cancelling reaches SoundSetCancelListener, which gets the loaded sound set; the
        // create button hands it, with the boxes, to SoundSetLoadListener.
        dialog.setOnCancelListener(new SoundSetCancelListener(this, soundSet));
        dialog.show();
    }

    /**
     * Saving the sound set of the active pattern: which of its parts the file keeps (the choice
     * made last for it is offered again), then the file.
     */
    void showSoundMenu(boolean replace)
    {
        Resources resources = getResources();
        int index = audioEngineRef.getPatternIndexValue();
        AudioSourceGroup soundSet = audioEngineRef.harmonyBank[index];
        // A sound set without saved flags offers ChannelFlags(true) instead.
        ChannelFlags kept = (soundSet.settings != null) ? soundSet.settings : new ChannelFlags(true);

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);
        // The flags map to the labels in this order: gateA, gateB, gateD, gateE, gateF, gateG,
        // gateH, then gateC for the last label.
        CheckBox[] boxes = addSoundSetParts(column, new boolean[] { kept.gateA, kept.gateB, kept.gateD, kept.gateE, kept.gateF, kept.gateG, kept.gateH, kept.gateC });
        LinearLayout buttons = new LinearLayout(activity2);
        column.addView(buttons);
        addEditorButton(buttons, resources.getString(R.string.selectAll))
            .setOnClickListener(new SelectAllBoxesListener2(this, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4], boxes[5], boxes[6], boxes[7]));
        addEditorButton(buttons, resources.getString(R.string.clearAll))
            .setOnClickListener(new ClearAllBoxesListener(this, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4], boxes[5], boxes[6], boxes[7]));
        ScrollView scroll = new ScrollView(activity2);
        scroll.addView(column);

        // The save listener gets a fresh ChannelFlags, not the one read above, together with the
        // boxes, the sound set, its slot and the replace flag.
        new MessageDialogBuilder(activity2)
            .setTitle(formatValueHex(index) + ": Save Sound Set")
            .setView(scroll)
            .setPositiveButton(resources.getString(R.string.create), new SampleOptionsSaveListener(this, new ChannelFlags(), boxes[0], boxes[1], boxes[2], boxes[3], boxes[4],
                                                                                                  boxes[5], boxes[6], boxes[7], soundSet, index, replace))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * A sample file into a voice slot.
     */
    void startSampleLoad(String path, int slot, boolean voiceSlot)
    {
        progressBar.showProgress(1);
        SampleSelectHandler handler = new SampleSelectHandler(this);
        // voiceSlot true passes 1 to the task, false passes 2.
        startWorker(new SoundSlotTask(this, voiceSlot ? 1 : 2, slot, path, new SampleSaveProgressListener(this), handler), Thread.NORM_PRIORITY + 2);
    }

    void showSampleLoad(int slot)
    {
        if (checkStorage())
        {
            // Samples use folder type 16; the listener gets the layer at the slot in the current
            // pattern, as it is when the browser opens.
            new FileBrowserDialog(activity2, 0).withType(16).setDefaultName(formatValueHex(slot) + ": ")
                .setOptionButton(getResources().getString(R.string.browserOptionLabel), new GetMoreSamplesClickListener(this))
                .setSingleFileCallback(new SampleLoadFileListener(this, 16, audioEngineRef.getCurrentPattern().layers[slot], slot)).show3();
        }
    }

    /**
     * A sample onto a sequencer track: a tapped file is loaded and heard at once, OK keeps it,
     * cancel takes the track's own sample back.
     */
    void showSampleLoadQuick(int index)
    {
        if (checkStorage())
        {
            // The layer is captured when the browser opens and given to both the OK and the cancel
            // listener.
            PatchedVoice layer = audioEngineRef.getCurrentPattern().layers[index];
            new FileBrowserDialog(activity2, 1).withType(5).setDefaultName(formatValueHex(index) + ": ")
                .setOptionButton(getResources().getString(R.string.browserOptionLabel), new GetMoreSamplesClickListener(this))
                .setPreloadedCallback(new FileSelectCallback(this, index))
                .setSingleFileCallback(new SampleFileSelectedListener2(this, layer, index))
                .setExtraButtonListenerWithCallback(new SampleSlotClickListener(this, index), new FileBrowserToggleListener(this))
                .setCancelListener(new SampleRestoreCancelListener(this, layer, true))
                .show3();
        }
    }

    /**
     * A wave sample onto a sequencer track, in the same way.
     */
    void showSampleChooser(int index)
    {
        if (checkStorage())
        {
            // As in showSampleLoadQuick, except for the preload callback, the option and toggle
            // listeners, and false instead of true for the cancel listener.
            PatchedVoice layer = audioEngineRef.getCurrentPattern().layers[index];
            new FileBrowserDialog(activity2, 1).withType(5).setDefaultName(formatValueHex(index) + ": ")
                .setOptionButton(getResources().getString(R.string.browserOptionLabel), new GetMoreWtSamplesClickListener(this))
                .setPreloadedCallback(new WaveFileSelectCallback(this, index))
                .setSingleFileCallback(new SampleFileSelectedListener2(this, layer, index))
                .setExtraButtonListenerWithCallback(new SampleSlotClickListener(this, index), new FilterChangeListener(this))
                .setCancelListener(new SampleRestoreCancelListener(this, layer, false))
                .show3();
        }
    }

    /**
     * A sample into the sample editor (folder type 5 the user's samples, 4 the factory's): a
     * tapped file is loaded, and heard when the preview is on; the preview button plays it
     * again, OK hands it to the editor.
     */
    void showEditorSampleBrowser(int type)
    {
        // With no editor, the short circuit skips the storage check, so no info dialog shows.
        if ((sampleView == null) || !checkStorage())
        {
            return;
        }
        // One SampleHolder is shared by the preload, OK, preview and cancel listeners, so a file
        // loaded on a tap is the one OK or cancel then deals with.
        SampleHolder pending = new SampleHolder();
        // Previews play through the editor's own voice channel.
        VoiceChannel preview = sampleView.engine;
        new FileBrowserDialog(activity2, 1).withType(type).setDefaultName(formatValueHex(sampleView.selectedIndex) + ": ")
            .setOptionButton(getResources().getString(R.string.browserOptionLabel), new AddOnClickListener(this))
            .setPreloadedCallback(new LoadSampleAction(this, type, pending, preview))
            .setSingleFileCallback(new LoadSampleListener2(this, preview, pending))
            .setExtraButtonListenerWithCallback(new ApplyClickListener3(this, preview, pending), new EditorToggleListener(this))
            .setCancelListener(new CancelSampleListener(this, preview, pending))
            .show3();
    }

    /**
     * Saves the preset of a voice.
     */
    void showSampleSave(int index)
    {
        if (!checkStorage())
        {
            return;
        }
        // Presets use folder type 3 and are named after the voice's presetName when it has one.
        NoteGridPart voice = audioEngineRef.getCurrentPattern().voices[index];
        String folder = SoundFolders.getFolderPath(3);
        String builtPath = SoundFolders.joinPath(folder, ((voice.presetName != null) ? voice.presetName : "") + SoundFolders.getFileExtension(3));
        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(3, builtPath)
            .setDefaultName(formatValueHex(index) + ": ")
            .setSingleFileCallback(new ChannelFileCallback(this, voice, SoundFolders.checkExists))
            .show3();
    }

    /**
     * Loads a preset into a voice: a tapped preset is loaded and its demo plays, the preview
     * button plays the demo again, OK keeps the preset and plays its demo, cancel stops the
     * demo.
     */
    void showPresetLoad(int index)
    {
        if (checkStorage())
        {
            // The cancel listener gets the voice and its midiMode as they are when the browser
            // opens.
            NoteGridPart voice = audioEngineRef.getCurrentPattern().voices[index];
            new FileBrowserDialog(activity2, 1).withType(3).setDefaultName(formatValueHex(index) + ": ")
                .setOptionButton(getResources().getString(R.string.browserOptionLabel), new AddOnPacksListener(this))
                .setPreloadedCallback(new PresetChosenListener(this, index))
                .setSingleFileCallback(new SlotLoadCallback(this, index))
                .setExtraButtonListenerWithCallback(new SlotButtonListener(this, index), new EditorToggleListener(this))
                .setCancelListener(new ChannelCancelListener(this, index, voice.midiMode, voice))
                .show3();
        }
    }

    /**
     * Loads a factory preset (the app's own and the installed packs') into a voice, in the same
     * way.
     */
    void showFactoryPresetLoad(int index)
    {
        if (checkStorage())
        {
            NoteGridPart voice = audioEngineRef.getCurrentPattern().voices[index];
            // Factory presets use folder type 11 and their own OK, tap and cancel listeners; the
            // preload callback is the same PresetChosenListener.
            new FileBrowserDialog(activity2, 1).withType(11).setDefaultName(formatValueHex(index) + ": ")
                .setOptionButton(getResources().getString(R.string.browserOptionLabel), new AddOnPacksClickListener(this))
                .setPreloadedCallback(new PresetChosenListener(this, index))
                .setSingleFileCallback(new ClearSlotLoadCallback(this, index))
                .setExtraButtonListenerWithCallback(new SlotTapListener(this, index), new EditorToggleListener(this))
                .setCancelListener(new SlotCancelListener(this, index, voice.midiMode, voice))
                .show3();
        }
    }

    /**
     * The load browser of a folder type: patterns into the active slot, the pattern set, a sound
     * set or a preset into the selected slot, else a sample.
     */
    void showFileBrowser(int type, boolean alternative)
    {
        // The pattern types load into the active slot; the sound set, preset and sample types load
        // into the current track.
        int slot = audioEngineRef.getPatternIndexValue();
        int index = audioEngineRef.currentTrack;
        switch (type)
        {
            case 0:
                showLoadSoundChooser(0, slot, alternative);
                break;
            case 6:
                showLoadSoundChooser(1, slot, alternative);
                break;
            case 7:
                showLoadSoundChooser(2, slot, alternative);
                break;
            // Type 1 calls setEditMode(false) instead of opening a browser.
            case 1:
                setEditMode(false);
                break;
            case 2:
                showSoundSettingsDialog(index, alternative);
                break;
            case 3:
                showPresetLoad(index);
                break;
            // Any other type, for example 16, opens the sample browser for the current track.
            default:
                showSampleLoad(index);
                break;
        }
    }

    /**
     * Names a saved sample.
     */
    void showSampleNameDialog(String path, int slot, int channel)
    {
        // Passes the slot and path on in the other order, with the slot's number as the title.
        showSampleNameDialog(slot, path, formatValueHex(slot));
    }

    void showSampleNameDialog(int index, String path, String title)
    {
        Resources resources = getResources();
        AudioSourceGroup pattern = audioEngineRef.harmonyBank[index];

        EditText nameField = new EditText(activity2);
        nameField.setSingleLine(true);
        // The field is prefilled with the path's base name, else the slot's label, else nothing.
        nameField.setText((path != null) ? SoundFolders.getBaseName(path) : ((pattern.label != null) ? pattern.label : ""));

        new MessageDialogBuilder(activity2)
            .setTitle(title + ": " + resources.getString(R.string.renameTitle))
            .setView(nameField)
            .setPositiveButton(resources.getString(R.string.create), new PatternNameDialogListener(this, nameField, pattern, index, null))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * The amount of a pitch shift (26) or a time stretch (27) before it runs: 12.5 % to 800 %,
     * 100 % in the bar's middle, in steps of 0.1 % and 1 %.
     */
    void showSampleOptions(int type)
    {
        Resources resources = getResources();
        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);
        SeekBar bar = new SeekBar(activity2);
        // The bar runs from 0 to 2000 and starts at 1000, its middle.
        TextView label = addSettingRow(column, bar, 2000, 1000);
        // Type 26 takes VolumeSliderControl and any other type TuningSliderControl; the bar is set
        // from the control's current value through findIndex.
        SlotSource amount = (type == 26) ? new VolumeSliderControl(this, label, resources) : new TuningSliderControl(this, label, resources);
        bar.setProgress(amount.findIndex(amount.getCurrent(), 2000));
        label.setText(amount.getLabel(amount.getCurrent()));
        bar.setOnSeekBarChangeListener(new SliderChangeListener(this, amount));
        // addStepButtons finds the bar's row from the label, so it must follow addSettingRow.
        addStepButtons(label, new DecrementClickListener(this, amount, bar), new IncrementClickListener(this, amount, bar), "0.1 %");
        addStepButtons(label, new FineDecrementClickListener(this, amount, bar), new FineIncrementClickListener(this, amount, bar), "1 %");

        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString((type == 26) ? R.string.pitchShiftTitle : R.string.timeStretchTitle))
            .setView(column)
            .setPositiveButton(resources.getString(R.string.create), new GainDialogClickListener(this, type))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    // ---------------------------------------------------------------------------------------
    // the menus of the sample editor and the screens

    /**
     * The load menu of the sample editor: a sample of the user's or of the factory's.
     */
    void showLoadSampleMenu()
    {
        // Kind 1 puts the menu into the load slot, replacing an open load menu.
        showMenuDialog(1, "Load", new String[] { "Load Sample", "Load Factory Sample" },
                       new View.OnClickListener[] { new EditorSampleLoadListener(this, 5), new EditorSampleLoadListener(this, 4) });
    }

    /**
     * The edit menu of the sample editor; its button saves the edited sample under a name.
     */
    void showSampleEditMenu()
    {
        // Built before the old edit menu is dismissed; Save As gets sampleView as it is when the
        // menu opens.
        Dialog dialog = new MessageDialogBuilder(activity2)
            .setTitle("Edit")
            .setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_generic, RCviewId.itemTextLabel,
                                              new String[] { "Cut", "Copy", "Paste Insert", "Paste Mix Dirty", "Paste Mix Proper", "Paste Overwrite", "Crop", "Delete",
                                                  "Smooth Delete 1", "Smooth Delete 2" }),
                        new MenuEntryListener(new View.OnClickListener[] { new CutEditClick(this), new CopyEditClick(this), new PasteInsertClick(this),
                            new PasteMixDirtyClick(this), new PasteMixProperClick(this), new PasteOverwriteClick(this), new CropClick(this), new DeleteClick(this),
                            new SmoothDelete1Click(this), new SmoothDelete2Click(this) }))
            .setPositiveButton("Save As", new ApplyClickListener2(this, sampleView))
            .setNegativeButton(getResources().getString(R.string.cancel), CANCEL_LISTENER)
            .create();
        dismissEditMenu();
        mEditMenuDialog = dialog;
        dialog.setOnDismissListener(new DialogDismissBListener(this));
        dialog.show();
    }

    void showProcessMenu()
    {
        // Kind 3 puts the menu into the process slot; the labels and listeners go side by side,
        // eighteen of each.
        showMenuDialog(3, "Process",
                       new String[] { "Mute", "Swap Stereo Channels", "Level Minus Coarse", "Level Plus Coarse", "Level Minus Fine", "Level Plus Fine", "Remove DC",
                           "Normalize Level (linked)", "Normalize Level (per Channel)", "Fade In", "Fade Out", "Connect", "Reverse", "Invert Phase", "Noise Gate 1",
                           "Noise Gate 2", "Pitch Shift", "Time Compress/Expand" },
                       new View.OnClickListener[] { new MuteClick(this), new SwapStereoClick(this), new LevelMinusCoarseClick(this), new LevelPlusCoarseClick(this),
                           new LevelMinusFineClick(this), new LevelPlusFineClick(this), new RemoveDcClick(this), new NormalizeLinkedClick(this), new NormalizePerChannelClick(this),
                           new FadeInClick(this), new FadeOutClick(this), new ConnectClick(this), new ReverseClick(this), new InvertPhaseClick(this), new NoiseGate1Click(this),
                           new NoiseGate2Click(this), new PitchShiftClick(this), new TimeStretchClick(this) });
    }

    /**
     * The menu of a sample slot of a synth track: load a sample into it, edit its sample, record
     * one, or delete it.
     */
    void showSampleMenu(int voice, int slot)
    {
        // The old sample menu closes first; slot 0 is titled PCM Sample 1.
        dismissSampleMenu();
        Dialog dialog = buildMenu(formatValueC(voice) + ": PCM Sample " + (slot + 1), new String[] { "Load", "Edit", "Record", "Delete" },
                                  new View.OnClickListener[] { new SampleBrowserClickListener(this, voice, slot), new EditSampleListener(this, voice),
                                      new OpenSampleEditorListener(this, voice), new DeleteSampleListener(this, voice, slot, getResources()) });
        mSampleMenuDialog = dialog;
        dialog.setOnDismissListener(new DialogDismissListener13(this));
        dialog.show();
    }

    /**
     * Loads a sample into the selected entry of a sample slot: a tapped file is loaded and
     * previewed at once, OK keeps it, cancel brings the entry's sample back.
     */
    void showSampleBrowser(int voiceIndex, int slot)
    {
        if (!checkStorage())
        {
            return;
        }
        // The voice, the engine's itemIndex and the sample player are captured when the browser
        // opens, so OK, preview and cancel act on those even if the selection changes.
        NoteGridPart voice = audioEngineRef.getCurrentPattern().voices[voiceIndex];
        int item = audioEngineRef.itemIndex;
        // voice.part must be an AudioSourceVoice, or the cast throws ClassCastException.
        SamplePlayer loader = ((AudioSourceVoice) voice.part).sampleSource;
        new FileBrowserDialog(activity2, 1)
            .withType(5)
            .setDefaultName(formatValueC(voiceIndex) + ": ")
            .setPreloadedCallback(new LoadSampleFileListener(this, 5, item, voice, slot, loader))
            .setSingleFileCallback(new LoadSampleListener(this, voice, slot, item, loader))
            .setExtraButtonListener(new SampleSelectListener(this, voice, slot, item, loader))
            .setCancelListener(new RestoreSampleOnCancelListener(this, item, voice, slot, true, loader))
            .show3();
    }

    /**
     * The settings of the sample editor's operations: the noise gates' thresholds and the smooth
     * deletes' crossfades on one tab, the markers' zero-pass snap on the other.
     */
    void showSampleSetupDialog()
    {
        View[] pages = new View[2];
        TabHost tabHost = buildTabHost(new int[] { ViewIds.firstTab, ViewIds.secondTab }, pages);
        String[] tags = { "Gates & Crossfades", "Markers" };
        tabHost.setOnTabChangedListener(new TabChangeListener2(this, null, tags[0], pages[0], tags[1], pages[1]));
        Dialog dialog = new MessageDialogBuilder(activity2)
            .setView(tabHost)
            .setPositiveButton(getResources().getString(R.string.ok), NO_OP_LISTENER)
            .create();
        // The old setup dialog is dismissed only after the new one is built, and is then replaced.
        dismiss(mSetupDialog);
        mSetupDialog = dialog;
        dialog.setOnShowListener(new TabSetupListener(this, tabHost, tags[0], tags[1], null));
        dialog.setOnDismissListener(new DialogDismissAListener(this));
        dialog.show();
    }

    /**
     * A setting of the sample editor: its value over a bar, with a step down and a step up.
     */
    TextView addSettingRow(View page, SeekBar bar, int max, int progress)
    {
        // The label goes first and the bar's row right after it; addStepButtons relies on that row
        // following the label.
        TextView label = new TextView(activity2);
        ((LinearLayout) page).addView(label);
        LinearLayout row = new LinearLayout(activity2);
        bar.setMax(max);
        bar.setProgress(progress);
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ((LinearLayout) page).addView(row);
        return label;
    }

    private void addStepButtons(TextView label, View.OnClickListener down, View.OnClickListener up, String step)
    {
        // The row is the label's next sibling in the same parent; the minus button goes in at
        // index 0 and the plus at the end, each 96 pixels wide.
        LinearLayout row = (LinearLayout) ((LinearLayout) label.getParent()).getChildAt(((LinearLayout) label.getParent()).indexOfChild(label) + 1);
        CustomButton minus = dialogButton("-" + step);
        minus.setOnClickListener(down);
        CustomButton plus = dialogButton("+" + step);
        plus.setOnClickListener(up);
        row.addView(minus, 0, new LinearLayout.LayoutParams(96, LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(plus, new LinearLayout.LayoutParams(96, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The noise gates' thresholds, -40 to -6 dB, and the smooth deletes' crossfades, 5 to 500 ms.
     */
    void bindEffectsPage(View page)
    {
        Resources resources = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);

        SeekBar gate1 = new SeekBar(activity2);
        // Progress is the threshold plus 40 on a bar from 0 to 34, so -40 dB is 0 and -6 dB is 34;
        // a minGain of -20 sets 20.
        TextView gate1Label = addSettingRow(page, gate1, 34, SampleEditor.minGain + 40);
        gate1Label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.minGain, 1));
        gate1.setOnSeekBarChangeListener(new NoiseGate1SeekListener(this, gate1Label, resources, prefs));
        addStepButtons(gate1Label, new NoiseGate1DecClick(this, gate1Label, resources, gate1, prefs), new NoiseGate1IncClick(this, gate1Label, resources, gate1, prefs), "");

        SeekBar gate2 = new SeekBar(activity2);
        TextView gate2Label = addSettingRow(page, gate2, 34, SampleEditor.maxGain + 40);
        gate2Label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.maxGain, 2));
        gate2.setOnSeekBarChangeListener(new NoiseGate2SeekListener(this, gate2Label, resources, prefs));
        addStepButtons(gate2Label, new NoiseGate2DecClick(this, gate2Label, resources, gate2, prefs), new NoiseGate2IncClick(this, gate2Label, resources, gate2, prefs), "");

        SeekBar fade1 = new SeekBar(activity2);
        // Progress is the crossfade minus 5 on a bar from 0 to 495, so 5 ms is 0 and 500 ms is
        // 495; a handleSize of 50 sets 45.
        TextView fade1Label = addSettingRow(page, fade1, 495, SampleEditor.handleSize - 5);
        fade1Label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.handleSize, 1));
        fade1.setOnSeekBarChangeListener(new SmoothDeleteSeekListener(this, fade1Label, resources, prefs));
        addStepButtons(fade1Label, new SmoothDeleteDecrementListener(this, fade1Label, resources, fade1, prefs),
                       new SmoothDelete1XfadeIncClick(this, fade1Label, resources, fade1, prefs), "");

        SeekBar fade2 = new SeekBar(activity2);
        // The second crossfade uses thresholdPx with the same mapping.
        TextView fade2Label = addSettingRow(page, fade2, 495, SampleEditor.thresholdPx - 5);
        fade2Label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.thresholdPx, 2));
        fade2.setOnSeekBarChangeListener(new SmoothDelete1XfadeSeekListener(this, fade2Label, resources, prefs));
        addStepButtons(fade2Label, new SmoothDelete2XfadeDecClick(this, fade2Label, resources, fade2, prefs),
                       new SmoothDelete2XfadeIncClick(this, fade2Label, resources, fade2, prefs), "");
    }

    /**
     * The markers: how far a marker looks for a zero pass (5 to 1000), and whether it snaps to
     * one.
     */
    void bindEnvelopePage(View page)
    {
        Resources resources = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity2);

        SeekBar range = new SeekBar(activity2);
        // Progress is (pixelScale - 5) / 5 on a bar from 0 to 199, in steps of 5: a range of 100
        // sets 19 and 1000 sets 199.
        TextView rangeLabel = addSettingRow(page, range, 199, (SampleEditor.pixelScale - 5) / 5);
        rangeLabel.setText(resources.getString(StringIds.zeroPassScanRangeLabel, SampleEditor.pixelScale));
        range.setOnSeekBarChangeListener(new ZeroPassScanSeekListener(this, rangeLabel, resources, prefs));

        CheckBox snap = new CheckBox(activity2);
        snap.setText("Snap markers to zero passes");
        // The box starts from SampleEditor.loopEnabled, and its listener gets the preferences.
        snap.setChecked(SampleEditor.loopEnabled);
        snap.setOnCheckedChangeListener(new SnapMarkerCheckListener(this, prefs));
        ((LinearLayout) page).addView(snap);
    }

    /**
     * The slot of the active pattern.
     */
    void showSetupMenu(boolean fromScreen)
    {
        showSlotMenu(audioEngineRef.getPatternIndexValue());
    }

    void showMixMenu(boolean fromScreen)
    {
        showPatternSetMenu();
    }

    /**
     * Shows a menu in the dialog slot of its kind: 0 main, 1 load, 2 edit, 3 process, 4 setup.
     */
    private void showMenuDialog(int kind, String title, String[] labels, View.OnClickListener[] actions)
    {
        Dialog dialog = buildMenu(title, labels, actions);
        // Each kind closes its own previous dialog first; any value other than 1 to 4 counts as
        // the main dialog.
        switch (kind)
        {
            case 1:
                dismissLoadDialog();
                mLoadMenuDialog = dialog;
                dialog.setOnDismissListener(new DismissListener2(this));
                break;
            case 2:
                dismissEditMenu();
                mEditMenuDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissBListener(this));
                break;
            case 3:
                dismissProcessDialog();
                mProcessDialog = dialog;
                dialog.setOnDismissListener(new ProcessDialogDismissListener(this));
                break;
            case 4:
                dismiss(mSetupDialog);
                mSetupDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissAListener(this));
                break;
            default:
                dismiss(mMainDialog);
                mMainDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener16(this));
                break;
        }
        dialog.show();
    }

    // ---------------------------------------------------------------------------------------
    // screens' requests, pattern bank buttons, rendered files

    /**
     * A value change of a screen that needs the engine alone: once the engine is free the
     * callback goes on with it.
     */
    void updateValue(int id, int value, ActionCallback callback)
    {
        // checkRequirements runs first even for a null callback; when it answers true the callback
        // runs now, on the caller's thread, and otherwise it is dropped.
        if (checkRequirements() && (callback != null))
        {
            callback.onAction();
        }
    }

    /**
     * A tap on a pattern of the chosen bank in the pattern set makes it the active pattern; while
     * the sequencer plays, at the end of the playing pattern.
     */
    void copyPattern(int index, int bank, boolean confirm, View button)
    {
        // The slot is the bank times 16 plus the index, so bank 2, index 5 gives slot 37; the
        // second argument is the inverse of confirm.
        audioEngineRef.selectPattern((bank * 16) + index, !confirm, true);
    }

    /**
     * A long press on a pattern of the chosen bank opens its slot; with close, the pattern set
     * closes once the press is handled.
     */
    boolean handlePatternTap(int index, int bank, boolean close, View button)
    {
        if (close && (mPatternSetDialog != null))
        {
            // The dismiss is posted, so it runs after this long press is handled; showSlotMenu
            // below also dismisses the pattern set through closeAllDialogs.
            handler.post(new DismissDialogRunnable(this, mPatternSetDialog));
        }
        showSlotMenu((bank * 16) + index);
        // true tells the view the long press is consumed, so no click follows it.
        return true;
    }

    /**
     * Ends the writing of an export or a recording: the output writer finishes the file it
     * writes and the engine leaves recording.
     */
    void finishExport(String name, String folder, boolean isAudio, int[] loops, int[] patterns)
    {
        // The writer is stopped only when there is one and it is still running; the record flag is
        // cleared either way.
        ExportWriter writer = AudioSession.audioConfig.writer;
        if (writer != null && writer.isRunning())
        {
            writer.stop();
        }
        audioEngineRef.setRecordFlag(false);
    }

    /**
     * The main screen the menu is shown on.
     */
    BaseScreen currentScreen()
    {
        // Tablet layouts use the panel switcher's main panel, others the navigable page's page;
        // either gives null when its holder is null.
        return com.jalvilix.android.common.util.AppState.tabletLayout ? ((activity2.panelSwitcher != null) ? activity2.panelSwitcher.mainPanel : null)
            : ((activity2.navigablePage != null) ? activity2.navigablePage.page : null);
    }

    /**
     * Opens the settings of the main screen that the menu is shown on; null on a screen that has
     * none.
     */
    View.OnClickListener settingsAction()
    {
        BaseScreen page = currentScreen();
        // Only a PolyGridScreen with a displayHelper gets a listener; any other screen, or none,
        // gives null.
        return (page instanceof PolyGridScreen && ((PolyGridScreen) page).displayHelper != null) ? new ToggleClickListener((PolyGridScreen) page) : null;
    }

    // ---------------------------------------------------------------------------------------
    // the sample editor

    /**
     * Opens the sample editor on the recorder, from the record menu.
     */
    void showSampleEditDialog()
    {
        // Mode 2 and the current track, with null info for the show listener.
        showSampleEditDialogWithArg(2, audioEngineRef.currentTrack, null);
    }

    /**
     * Opens the sample editor for a sample slot: the waveform with its start, end and cursor
     * bars, the recorder and player, and the load, edit, process and setup menus. The given
     * sample is loaded once the dialog shows.
     */
    void showSampleEditDialogWithArg(int mode, int index, SampleInfo info)
    {
        // A second call while an editor is open does nothing; it does not even bring the open one
        // forward.
        if (sampleEditDialog != null)
        {
            return;
        }

        Resources resources = getResources();
        final SampleEditor editor = new SampleEditor();
        // The editor's folder is the app's package name.
        editor.folder = activity2.getPackageName();
        editor.selectedIndex = index;
        // The mode is kept as pendingMode and later fills the channel argument when
        // saveCurrentSample writes the sample.
        editor.pendingMode = mode;
        // the editor plays through the output's preview voice
        editor.engine = com.jalvilix.audio.session.AudioSession.model.channel;

        // Mode 5 is one of the real-time modes of getDefaultPostProcessing; the recording goes to
        // the folder of the editor's temporary record path, with the label recording.
        ExportSettings recording = createSampleParams(5);
        recording.folder = new File(editor.getTempRecordPath()).getParent();
        recording.label = "recording";
        editor.recordingInfo = recording;

        LinearLayout column = new LinearLayout(activity2);
        column.setOrientation(LinearLayout.VERTICAL);

        editor.infoLabel = new DynamicSolidTextView(activity2);
        column.addView(editor.infoLabel);

        // Two overviews and two detail views, one per channel, 100 and 80 pixels high; the markers
        // strip between them is 24 pixels high.
        editor.waveform = new WaveformVisualizer(activity2);
        editor.waveformRight = new WaveformVisualizer(activity2);
        column.addView(editor.waveform, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        column.addView(editor.waveformRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));

        editor.markers = new WaveformMarkers(activity2);
        column.addView(editor.markers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 24));

        editor.detailLeft = new WaveformDetailVisualizer(activity2);
        editor.detailRight = new WaveformDetailVisualizer(activity2);
        editor.detailLeft.setTapListener(new WaveformLoadedListener(this, editor));
        editor.detailRight.setTapListener(new WaveformReadyListener(this, editor));
        // a drag on one detail view moves the other along
        editor.detailLeft.setPositionListener(new WaveformScrollListener(this, editor, editor.detailRight));
        editor.detailRight.setPositionListener(new WaveformZoomListener(this, editor, editor.detailLeft));
        column.addView(editor.detailLeft, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        column.addView(editor.detailRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        // the waveforms in the loop editor's colours
        for (WaveformVisualizer wave : new WaveformVisualizer[] { editor.waveform, editor.waveformRight })
        {
            wave.setBarColor(AppState.labelColors[2]);
            wave.setCenterLineColor(ColorTheme.getPressedOverlayColor());
            wave.setPeakColor(ColorTheme.getFixedOverlayColor());
            wave.setBackgroundColor(ColorTheme.getTextColor());
        }
        for (WaveformDetailVisualizer detail : new WaveformDetailVisualizer[] { editor.detailLeft, editor.detailRight })
        {
            detail.setWaveColor(AppState.labelColors[2]);
            detail.setHighlightColor(ColorTheme.getPressedOverlayColor());
            detail.setBackgroundColor(ColorTheme.getTextColor());
        }
        // The start and end markers take the accent colour and the background colour.
        editor.markers.setStartMarkerColor(ColorTheme.getAccentColor());
        editor.markers.setEndMarkerColor(ColorTheme.getBackgroundColor());

        editor.startLabel = new DynamicSolidTextView(activity2);
        editor.startSeekBar = new HorizontalSeekBar(activity2);
        editor.startSeekBar.setListener(new PlaybackModeSeekListener(this, editor, editor.markers));
        editor.endLabel = new DynamicSolidTextView(activity2);
        editor.endSeekBar = new HorizontalSeekBar(activity2);
        editor.endSeekBar.setListener(new SecondaryModeSeekListener(this, editor, editor.markers));
        editor.durationLabel = new DynamicSolidTextView(activity2);
        editor.cursorSeekBar = new HorizontalSeekBar(activity2);
        editor.cursorSeekBar.setListener(new LoopSeekListener(this, editor, editor.markers));
        // the bars get a finger's height
        LinearLayout.LayoutParams barSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48);
        column.addView(editor.startLabel);
        column.addView(editor.startSeekBar, barSize);
        column.addView(editor.endLabel);
        column.addView(editor.endSeekBar, barSize);
        column.addView(editor.durationLabel);
        column.addView(editor.cursorSeekBar, barSize);

        // the recorder and player controls, in two rows
        LinearLayout playRow = new LinearLayout(activity2);
        LinearLayout menuRow = new LinearLayout(activity2);
        column.addView(playRow);
        column.addView(menuRow);
        // One ToggleSliderControl holds the editor's buttons; the recorder, the player and the
        // listeners below reach them through it.
        ToggleSliderControl panel = new ToggleSliderControl();
        panel.mainButton = addEditorButton(playRow, resources.getString(R.string.recordingLabel));
        panel.secondaryButton = addEditorButton(playRow, "Play");
        CustomButton stopButton = addEditorButton(playRow, "Stop");
        panel.enableButton = addEditorButton(playRow, "Loop");
        panel.rightButton = addEditorButton(playRow, "Save");
        panel.auxAButton = addEditorButton(playRow, "Original");
        panel.auxBButton = addEditorButton(menuRow, "Last saved");
        panel.spareButtonA = addEditorButton(menuRow, "Load");
        panel.spareButtonB = addEditorButton(menuRow, "Edit");
        panel.spareButtonC = addEditorButton(menuRow, "Process");
        // Loop and Save also fill the panel's alternate and second right slots, so the panel
        // addresses each of these views under two names.
        panel.alternateButton = panel.enableButton;
        panel.rightSecondButton = panel.rightButton;
        // the recorder's and player's buttons keep a button's look in each state; the text colour tells the state
        panel.activeIcon = panel.inactiveIcon = panel.disabledIcon = panel.altActiveIcon = panel.altInactiveIcon = panel.mainButton.getBackground();
        panel.secondaryActiveIcon = panel.secondaryInactiveIcon = panel.secondaryDisabledIcon = panel.secondaryButton.getBackground();
        // Setup is the one button not kept in the panel.
        CustomButton setupButton = addEditorButton(menuRow, "Setup");
        panel.slider = new VerticalSeekBar(activity2);
        panel.meter = new VerticalProgressBar(activity2);
        panel.label = new DynamicSolidTextView(activity2);
        editor.panel = panel;

        // The record button and the play button both get the recording settings made above.
        panel.mainButton.setOnClickListener(new RecordButtonListener(this, panel, editor, recording));
        // a long press sets the recording's rate, depth and channels
        panel.mainButton.setOnLongClickListener(new RecordLongClickListener(this, recording));
        // play records instead while the recorder is armed; stop ends either
        panel.secondaryButton.setOnClickListener(new RecordClickListener2(this, panel, editor, recording));
        stopButton.setOnClickListener(new PlayStopClickListener(this, panel, editor));
        // Loop gets only a long-press listener here.
        panel.enableButton.setOnLongClickListener(new LoopLongClickListener(this, editor, panel));
        panel.rightButton.setOnClickListener(new LoadClickListener(this, editor));
        panel.auxAButton.setOnClickListener(new PlayFirstClickListener(this, editor));
        panel.auxBButton.setOnClickListener(new PlaySecondClickListener(this, editor));
        panel.spareButtonA.setOnClickListener(new ActivityClickListener(this));
        panel.spareButtonB.setOnClickListener(new ActivityActionClickListener(this));
        panel.spareButtonC.setOnClickListener(new ActivityUndoClickListener(this));
        setupButton.setOnClickListener(new ActivityRedoClickListener(this));

        ScrollView scroll = new ScrollView(activity2);
        scroll.addView(column);
        RelativeLayout frame = new RelativeLayout(activity2);
        frame.addView(scroll);
        // the value popups of the bars show over the editor
        editor.startSeekBar.applyTypeface(frame, getTypeface());
        editor.endSeekBar.applyTypeface(frame, getTypeface());
        editor.cursorSeekBar.applyTypeface(frame, getTypeface());

        Dialog dialog = new MessageDialogBuilder(activity2)
            .setTitle(formatValueHex(index) + ": " + resources.getString(R.string.editorName))
            .setView(frame)
            .create();

        // Both fields are set before the dialog shows, so the show listener that loads info finds
        // the editor in sampleView.
        sampleView = editor;
        sampleEditDialog = dialog;
        dialog.setOnShowListener(new DialogShowListener2(this, info));
        // DialogDismissListener14 handles the close; clearSampleEditor is what drops sampleView.
        dialog.setOnDismissListener(new DialogDismissListener14(this));
        dialog.show();
        // the hint to the long presses, until it is turned off
        handler.post(new SeBasicInfoRunnable(this));
    }

    private CustomButton addEditorButton(LinearLayout column, String text)
    {
        CustomButton button = dialogButton(text);
        // a row shares its width among its buttons
        column.addView(button, (column.getOrientation() == LinearLayout.HORIZONTAL) ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
            : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
