/*
 * Base activity for the app's screens. start() reads the shared audio panel, sets up MIDI, fixes
 * the orientation and builds one of two layouts: a panel switcher for tablets or a navigable page
 * for phones. Back presses, activity results and permission results then go to whichever layout is
 * set. Static fields carry state across activity instances: a file or content URI queued by
 * setPendingUri is opened on the next onStart, and a flag set by checkAutoSave makes onStart
 * restore the autosave. onStop and onStart arm and cancel an autosave ticker, and onDestroy either
 * relaunches, returns home, or releases shared audio and MIDI state and kills the process.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DeviceFeatures;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.audio.DynamicLatencyAudioThread;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.library.StorageException;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.midi.device.MidiDeviceManager;
import com.jalvilix.midi.usb.UsbMidiManager;
import com.jalvilix.time.ByteSource;
import com.jalvilix.time.DataModel;
import com.jalvilix.timing.Ticker;

import java.io.File;

public abstract class GstomperBaseActivity extends Activity {

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates the
     * activity, which is the main thread. Posts from onWindowFocusChanged and finishDelayed
     * therefore run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Taken from AudioSession.panel in start(). The showLoad dialogs and buildQuitDialog use it
     * without a null check, so they must run after start().
     */
    com.jalvilix.audio.synth.ModulationPanel panel;
    /**
     * start() sets at most one of these two: panelSwitcher when AppState.tabletLayout is true,
     * navigablePage otherwise. The null checks throughout this class tell the active layout apart
     * this way.
     */
    PanelSwitcher panelSwitcher;
    NavigablePage navigablePage;

    /**
     * Posted each time the window regains focus on API 19 and later.
     */
    Runnable immersiveRunnable = new ImmersiveModeRunnable2(this);

    /**
     * Stored by start() through unchecked casts. onDestroy starts the portrait or landscape class
     * after a graphics reload, and the home class when returnHome is set.
     */
    Class<? extends Activity> landscapeActivityClass;
    Class<? extends Activity> portraitActivityClass;
    Class<? extends Activity> homeActivityClass;

    /**
     * exiting is set only by finish() and makes onDestroy release shared state and kill the
     * process. restarting is set by reloadGraphics; it skips onStop's background handling and
     * makes onDestroy relaunch the layout's activity. When returnHome is true, onDestroy releases
     * the same shared state and then starts the home activity.
     */
    boolean exiting = false;
    boolean restarting = false;
    boolean returnHome = false;

    /**
     * Created together with focusTicker in startFocusTimer and dropped again in stopFocusTimer.
     */
    Instrumentation instrumentation;

    /**
     * Static so that it survives from the finishing activity to the one onDestroy relaunches. The
     * next start() consumes it: it clears the drawable cache and opens Skins.
     */
    private static boolean graphicsReloadFlag = false;
    /**
     * Set from the exit argument of saveAutoSave. While it is true, clearPendingAutoSave leaves
     * the autosave files on storage, so they are still there for the next launch.
     */
    boolean keepAutoSaveFiles = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each regain of focus queues immersiveRunnable on the UI thread. Below API 19 nothing
        // happens, matching setupSystemUiListener.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                handler.post(immersiveRunnable);
            }
        }
    }

    /**
     * Routes system UI visibility changes from the decor view to SystemUiVisibilityListener. Only
     * API 19 and later install it.
     */
    public void setupSystemUiListener() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        }
    }

    /**
     * Evaluated once per process, when the class is loaded.
     */
    static final boolean marshmallowOrLater = DeviceCapabilities.isMarshmallowOrLater();
    static final boolean nougatOrLater = DeviceCapabilities.isNougatOrLater();

    /**
     * Static so that setPendingUri can be called while no instance of this activity exists.
     * handleAssociatedFile reads and nulls the URI and the name, and confirmAction resets
     * autoConfirm after one use.
     */
    static private Uri pendingUri = null;
    static private String pendingName = null;
    static private boolean autoConfirm = false;

    /**
     * Set by checkAutoSave when the autosave file for the current app state exists. loadAutoSave
     * and clearPendingAutoSave reset it.
     */
    static boolean autoSaveFound = false;

    /**
     * MIDI is set up only on devices that report USB host support. Within that, MidiDeviceManager
     * is also gated on the MIDI feature, while UsbMidiManager starts on any USB host device. Both
     * managers receive the panel, so start() reads panel first.
     */
    void initMidi() {
        boolean usbHostFeature = DeviceFeatures.hasUsbHost(this);
        if (usbHostFeature) {
            if (DeviceFeatures.hasMidi(this)) {
                MidiDeviceManager.init(getApplicationContext(), this, panel,
                        new MidiErrorListener(this),
                        new MidiAttachedListener(this),
                        new MidiDetachedListener(this));
            }
            UsbMidiManager.init(getApplicationContext(), this, panel,
                    new UsbPermissionErrorListener(this),
                    new UsbDeviceAttachedListener(this),
                    new UsbDeviceDetachedListener(this));
        }
    }

    /**
     * Counterpart of initMidi, called only from onDestroy when the app exits or returns home.
     */
    void releaseMidi() {
        UsbMidiManager.release(true);
        if (DeviceFeatures.hasMidi(this)) {
            MidiDeviceManager.release(getApplicationContext(), true);
        }
    }

    /**
     * Builds no UI; the content view is set later by start().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //NOPMD
    }

    @SuppressWarnings("unchecked")
    protected void start(java.lang.Class<?> homeActivity,
                         java.lang.Class<?> landscapeActivity,
                         java.lang.Class<?> portraitActivity,
                         NavigablePage navigablePageIn,
                         PanelSwitcher panelSwitcherIn,
                         int helpIndex) {

        // A forced graphics reload from the previous instance is handled once: cached drawables
        // are dropped and Skins is opened. The flag is reset first, so later starts skip this.
        if (graphicsReloadFlag) {
            graphicsReloadFlag = false;
            DrawableLoader.clearCache();

            com.jalvilix.android.common.util.AppState.openActivity(this, Skins.class, null);
        }

        setupSystemUiListener();

        homeActivityClass = (Class<? extends Activity>) homeActivity;
        portraitActivityClass = (Class<? extends Activity>) portraitActivity;
        landscapeActivityClass = (Class<? extends Activity>) landscapeActivity;

        panel = (ModulationPanel) AudioSession.panel;
        initMidi();

        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tablets run portrait with a panel switcher, other devices run landscape with a navigable
        // page. The experimental flag swaps the fixed orientation for its sensor variant, which
        // also allows the reversed orientation of the same kind.
        if (AppState.tabletLayout) {
            if (AppState.experimentalFlag) {
                setRequestedOrientation(7); //SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                setRequestedOrientation(1); //SCREEN_ORIENTATION_PORTRAIT
            }
            panelSwitcher = panelSwitcherIn;
            setContentView(panelSwitcher.view);
            // helpIndex picks what is selected or shown first in either layout.
            panelSwitcher.restoreLayoutSelection(helpIndex);
        } else {
            if (AppState.experimentalFlag) {
                setRequestedOrientation(6); //SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                setRequestedOrientation(0); //SCREEN_ORIENTATION_LANDSCAPE
            }
            navigablePage = navigablePageIn;
            setContentView(navigablePage.rootView);
            navigablePage.showPage(helpIndex);
        }
    }

    /**
     * Shows a toast, starts the please-wait screen that matches the layout, and finishes the
     * activity. onDestroy then sees restarting and relaunches the portrait or landscape class.
     * force is kept in the static flag for the next start().
     */
    public void reloadGraphics(boolean force) {
        Toast.makeText(this,
                "Reloading Graphics! Please wait ...",
                Toast.LENGTH_SHORT).show();
        restarting = true;
        graphicsReloadFlag = force;

        Class<? extends Activity> pleaseWaitActivityClass = AppState.tabletLayout ? PleaseWaitPortrait.class : PleaseWaitLandscape.class;
        Intent intent = new Intent(GstomperBaseActivity.this, pleaseWaitActivityClass);
        startActivity(intent);

        // finishSuper rather than finish(): finish() would set exiting, and onDestroy would then
        // kill the process instead of relaunching.
        finishSuper();
    }

    /**
     * Always false in the phone layout, which has no panel switcher.
     */
    public boolean isPanelShown(int which) {
        return panelSwitcher != null ? panelSwitcher.isPanelShown(which) : false;
    }

    /**
     * While FeatureFlags.isEnabled() returns true, shows an informational dialog and returns true
     * so the caller skips its action. The dialog appears again on each blocked attempt.
     */
    boolean checkFeatureBlocked() {
        if (FeatureFlags.isEnabled()) {
            Resources res = getResources();
            MessageDialogBuilder mb = new MessageDialogBuilder(this);
            mb.setTitle(res.getString(R.string.action_blocked_title));
            mb.setMessage(res.getString(R.string.action_blocked_message));

            mb.setPositiveButton(res.getString(R.string.ok),
                    new NoOpDialogListener2(this));
            mb.show();
            return true;
        }
        return false;
    }

    /**
     * Panel navigation exists only in the tablet layout. These three methods do nothing without a
     * panel switcher or when checkFeatureBlocked showed its dialog.
     */
    public void savePanelSelection(int panel, BaseScreen newActivePanel) {
        if (panelSwitcher != null && !checkFeatureBlocked()) {
            panelSwitcher.savePanelSelection(panel, newActivePanel);
        }
    }

    public void previousPanel(BaseScreen currentScreen) {
        if (panelSwitcher != null && !checkFeatureBlocked()) {
            panelSwitcher.previousPanel(currentScreen);
        }
    }

    public void nextPanel(BaseScreen currentScreen) {
        if (panelSwitcher != null && !checkFeatureBlocked()) {
            panelSwitcher.nextPanel(currentScreen);
        }
    }

    /**
     * Acts only in the phone layout. The selection is posted to a new handler on the calling
     * thread's looper, so it runs after the current message has finished.
     */
    public void restoreLayoutSelection(int helpIndex) {
        if (navigablePage != null && !checkFeatureBlocked()) {
            Handler handlerTmp = new Handler();
            handlerTmp.post(new SelectItemRunnable(this, helpIndex));
        }
    }

    /**
     * Phone-layout back navigation. The page first gets a chance to close itself. If it does not
     * and its cache is not empty, the current page is reloaded unless blocked. An empty cache, or
     * no page at all, brings up the quit dialog.
     */
    public void handleBackPress() {
        if (navigablePage != null) {
            if (!navigablePage.closePage()) {
                if (!navigablePage.isCacheEmpty()) {
                    if (!checkFeatureBlocked()) {
                        navigablePage.reloadCurrentPage();
                    }
                } else {
                    createQuitDialog().show();
                }
            }
        } else {
            createQuitDialog().show();
        }
    }

    public void showQuitDialog() {
        createQuitDialog().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the tablet's main panel or else to the current page. super is not
        // called, so with neither layout set the result is dropped.
        if (panelSwitcher != null) {
            panelSwitcher.mainPanel.onActivityResult(requestCode, resultCode, data);
        } else if (navigablePage != null) {
            navigablePage.page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results follow the same routing as onActivityResult.
        if (panelSwitcher != null) {
            panelSwitcher.mainPanel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (navigablePage != null) {
            navigablePage.page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Queues a URI for the next onStart. autoConfirmIn set to true makes confirmAction load
     * without asking. A second call before onStart replaces the first.
     */
    static public void setPendingUri(Uri uri, String filename, boolean autoConfirmIn) {
        pendingUri = uri;
        pendingName = filename;
        autoConfirm = autoConfirmIn;
    }

    /**
     * Returns null when the provider has no DISPLAY_NAME column, returns no cursor or returns no
     * rows.
     */
    String queryDisplayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        if (cursor == null) {
            return null;
        }
        // moveToFirst returns false for an empty result, which leaves displayName null. Only the
        // first row is read, and the cursor is closed before returning.
        boolean hasRow = cursor.moveToFirst();

        final int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String displayName = null;
        if (hasRow && displayNameIndex >= 0) {
            displayName = cursor.getString(displayNameIndex);
        }
        cursor.close();
        return displayName;
    }

    /**
     * The stream is reached through UriStreamSupplier rather than opened here.
     */
    ByteSource openUriStream(Uri uri) {
        return new ByteSource(new UriStreamSupplier(this, uri));
    }

    /**
     * Either runs the callback at once with a null dialog and button 0, using up the one-shot
     * autoConfirm flag, or shows an OK/Cancel dialog whose OK runs the same callback. Every
     * callback passed in must therefore accept a null DialogInterface. A null prefix gives a title
     * without a prefix.
     */
    void confirmAction(String fileName, int formatType, String prefix,
                       DialogInterface.OnClickListener callback) {
        if (autoConfirm) {
            callback.onClick(null, 0);
            autoConfirm = false;
        } else {
            Resources res = getResources();
            MessageDialogBuilder mb = new MessageDialogBuilder(this);
            mb.setTitle(res.getString(R.string.load_file_title, (prefix != null ? prefix : "")));
            mb.setMessage(res.getString(R.string.load_file_message,
                    SoundFolders.getFolderName(formatType), fileName));
            mb.setPositiveButton(res.getString(R.string.ok), callback);
            mb.setNegativeButton(res.getString(R.string.cancel),
                    new NoOpDialogClickListener(this));
            mb.show();
        }
    }

    /**
     * Copies the URI's bytes into a fresh numbered directory for this package and returns the new
     * path. Only the last path component of fileName is kept, so "sub/beat.x" is written as beat.x
     * in that directory.
     */
    String copyUriToFile(Uri uri, String fileName) {
        ByteSource bs = openUriStream(uri);
        File imageDir = StorageDirs.createNumberedDir(getPackageName());
        String tempPath = imageDir.getAbsolutePath() + "/" + new File(fileName).getName();
        DataModel.save(bs, tempPath);
        return tempPath;
    }

    void showLoadUriDialog(String fileName, Uri uri, int formatType, int targetType,
                           StompHost host) {
        // Grants this package read access to the URI before the confirmation step, since the
        // listener reads it only after the user confirms.
        grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The current pattern index is captured now and passed to the listener, so the load
        // targets the pattern that was selected when the dialog opened. The title prefix is that
        // index from formatValueHex followed by ": ".
        int patternIndex = panel.getPatternIndexValue();
        String prefix = BaseScreen.formatValueHex(patternIndex) + ": ";

        confirmAction(fileName, formatType, prefix, new LoadFileDialogClickListener(
                this, uri, fileName, host, targetType, patternIndex, formatType));
    }

    /**
     * File-path variant of showLoadUriDialog: no URI permission is needed, and the listener gets
     * the path.
     */
    void showLoadNameDialog(String filePath, String fileName, int formatType,
                            int targetType, StompHost host) {
        int patternIndex = panel.getPatternIndexValue();
        String prefix = BaseScreen.formatValueHex(patternIndex) + ": ";

        confirmAction(fileName, formatType, prefix, new ConfirmDialogClickListener2(
                this, host, filePath, targetType, patternIndex));
    }

    /**
     * Pattern-set variant: no pattern index is captured or shown, so the title carries no prefix.
     */
    void showLoadUriDialogSimple(String fileName, Uri uri, int formatType, StompHost host) {
        grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        confirmAction(fileName, formatType, null, new LoadPatternDialogClickListener(
                this, uri, fileName, host, formatType));
    }

    /**
     * File-path form of the pattern-set load; like the URI form, its title has no prefix.
     */
    void showLoadPathDialog(String filePath, String fileName, int formatType, StompHost host) {
        confirmAction(fileName, formatType, null,
                new SetTextDialogClickListener(this, host, filePath));
    }

    /**
     * Like showLoadUriDialog, but the listener receives no target type, only the captured pattern
     * index.
     */
    void showLoadIndexUriDialog(String fileName, Uri uri, int formatType,
                                StompHost host) {
        grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        int patternIndex = panel.getPatternIndexValue();
        String prefix = BaseScreen.formatValueHex(patternIndex) + ": ";

        confirmAction(fileName, formatType, prefix,
                new LoadFileIndexDialogClickListener(this, uri, fileName,
                        host, patternIndex, formatType));
    }

    /**
     * File-path form of showLoadIndexUriDialog, with the same hex pattern prefix.
     */
    void showLoadIndexDialog(String filePath, String fileName, int formatType,
                             StompHost host) {
        int patternIndex = panel.getPatternIndexValue();
        String prefix = BaseScreen.formatValueHex(patternIndex) + ": ";

        confirmAction(fileName, formatType, prefix,
                new ConfirmIndexDialogClickListener(this, host, filePath,
                        patternIndex));
    }

    void showLoadFlagUriDialog(String fileName, Uri uri, int formatType,
                               StompHost host) {
        grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // These variants use the panel's current voice instead of the pattern index, formatted by
        // formatValueC for the prefix.
        int sourceIndex = panel.currentVoice;
        String prefix = BaseScreen.formatValueC(sourceIndex) + ": ";

        confirmAction(fileName, formatType, prefix,
                new LoadFileFlagDialogClickListener(this, uri, fileName,
                        host, sourceIndex, formatType));
    }

    /**
     * File-path form of showLoadFlagUriDialog, capturing the current voice in the same way.
     */
    void showLoadFlagDialog(String filePath, String fileName, int formatType,
                            StompHost host) {
        int sourceIndex = panel.currentVoice;
        String prefix = BaseScreen.formatValueC(sourceIndex) + ": ";

        confirmAction(fileName, formatType, prefix,
                new ConfirmFlagDialogClickListener(this, host, filePath,
                        sourceIndex));
    }

    /**
     * Returns the main screen of the active layout. It dereferences panelSwitcher or navigablePage
     * without a null check, so it needs start() to have run and onDestroy not yet to have cleared
     * them.
     */
    protected GstomperDialogs currentDialogs() {
        return AppState.tabletLayout ?
            panelSwitcher.mainPanel.mainScreen :
            navigablePage.page.mainScreen;
    }

    /** A new session: the main screen asks before it resets every pattern. */
    public void refresh() {
        currentDialogs().showResetDialog();
    }

    /** Opens the file or content passed in via setPendingUri. */
    void handleAssociatedFile() {

        Resources res = getResources();

        // Both pending fields are consumed before any dialog is built, so a file is handled at
        // most once. uri must be non-null; onStart checks this before calling.
        Uri uri = pendingUri;
        pendingUri = null;
        String mimeName = pendingName;
        pendingName = null;

        // Only the file and content schemes are handled; other schemes are dropped without a
        // message.
        String scheme = uri.getScheme();

        if ("file".equals(scheme)) {
            GstomperDialogs dialogs = currentDialogs();
            // The host is needed both to detect the format and to carry out the load. When the
            // main screen is not a StompHost, nothing happens.
            if (dialogs instanceof StompHost) {
                StompHost host = (StompHost) dialogs;
                String path = uri.getPath();
                String fileName = uri.getLastPathSegment();
                int formatType = host.parseAudioFormat(path);

                // Formats 0, 7 and 6 go to showLoadNameDialog with targets 0, 2 and 1; 1, 3 and 2
                // go to the path, flag and index dialogs. Any other value falls through silently
                // here, unlike the content branch.
                switch (formatType) {
                    case 0:
                        showLoadNameDialog(path, fileName, formatType, 0, host);
                        onEventLogged("System", "Load associated File", "Pattern");
                        break;
                    case 7:
                        showLoadNameDialog(path, fileName, formatType, 2, host);
                        onEventLogged("System", "Load associated File", "Rhythm Pattern");
                        break;
                    case 6:
                        showLoadNameDialog(path, fileName, formatType, 1, host);
                        onEventLogged("System", "Load associated File", "Synth Pattern");
                        break;
                    case 1:
                        showLoadPathDialog(path, fileName, formatType, host);
                        onEventLogged("System", "Load associated File", "Pattern Set");
                        break;
                    case 3:
                        showLoadFlagDialog(path, fileName, formatType, host);
                        onEventLogged("System", "Load associated File", "Synth Preset");
                        break;
                    case 2:
                        showLoadIndexDialog(path, fileName, formatType, host);
                        onEventLogged("System", "Load associated File", "Sound Set");
                        break;
                }
            }
        } else if ("content".equals(scheme)) {
            // The display name comes from the provider and can be null. It is both the name shown
            // in the dialog and the fallback input for format detection.
            String displayName = queryDisplayName(uri);
            GstomperDialogs dialogs = currentDialogs();
            if (dialogs instanceof StompHost) {
                StompHost host = (StompHost) dialogs;
                int formatType = host.parseMimeFormat(mimeName);
                // mime type unknown: fall back to the file name
                if (formatType == -999) {
                    formatType = host.parseAudioFormat(displayName);
                }
                // Same format mapping as the file branch, but through the URI variants, which
                // grant read permission first.
                switch (formatType) {
                    case 0:
                        showLoadUriDialog(displayName, uri, formatType, 0, host);
                        onEventLogged("System", "Load associated Content", "Pattern");
                        break;
                    case 7:
                        showLoadUriDialog(displayName, uri, formatType, 2, host);
                        onEventLogged("System", "Load associated Content", "Rhythm Pattern");
                        break;
                    case 6:
                        showLoadUriDialog(displayName, uri, formatType, 1, host);
                        onEventLogged("System", "Load associated Content", "Synth Pattern");
                        break;
                    case 1:
                        showLoadUriDialogSimple(displayName, uri, formatType, host);
                        onEventLogged("System", "Load associated Content", "Pattern Set");
                        break;
                    case 3:
                        showLoadFlagUriDialog(displayName, uri, formatType, host);
                        onEventLogged("System", "Load associated Content", "Synth Preset");
                        break;
                    case 2:
                        showLoadIndexUriDialog(displayName, uri, formatType, host);
                        onEventLogged("System", "Load associated Content", "Sound Set");
                        break;
                    // Any other value, including a format still unknown after the fallback, gets
                    // an unsupported-file dialog naming the file and AppState.defaultName.
                    default:
                        MessageDialogBuilder mb = new MessageDialogBuilder(this);
                        mb.setTitle(res.getString(R.string.unsupported_file_title, displayName));
                        mb.setMessage(res.getString(R.string.unsupported_file_message, displayName,
                                AppState.defaultName));
                        mb.setPositiveButton(res.getString(R.string.ok),
                                new IgnoreDialogClickListener(this));
                        mb.show();
                        onEventLogged("System", "Load associated Content", "Unsupported");
                        break;
                }
            }
        }
    }

    /**
     * Forgets a found autosave. The files are deleted unless the most recent saveAutoSave was an
     * exit save.
     */
    void clearPendingAutoSave() {
        autoSaveFound = false;
        if (!keepAutoSaveFiles) {
            StorageDirs.clearAutosaveFiles(getPackageName());
        }
    }

    /**
     * Needs only the package name, not an instance. The file name is "autosave" plus the extension
     * for format 6 in the active state, 7 in the paused state and 1 otherwise, the same names
     * loadAutoSave and saveAutoSave use. Any exception leaves autoSaveFound unchanged.
     */
    static public void checkAutoSave(String packageName) {
        try {
            File dir = StorageDirs.getAutosaveDir(packageName);
            String path = dir.getAbsolutePath();
            String fileName = null;

            if (DeviceCapabilities.isStateActive()) {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                6, true));
            } else if (DeviceCapabilities.isStatePaused()) {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                7, true));
            } else {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                1, true));
            }

            if (fileName != null) {
                File file = new File(fileName);
                if (file.exists()) {
                    autoSaveFound = true;
                }
            }
        } catch (Exception ex1) {
            // Ignore any unexpected problems
        }
    }

    /**
     * Returns the text of autosaveOrigName.txt in path. It returns null when the file is missing,
     * 1024 bytes or larger, empty, or unreadable. Bytes are decoded with the platform default
     * charset, the same one saveAutoSaveOrigin's getBytes() uses.
     */
    String readOriginalName(String path) {
	    String filePath = SoundFolders.joinPath(path,
                "autosaveOrigName.txt");

	    File file = new File(filePath);
        if (file.exists() && file.length() < 1024) {
            try {
                byte[] bytes = AudioSession.host.readBytes(filePath);
                String nameString = new String(bytes);
                if (nameString != null && nameString.length() > 0) {
                    return nameString;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Same rules as readOriginalName, applied to autosaveOrigPath.txt.
     */
    String readOriginalPath(String path) {
        String filePath = SoundFolders.joinPath(path,
                "autosaveOrigPath.txt");

        File file = new File(filePath);
        if (file.exists() && file.length() < 1024) {
            try {
                byte[] bytes = AudioSession.host.readBytes(filePath);
                String nameString = new String(bytes);
                if (nameString != null && nameString.length() > 0) {
                    return nameString;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Runs at most once per found autosave: the flag is cleared before loading, so a failed load
     * is not retried. Each state loads its own file through the main screen. The task passed as
     * the callback holds the autosave directory, so it can read the origin files from there. Only
     * StorageException is caught.
     */
    void loadAutoSave() {
        if (autoSaveFound) {
            autoSaveFound = false;

            try {
                GstomperDialogs dialogs = currentDialogs();
                File dir = StorageDirs.getAutosaveDir(getPackageName());
                String path = dir.getAbsolutePath();
                String fileName = null;
                File file = null;

                if (DeviceCapabilities.isStateActive()) {
                    fileName = SoundFolders.joinPath(path,
                            "autosave"
                                    + SoundFolders.getFileExtension(
                                            6,
                                            true));
                    file = new File(fileName);
                    if (file.exists()) {
                        // Format 6 is loaded with arguments 1 and 0, the same pair saveAutoSave
                        // writes it with.
                        dialogs.loadSoundFileWithCallback(fileName,
                                1, 0, false,
                                new LoadTrackInfoTask(this, path));
                        onEventLogged("System",
                                "AutoSave LOAD");
                    }
                } else if (DeviceCapabilities.isStatePaused()) {
                    fileName = SoundFolders.joinPath(path,
                            "autosave"
                                    + SoundFolders.getFileExtension(
                                            7,
                                            true));
                    file = new File(fileName);
                    if (file.exists()) {
                        // Format 7 pairs with arguments 2 and 0, again matching saveAutoSave.
                        dialogs.loadSoundFileWithCallback(fileName,
                                2, 0, false,
                                new LoadSampleInfoTask(this, path));
                        onEventLogged("System",
                                "AutoSave LOAD");
                    }
                } else {
                    fileName = SoundFolders.joinPath(path,
                            "autosave"
                                    + SoundFolders.getFileExtension(
                                            1, true));
                    file = new File(fileName);
                    if (file.exists()) {
                        dialogs.loadSoundInfo(fileName,
                                new LoadMetaInfoTask(this, path));
                        onEventLogged("System",
                                "AutoSave LOAD");
                    }
                }
            } catch (StorageException e) {
                onSettingChanged("AutoSave|LOAD: Cannot access Storage!", false);
            }
        }
    }

    /**
     * Each value is written only when non-empty, so a null or empty value leaves an older origin
     * file in place. All exceptions are swallowed.
     */
    void saveAutoSaveOrigin(String originalName, String originalPath, String path) {
        try {
            if (originalName != null && originalName.length() > 0) {
                String filePath = SoundFolders.joinPath(path,
                        "autosaveOrigName.txt");
                DataModel.save(originalName.getBytes(), filePath);
            }

            if (originalPath != null && originalPath.length() > 0) {
                String filePath = SoundFolders.joinPath(path,
                        "autosaveOrigPath.txt");
                DataModel.save(originalPath.getBytes(), filePath);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a save of the current state into the autosave directory. The task passed as the
     * callback receives the origin name and path, the directory and the exit flag. In the two
     * pattern states the origin comes from the current pattern's label and name; otherwise from
     * panel.statusText and panel.errorText.
     */
    void saveAutoSave(boolean exit) {
        // the files saved on exit outlive the exit's cleanup, so the next start restores them
        keepAutoSaveFiles = exit;
        try {
            GstomperDialogs dialogs = currentDialogs();
            File dir = StorageDirs.getAutosaveDir(getPackageName());
            String path = dir.getAbsolutePath();
            String fileName = null;

            if (DeviceCapabilities.isStateActive()) {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                        6,
                                        true));
                AudioSourceGroup curPattern = panel.getCurrentPattern();
                String origName = curPattern.label;
                String origPath = curPattern.name;
                dialogs.saveSoundWithCallback(curPattern, fileName,
                        1, 0, true, false,
                        new DelayedActionTask(this, origName, origPath, path, exit));
            } else if (DeviceCapabilities.isStatePaused()) {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                        7,
                                        true));
                AudioSourceGroup curPattern = panel.getCurrentPattern();
                String origName = curPattern.label;
                String origPath = curPattern.name;
                dialogs.saveSoundWithCallback(curPattern, fileName, 2, 0, true, false,
                        new DelayedRefreshTask(this, origName, origPath, path, exit));
            } else {
                fileName = SoundFolders.joinPath(path,
                        "autosave"
                                + SoundFolders.getFileExtension(
                                        1, true));
                String origName = panel.statusText;
                String origPath = panel.errorText;
                dialogs.savePatternWithCallback(fileName, true, false, new DelayedReloadTask(this, origName, origPath, path, exit));
            }
            // Logs with the exit or background label once the save call has returned.
            onEventLogged("System", exit
                    ? "AutoSave SAVE EXIT" : "AutoSave SAVE BG");
        } catch (StorageException e) {
            onSettingChanged("AutoSave|SAVE: Cannot access Storage!", false);
            // On every caught failure an exit save still ends the activity through finishDelayed,
            // so exiting does not depend on the callback.
            if (exit) {
                finishDelayed();
            }
        } catch (java.lang.NullPointerException e) {
            onSettingChanged("AutoSave|SAVE: Cannot access PersCtrl (nullPointer in get)!", false);
            if (exit) {
                finishDelayed();
            }
        } catch (java.lang.RuntimeException e) {
            onSettingChanged("AutoSave|SAVE: Unknown error!", false);
            if (exit) {
                finishDelayed();
            }
        }
    }

    /**
     * Armed in onStop and cancelled in onStart and onDestroy. reset() restarts an existing ticker
     * instead of creating a second one.
     */
    Ticker autoSaveTicker = null;
    void startAutoSaveTimer() {
        if (autoSaveTicker != null) {
            autoSaveTicker.reset();
        } else {
            autoSaveTicker = new Ticker(5000, 1, new ClearPendingRunnable(this));
        }
    }

    void stopAutoSaveTimer() {
        if (autoSaveTicker != null) {
            autoSaveTicker.stop();
            autoSaveTicker = null;
        }
    }

    /**
     * Started from onStart on Marshmallow or later and stopped in onStop. On Nougat or later,
     * DynamicLatencyAudioThread.dynamicTuning stays true while this timer is started.
     */
    Ticker focusTicker = null;
    void startFocusTimer() {
        if (focusTicker != null) {
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
            focusTicker.reset();
        } else {
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
            focusTicker = new Ticker(2000, 1, new FocusKeepAlive(this), true);
        }
        if (nougatOrLater) {
            DynamicLatencyAudioThread.dynamicTuning = true;
        }
    }

    /**
     * Clears dynamicTuning even when no ticker was ever started.
     */
    void stopFocusTimer() {
        if (nougatOrLater) {
            DynamicLatencyAudioThread.dynamicTuning = false;
        }
        if (focusTicker != null) {
            focusTicker.stop();
            focusTicker = null;
            instrumentation = null;
        }
    }

    @Override
    protected void onStop() {
        stopFocusTimer();
        // All of this is skipped while restarting for a graphics reload. BaseScreen.enabled acts
        // as a one-shot skip: onStart sets it at end of sequence, and here it is only cleared,
        // with no audio handling. The autosave timer still starts in that case.
        if (!restarting) {
            if (BaseScreen.enabled) {
                BaseScreen.enabled = false;
            } else {
                // An initialized, running panel with localOn false is set to loop while the
                // activity is in the background.
                if (panel != null && panel.initialized
                        && panel.running && !panel.localOn) {
                    panel.setLoop(true);
                }
                // With nothing running, Link and MIDI input are switched off; onStart switches
                // them back on.
                if (panel == null || !panel.running) {
                    AblLinkManager.setUserEnabled(false);
                    ModulationPanel.setMidiInputActive(false);
                }

                // without a panel the recorder/player is stopped directly
                if (AudioSession.audioConfig.writer.isRunning()) {
                    // With a panel, a StompHost main screen saves the recording, and otherwise the
                    // pattern selection is cleared. The writer is stopped directly only when there
                    // is no panel.
                    boolean processed = false;
                    if (panel != null) {
                        GstomperDialogs dialogs = currentDialogs();
                        if (dialogs instanceof StompHost) {
                            dialogs.saveInstantRecording(1);
                            processed = true;
                        }
                        if (processed == false) {
                            panel.clearPatternSelection();
                            processed = true;
                        }
                    }
                    if (processed == false) {
                        AudioSession.audioConfig.writer.stop();
                    }
                } else if (AudioSession.engine.writer.isRunning()) {
                    boolean processed = false;
                    if (panel != null) {
                        GstomperDialogs dialogs = currentDialogs();
                        if (dialogs instanceof StompHost) {
                            dialogs.stopSampleRecording(1);
                            processed = true;
                        }
                        if (processed == false) {
                            panel.clearPatternSelection();
                            processed = true;
                        }
                    }
                    if (processed == false) {
                        AudioSession.engine.writer.stop();
                    }
                }
            }

            startAutoSaveTimer();
        }

        // super.onStop runs after the app-specific handling. Any failure in the application's hook
        // is ignored.
        super.onStop();

        try {
            getGstApplication().onAdActivityDestroyed(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onStart() {
        // Undoes onStop: the autosave timer is stopped, Link and MIDI input are re-enabled, and on
        // Marshmallow or later the focus timer starts.
        if (marshmallowOrLater) {
            startFocusTimer();
        }

        stopAutoSaveTimer();

        AblLinkManager.setUserEnabled(true);
        ModulationPanel.setMidiInputActive(true);

        // At end of sequence, pending files are discarded and BaseScreen.enabled makes the next
        // onStop skip its handling. Otherwise a pending file wins over the autosave, whose files
        // are then cleared instead of loaded. Without a panel neither path runs, and the pending
        // values wait for a later start.
        if (panel != null && panel.endOfSequence) {
            BaseScreen.enabled = true;
            pendingUri = null;
            pendingName = null;
        } else if (panel != null) {
            if (pendingUri != null) {
                handleAssociatedFile();
                clearPendingAutoSave();
            } else {
                loadAutoSave();
            }
        }

        super.onStart();

        try {
            getGstApplication().onAdActivityCreated(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart(); //NOPMD
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void finishDelayed() {
        // Finishes after 100 ms, on the UI thread.
        handler.postDelayed(new FinishActivityRunnable(this), 100);
    }

    /**
     * Finishes without setting exiting, so onDestroy does not treat it as leaving the app.
     */
    protected void finishSuper() {
        super.finish();
    }

    /**
     * Marks a real exit. onDestroy then releases shared state and kills the process.
     */
    @Override
    public void finish() {
        exiting = true;
        super.finish();
    }

    /**
     * Any exception is ignored, so the kill in onDestroy still runs after this.
     */
    private void runFinalizersOnExit() {
        // lets pending finalizers run before the process is killed
        try {
            System.runFinalization();
        } catch (java.lang.Exception e) {
            // ignore
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: views are released first, then shared state, then the relaunch intent is
        // started before super.onDestroy, and the process kill comes last because nothing after it
        // runs.
        stopAutoSaveTimer();

        if (panelSwitcher != null) {
            panelSwitcher.clearAllPanels();
            panelSwitcher = null;
        }
        if (navigablePage != null) {
            navigablePage.releasePage();
            navigablePage = null;
        }

        // Temporary files other than the autosave ones are removed. clearPendingAutoSave then
        // deletes the autosave files too, unless an exit save set keepAutoSaveFiles.
        if (exiting || returnHome) {
            //release shared resources when leaving the app:
            try {
                StorageDirs.clearTempSubDirExceptAutosave(getPackageName());
                clearPendingAutoSave();
            } catch (StorageException e) {
                onSettingChanged("ClearTempOnExit: Cannot access Storage!", false);
            }
            releaseMidi();
            AudioSession.reset();
            Effect.clearCache();
            AppState.reset();
            ChannelDefaults.release();
            AblLinkManager.shutdown();
            if (panel != null) {
                panel.onReleased();
            }
        }
        // After a graphics reload the layout's main activity is started again. Since finishSuper
        // left exiting false, the process is not killed.
        if (restarting) {
            //used for restart on graphics reload:
            restarting = false;
            Class<? extends Activity> activityClass = AppState.tabletLayout ? portraitActivityClass : landscapeActivityClass;
            Intent intent = new Intent(GstomperBaseActivity.this, activityClass);
            startActivity(intent);
        }

        super.onDestroy();

        // The audio output device is stopped and cleared before the home activity starts.
        if (returnHome) {
            //used for return to the home activity:
            returnHome = false;
            if (AudioSession.outputDevice != null) {
                AudioSession.outputDevice.stop();
                AudioSession.outputDevice = null;
            }
            Intent intent = new Intent(GstomperBaseActivity.this, homeActivityClass);
            startActivity(intent);
        }
        if (exiting) {
            if (AudioSession.outputDevice != null) {
                AudioSession.outputDevice.stop();
                AudioSession.outputDevice = null;
            }
            runFinalizersOnExit();
            // killProcess ends the whole process, so static state such as the pending URI or the
            // autosave flag does not carry over to the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The hooks below call this inside their try blocks, so any exception is swallowed, including
     * a ClassCastException when the Application is of another type.
     */
    public GstBaseApplication getGstApplication() {
        return (GstBaseApplication) getApplication();
    }

    public void onAdAttached(String ref) {
        try {
            getGstApplication().onAdAttached(this, ref);
        } catch (Exception ignore) {
        }
    }

    public void onEventLogged(String category, String action, CharSequence label) {
        try {
            getGstApplication().onEventLogged(category, action, label);
        } catch (Exception ignore) {
        }
    }

    /**
     * Logs the event with a null label.
     */
    public void onEventLogged(String category, String action) {
        try {
            getGstApplication().onEventLogged(category, action, null);
        } catch (Exception ignore) {
        }
    }

    public void onSettingChanged(String setting, boolean state) {
        try {
            getGstApplication().onSettingChanged(setting, state);
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows an explanatory dialog unless the "showAutoSaveExitConfirm" preference is false; it
     * defaults to true. The same key is passed to showMessageDialog, and BaseActivityCallback
     * handles the outcome. When the dialog is suppressed, the exit autosave starts at once.
     */
    protected void confirmAutoSaveExit() {
        Resources res = getResources();

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        boolean showDialog = sharedPrefs.getBoolean(
                "showAutoSaveExitConfirm", true);

        if (showDialog) {
            ScreenBase.showMessageDialog(this,
                    res.getString(R.string.autosave_exit),
                    res.getString(R.string.autosave_exit_message, AppState.defaultName),
                    "showAutoSaveExitConfirm",
                    new BaseActivityCallback(this),
                    false);
        } else {
            saveAutoSave(true);
        }
    }

    final void openStorePage() {
        // Picks the store id resource by app state, the same three-way split the autosave and quit
        // banner use.
        int storeFormat = DeviceCapabilities.isStateActive() ? R.string.promo_studio_id
                : (DeviceCapabilities.isStatePaused() ? R.string.promo_vabeast_id
                        : R.string.promo_rhythm_id);

        Resources res = getResources();
        // The URL is the prefix resource, then the chosen id, then the suffix the application
        // builds from the two tags.
        Intent storeIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(res.getString(R.string.store_url_prefix)
                        + res.getString(storeFormat)
                        + getGstApplication().buildStoreUrl(
                                "inapp", "qtdlg")));
        startActivity(storeIntent);
    }

    /**
     * The quit dialog without the promo banner.
     */
    protected Dialog createQuitDialog() {
        return buildQuitDialog(false);
    }

    /**
     * Builds the dialog but does not show it. With showBanner, the promo text and image follow the
     * app state and both are clickable. Otherwise the promo panel is removed from the inflated
     * root, so that root has to be a LinearLayout.
     */
    protected Dialog buildQuitDialog(boolean showBanner) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View quitView = inflater.inflate(R.layout.quit_dialog, null);

        if (showBanner) {
            TextView bannerText = (TextView) quitView
                    .findViewById(R.id.promo_text);
            ImageView bannerView = (ImageView) quitView
                    .findViewById(R.id.promo_image);
            if (DeviceCapabilities.isStateActive()) {
                bannerText
                        .setText("Click here to try the free demo of G‑Stomper Studio, the complete and full featured Music Production Studio and Live Gear for your Android device!");
                bannerView.setImageResource(R.drawable.promo_studio);
            } else if (DeviceCapabilities.isStatePaused()) {
                bannerText
                        .setText("Click here to try the free demo of the standalone G‑Stomper VA‑Beast Synthesizer, the ultimate virtual anolog FM Synth for your Android device!");
                bannerView.setImageResource(R.drawable.promo_vabeast);
            } else {
                bannerText
                        .setText("Looking for a pure Drum Machine? Click here to get G‑Stomper Rhythm, the free, full featured Rhythm Composer for your Android device!");
                bannerView.setImageResource(R.drawable.promo_rhythm);
            }
            bannerView.setOnClickListener(new XPromoQuitClickListener(this));
            bannerText.setOnClickListener(new XPromoExitClickListener(this));
        } else {
            LinearLayout layout = (LinearLayout) quitView;
            layout.removeView(quitView.findViewById(R.id.promo_panel));
        }

        Resources res = getResources();
        String messageQuit = res.getString(R.string.quit_message);
        View messageView = null;
        // A dirty panel gets the warning title with the unsaved-changes note appended. This needs
        // panel to be set.
        if (panel.isDirty()) {
            messageView = (TextView) inflater.inflate(R.layout.dialog_title_warning, null);
            ((TextView) messageView).setText(messageQuit + "\n"
                    + res.getString(R.string.unsaved_changes_message));
        } else {
            messageView = (TextView) inflater.inflate(R.layout.dialog_title, null);
            ((TextView) messageView).setText(messageQuit);
        }

        GstBaseApplication app = getGstApplication();
        // If the application returns a banner container, the title view is inserted at index 0
        // inside it, and the container becomes the custom title.
        RelativeLayout bannerMessage = app.attachBanner(11, "Quit");
        if (bannerMessage != null) {
            bannerMessage.addView(messageView, 0);
            messageView = bannerMessage;
        }

        // Quit, autosave-exit and cancel each get their own listener. Cancelling by back or an
        // outside touch goes to a fourth listener.
        Dialog dialog = new MessageDialogBuilder(this)
                .setCustomTitle(messageView)
                .setView(quitView)
                .setPositiveButton(
                        res.getString(R.string.quit),
                        new FinishDialogOkListener(this, app))
                .setNeutralButton(
                        res.getString(R.string.autosave_exit),
                        new RestartDialogOkListener(this, app))
                .setNegativeButton(res.getString(R.string.cancel),
                        new AppQuitDialogOkListener(this, app)).create();
        dialog.setOnCancelListener(new AppQuitDialogCancelListener(this, app));

        return dialog;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back is consumed only once the panel is initialized. The phone layout delegates to
        // handleBackPress. The tablet layout asks to quit only when there is no switcher or
        // refreshFirstStalePanel does not take the press. Other keys get the default handling.
        if (panel != null && panel.initialized
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!AppState.tabletLayout) {
                handleBackPress();
            } else {
                if (panelSwitcher == null || !panelSwitcher.refreshFirstStalePanel()) {
                    createQuitDialog().show();
                }
            }
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // super is not called and the bundle is emptied, so no saved view state is restored.
        if (savedInstanceState != null) savedInstanceState.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) { //NOPMD
        // super is not called and outState is emptied, so the system saves no view state for this
        // activity.
        if (outState != null) outState.clear();
    }

}
