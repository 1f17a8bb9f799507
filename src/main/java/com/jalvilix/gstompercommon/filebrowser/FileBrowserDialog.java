/*
 * Shows an Android AlertDialog that lists the folders and files of one folder type, so the user
 * can pick, preload, save or delete an entry, and keeps a short per-type history of visited
 * folders in static lists that are persisted to the default SharedPreferences. A caller constructs
 * the dialog with a mode, chains setters that fill the path and callback fields, then calls show3,
 * which inflates the layout, creates and shows the dialog, and finally calls populateList.
 * populateList gets its rows from loadEntries, which chooses between the merged factory listings,
 * the SampleCache listing and a plain directory listing, depending on folderType and currentPath.
 * The listener classes are handed this instance, and rememberFolderForType writes history that
 * later show3 calls read back through getMostRecentFolder. selectAdjacentFile reuses loadEntries
 * without any dialog to step to the previous or next file of the current folder.
 */
package com.jalvilix.gstompercommon.filebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.ErrorDialogs;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.DrawableFilters;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.library.StorageException;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.gstompercommon.BaseScreen;
import com.jalvilix.gstompercommon.GstomperBaseActivity;
import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.gstompercommon.StringIds;
import com.jalvilix.gstompercommon.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Dialog for browsing, loading, saving and deleting files of a folder type, with a list of recent folders per type.
 */
public final class FileBrowserDialog {
    // =====================================================================
    // modes:
    private static final int MODE_USE = 0;
    /**
     * Only this mode accepts a preloaded callback, and only here does an extra button listener
     * turn into a neutral preview button that stays enabled in step with OK.
     */
    private static final int MODE_PRELOAD = 1;
    /**
     * Save mode uses a layout with a name field; the OK button depends on that field being
     * non-empty, and only this mode accepts fileNameInfo and the two overwrite callbacks.
     */
    private static final int MODE_SAVE = 2;
    /**
     * Delete mode has its own dialog and row layouts and rejects a single file callback.
     */
    private static final int MODE_DELETE = 3;

    // folder types with a factory root:
    private static final int SAMPLES_FACTORY = 4;
    /**
     * For these factory types, basePath and the starting currentPath are set to a parenthesised
     * label rather than a filesystem path, and loadEntries builds a merged listing whenever
     * currentPath equals that label.
     */
    private static final int PRESETS_FACTORY = 11;
    private static final int INSTRUMENTS_FACTORY = 12;
    private static final int PRESETS_INIT = 13;
    /**
     * Hides the recent-folder spinner and lists the samples held in SampleCache instead of any
     * directory.
     */
    private static final int INSTRUMENT_SAMPLES = 18;

    // =====================================================================
    // static data:
    static final DialogInterface.OnClickListener cancelClickListener = new CancelClickListener();
    /**
     * One key listener instance is shared by every dialog this class builds.
     */
    private static final DialogInterface.OnKeyListener dismissKeyListener = new BackKeyListener();

    /**
     * Maps folder type to a LinkedList of path strings shared by all instances; once
     * restoreRecentFolders or rememberFolderForType has filled a list, its slot 0 holds the
     * "<recent folders>" placeholder that heads the spinner, so real folders start at slot 1.
     */
    private static final SparseArray recentFolderLists = new SparseArray();
    /**
     * Preference key per type, built as "recentFolders:" plus the type number, for example type 11
     * gives "recentFolders:11".
     */
    private static final SparseArray recentFolderKeys;
    /**
     * Starts true for every registered type; rememberFolderForType sets it false, and only then
     * does show3 reopen the most recent folder for that type.
     */
    private static final SparseBooleanArray recentLoaded;

    static {
        // Only the types in SoundFolders.folderTypeIndices get a key, a flag and a list, so any
        // type used with the spinner or the history methods must be one of them, since
        // recentFolderLists.get returns null for any other type.
        final int[] folderTypeIndices = SoundFolders.folderTypeIndices;
        final int folderTypeIndicesNo = folderTypeIndices.length;
        recentFolderKeys = new SparseArray(folderTypeIndicesNo);
        recentLoaded = new SparseBooleanArray(folderTypeIndicesNo);
        for (int i = 0; i < folderTypeIndicesNo; i++) {
            final int ftype = folderTypeIndices[i];
            recentLoaded.put(ftype, true);
            recentFolderKeys.put(ftype, "recentFolders:" + String.valueOf(ftype));
            recentFolderLists.put(ftype, new LinkedList());
        }
    }

    // =====================================================================
    // gui related object refs:
    GstomperBaseActivity activity;
    /**
     * Stays null until show3 creates the dialog; populateList and updateButtons dereference it, so
     * they must run after show3.
     */
    AlertDialog dialog = null;
    ListView listView = null;
    Spinner spinner = null;
    /**
     * Assigned only in save mode, where updateButtons reads it.
     */
    EditText nameEdit = null;

    // =====================================================================

    TextView titleView;

    // =====================================================================
    // extra and option buttons:
    View.OnClickListener extraButtonListener;
    ToggleListener extraButtonCallback;
    View.OnClickListener optionListener;

    // =====================================================================
    // mode and mode-depending gui resources:
    int mode;
    /**
     * Both layout ids are chosen in the constructor from the mode; a mode outside the four
     * constants leaves them at zero.
     */
    int layoutId;
    int itemLayoutId;

    // =====================================================================
    Drawable fileIcon;
    Drawable fileLoadedIcon;
    Drawable packedFileIcon;
    Drawable packedLoadedIcon;
    Drawable folderIcon;

    // =====================================================================
    // callbacks to caller:
    ListLoadListener fileListCallback;
    /**
     * Called with the chosen path; selectAdjacentFile calls it without a null check, so it must be
     * set before that method runs.
     */
    ItemSelectListener singleFileCallback;
    ItemSelectListener preloadedCallback;
    DialogInterface.OnCancelListener cancelListener;

    // =====================================================================
    // user provided settings:
    String rootLabel;
    String actionLabel;
    int folderType;
    /**
     * Upper bound for ".." in loadEntries: a parent row appears only while currentPath is longer
     * than this, unless previewOnly and isStorageRoot both hold.
     */
    String basePath;
    /**
     * Folder that is listed now; it may hold a factory label instead of a path, and loadEntries
     * can rewrite it for factory presets.
     */
    String currentPath;
    /**
     * Row label to scroll to on the next populateList; it is used once and then cleared.
     */
    String pendingSelection;
    boolean previewOnly;
    /**
     * True when basePath is a user storage path; it changes the ".." rules in loadEntries and
     * allows setFolderType to open the parent of an initial path.
     */
    boolean isStorageRoot;
    boolean spinnerVisible = true;
    /**
     * Set when the folder lookup in setFolderType throws; show3 then shows the storage error and
     * builds no dialog.
     */
    boolean storageFailed = false;
    String title;
    /**
     * Recreated empty by each show3; outside save mode the OK button is enabled only while it
     * holds at least one item.
     */
    ArrayList selections;

    // =====================================================================
    // title parts:
    String defaultName;
    String suffix;

    // =====================================================================
    FileEntryList entries = null;
    boolean spinnerReady = true;
    /**
     * Base name taken from an initial path or from selectAdjacentFile; show3 uses it to prefill
     * the save name field, and a non-null value stops show3 from jumping to the most recent
     * folder.
     */
    String fileName;
    String fileNameInfo;
    PathFilter overwriteCheckCallback;
    PathTransformer overwriteMsgCallback;

    // =====================================================================
    // user configuration:
    public static boolean autoPreview = false;

    // =====================================================================
    public static void loadAutoPreview(final Context context) {
        // The current in-memory value is the default, so a missing preference leaves autoPreview
        // unchanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        FileBrowserDialog.autoPreview = prefs.getBoolean("fileBrowserAutoPreview", FileBrowserDialog.autoPreview);
    }

    public static void toggleAutoPreview(Context context) {
        // Flips the flag first and then writes it with commit, which stores it synchronously
        // before returning.
        FileBrowserDialog.autoPreview = !FileBrowserDialog.autoPreview;
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putBoolean("fileBrowserAutoPreview", FileBrowserDialog.autoPreview);
        e.commit();
    }

    // =====================================================================
    // construction:
    public FileBrowserDialog(GstomperBaseActivity activity, int mode) {
        this.activity = activity;
        fileIcon = DrawableLoader.loadDrawableMaybeFilter("ricon_file.png", true);
        fileLoadedIcon = DrawableLoader.loadDrawableMaybeFilter("ricon_file_loaded.png", true);
        packedFileIcon = DrawableLoader.loadDrawableMaybeFilter("ricon_file_packed.png", true);
        packedLoadedIcon = DrawableLoader.loadDrawableMaybeFilter("ricon_file_packed_loaded.png", true);
        folderIcon = DrawableLoader.loadDrawableMaybeFilter("ricon_folder.png", true);

        this.mode = mode;
        switch (mode) {
            case MODE_USE:
            case MODE_PRELOAD:
                layoutId = LayoutIds.file_browser;
                itemLayoutId = LayoutIds.file_browser_item;
                break;
            case MODE_SAVE:
                layoutId = LayoutIds.file_browser_save;
                itemLayoutId = LayoutIds.file_browser_item;
                break;
            case MODE_DELETE:
                layoutId = LayoutIds.file_browser_delete;
                itemLayoutId = LayoutIds.file_browser_delete_item;
                break;
        }
    }

    // =====================================================================
    // configuration:
    public FileBrowserDialog withType(int folderType) {
        // Equivalent to setFolderType with alternative false and no initial path.
        return withTypeAndFlag(folderType, false);
    }

    public FileBrowserDialog withTypeAndPath(int folderType, String initialPath) {
        return setFolderType(folderType, false, initialPath);
    }

    public FileBrowserDialog withTypeAndFlag(int folderType, boolean alternative) {
        return setFolderType(folderType, alternative, null);
    }

    /**
     * Sets the type, spinner visibility, labels and starting paths. For example,
     * INSTRUMENT_SAMPLES hides the spinner, keeps rootLabel and gets basePath and currentPath
     * "(Currently used Samples)" with isStorageRoot false. Other non-factory types ask
     * SoundFolders for the folder path, and a StorageException only sets storageFailed, leaving
     * basePath as it was.
     */
    public FileBrowserDialog setFolderType(int folderType, boolean alternative, String initialPath) {
        this.folderType = folderType;
        this.spinnerVisible = (folderType != INSTRUMENT_SAMPLES);
        switch (folderType) {
            case SAMPLES_FACTORY:
            case 5:
            case 15:
            case INSTRUMENT_SAMPLES:
                break;
            default:
                // The alternative flag picks the variant that SoundFolders reports for both the
                // extension and the folder name.
                this.rootLabel = SoundFolders.getFileExtension(folderType, alternative);
                break;
        }

        // actionLabel fills the first placeholder of the title string that show3 formats.
        actionLabel = SoundFolders.getFolderName(folderType, alternative);

        switch (folderType) {
            case SAMPLES_FACTORY:
            case PRESETS_FACTORY:
            case INSTRUMENTS_FACTORY:
            case PRESETS_INIT:
            case INSTRUMENT_SAMPLES:
                basePath = getFactoryFolderLabel(folderType);
                this.currentPath = this.basePath;
                isStorageRoot = false;
                break;
            default:
                try {
                    basePath = SoundFolders.getFolderPath(folderType);
                    this.currentPath = this.basePath;
                    this.isStorageRoot = SoundFolders.isUserPath(this.basePath);
                } catch (StorageException e) {
                    storageFailed = true;
                }
                break;
        }

        // An initial path always supplies fileName, but currentPath moves to its parent only for a
        // user storage root when the path lies outside the factory presets, sound sets and sample
        // packs directories; otherwise the folder from above is kept.
        if (initialPath != null) {
            fileName = SoundFolders.getBaseName(initialPath);
            if (isStorageRoot && SoundFolders.isUserPath(initialPath)) {
                // paths inside the factory library folders keep the default folder
                if (!initialPath.startsWith(StorageDirs.getSpSynthPresetsDir().getAbsolutePath()) && !initialPath.startsWith(StorageDirs.getSpSoundSetsDir().getAbsolutePath()) && !initialPath.startsWith(StorageDirs.getSamplePacksDir().getAbsolutePath())) {
                    currentPath = SoundFolders.getParentPath(initialPath);
                }
            }
        }

        return this;
    }

    /**
     * Stores previewOnly, which lets loadEntries show ".." at basePath itself when the root is
     * user storage.
     */
    public FileBrowserDialog setAllowParent(boolean previewOnly) {
        this.previewOnly = previewOnly;
        return this;
    }

    public FileBrowserDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FileBrowserDialog setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        return this;
    }

    public FileBrowserDialog setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public FileBrowserDialog setFileNameInfo(String fileNameInfo) {
        // These mode checks throw at configuration time, so the dialog must be constructed with
        // the matching mode before these setters are called.
        if (mode != MODE_SAVE) throw new RuntimeException("ERROR: the fileNameInfo is only allowed for mode save");
        this.fileNameInfo = fileNameInfo;
        return this;
    }

    public FileBrowserDialog setOverwriteCheckCallback(PathFilter overwriteCheckCallback) {
        if (mode != MODE_SAVE) throw new RuntimeException("ERROR: the customOverwriteCheckCallback is only allowed for mode save");
        this.overwriteCheckCallback = overwriteCheckCallback;
        return this;
    }

    public FileBrowserDialog setOverwriteMsgCallback(PathTransformer overwriteMsgGenCallback) {
        if (mode != MODE_SAVE)
            throw new RuntimeException("ERROR: the customOverwriteMsgGenCallback is only allowed for mode save");
        this.overwriteMsgCallback = overwriteMsgGenCallback;
        return this;
    }

    public FileBrowserDialog setSingleFileCallback(ItemSelectListener singleFileCallback) {
        // Delete mode rejects this callback with a RuntimeException.
        if (this.mode == MODE_DELETE)
            throw new RuntimeException("ERROR: Single File callback is not allowed for mode delete");
        this.singleFileCallback = singleFileCallback;
        return this;
    }

    public FileBrowserDialog setPreloadedCallback(ItemSelectListener preloadedCallback) {
        // Any mode other than preload throws here.
        if (mode != MODE_PRELOAD) throw new RuntimeException("ERROR: Single File Preloaded callback is only allowed for mode preload");
        this.preloadedCallback = preloadedCallback;
        return this;
    }

    public FileBrowserDialog setFileListCallback(ListLoadListener fileListCallback) {
        this.fileListCallback = fileListCallback;
        return this;
    }

    /**
     * Without a toggle callback; in preload mode the listener becomes the neutral preview button's
     * handler.
     */
    public FileBrowserDialog setExtraButtonListener(View.OnClickListener l) {
        return setExtraButtonListenerWithCallback(l, null);
    }

    /**
     * In preload mode show3 attaches l to the neutral button after show, replacing the builder's
     * NoOpClickListener; a listener set on the button this way replaces the dialog's own handler,
     * so a click does not close the dialog.
     */
    public FileBrowserDialog setExtraButtonListenerWithCallback(View.OnClickListener l, ToggleListener callback) {
        this.extraButtonListener = l;
        this.extraButtonCallback = callback;
        return this;
    }

    String optionLabel;

    /**
     * The button sits in the custom title layout and is made visible by show3 only when a listener
     * is set.
     */
    public FileBrowserDialog setOptionButton(String label, View.OnClickListener l) {
        this.optionLabel = label;
        this.optionListener = l;
        return this;
    }

    public FileBrowserDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    // =====================================================================
    static String getFactoryFolderLabel(int folderType) {
        final String label;
        switch (folderType) {
            case SAMPLES_FACTORY:
                label = "(Factory\u00a0Samples)";
                break;
            case PRESETS_FACTORY:
                label = "(Factory\u00a0Presets)";
                break;
            case INSTRUMENTS_FACTORY:
                label = "(Factory\u00a0Sound Sets)";
                break;
            case PRESETS_INIT:
                label = "(Init\u00a0Presets)";
                break;
            case INSTRUMENT_SAMPLES:
                label = "(Currently\u00a0used\u00a0Samples)";
                break;
            default:
                label = ":dummyroot:";
                break;
        }
        return label;
    }

    // =====================================================================
    FileEntryList listFactoryPresets() {
        final String libraryPath = StorageDirs.getSpSynthPresetsDir().getAbsolutePath();
        final String[] banks = SoundFolders.listFolderEntries(libraryPath, 17);
        final String[][] bankPatches = new String[banks.length][];
        int total = 0;
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            bankPatches[bankNo] = SoundFolders.listFolderEntries(SoundFolders.joinPath(libraryPath, banks[bankNo]), 17);
            total += bankPatches[bankNo].length;
        }
        // May throw StorageException; nothing here catches it, so it reaches loadEntries and then
        // populateList or selectAdjacentFile.
        final String rootPath = SoundFolders.getFolderPath(folderType);
        if (total == 0) {
            final String[] files = SoundFolders.listFolderEntries(rootPath, 17);
            total += files.length;
            final String[] subfolders = SoundFolders.listFolderEntries(rootPath, folderType);
            total += subfolders.length;
            final FileEntryList entries = new FileEntryList(total);
            for (String file : files) {
                entries.add(file, SoundFolders.joinPath(rootPath, file), true);
            }
            for (String subfolder : subfolders) {
                entries.add(SoundFolders.getBaseName(subfolder), SoundFolders.joinPath(rootPath, subfolder), false);
            }
            return entries;
        }
        // One extra slot for the "Factory Bank" row added before the bank entries.
        final FileEntryList entries = new FileEntryList(total + 1);
        entries.add("Factory Bank", rootPath, true);
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            final String bank = banks[bankNo];
            final String[] patches = bankPatches[bankNo];
            final String bankPath = SoundFolders.joinPath(libraryPath, bank);
            for (String patch : patches) {
                final String patchPath = SoundFolders.joinPath(bankPath, patch);
                entries.add(patch, patchPath, true);
            }
        }
        return entries;
    }

    /**
     * Lists the init presets root with its base names as labels; every row is unchecked.
     */
    FileEntryList listInitPresets() {
        final String rootPath = SoundFolders.getFolderPath(folderType);
        final String[] patches = SoundFolders.listFolderEntries(rootPath, folderType);
        final FileEntryList entries = new FileEntryList(0 + patches.length);
        for (String patch : patches) {
            final String patchPath = SoundFolders.joinPath(rootPath, patch);
            entries.add(SoundFolders.getBaseName(patch), patchPath, false);
        }
        return entries;
    }

    /**
     * Bank entries from the sound sets library come first and are checked; the presets root
     * entries and the library's own entries follow unchecked, with base names as labels.
     */
    FileEntryList listFactorySoundSets() {
        int total = 0;
        final String libraryPath = StorageDirs.getSpSoundSetsDir().getAbsolutePath();
        final String[] banks = SoundFolders.listFolderEntries(libraryPath, 17);
        final String[][] bankSets = new String[banks.length][];
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            bankSets[bankNo] = SoundFolders.listFolderEntries(SoundFolders.joinPath(libraryPath, banks[bankNo]), 17);
            total += bankSets[bankNo].length;
        }
        final String[] files = SoundFolders.listFolderEntries(libraryPath, folderType);
        total += files.length;
        final String rootPath = SoundFolders.getFolderPath(folderType);
        // Listed with the extra true argument, unlike the library listing above.
        final String[] subfolders = SoundFolders.listFolderEntries(rootPath, folderType, true);
        total += subfolders.length;
        final FileEntryList entries = new FileEntryList(total);
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            final String bank = banks[bankNo];
            final String[] sets = bankSets[bankNo];
            final String bankPath = SoundFolders.joinPath(libraryPath, bank);
            for (String set : sets) {
                final String setPath = SoundFolders.joinPath(bankPath, set);
                entries.add(set, setPath, true);
            }
        }
        for (String subfolder : subfolders) {
            entries.add(SoundFolders.getBaseName(subfolder), SoundFolders.joinPath(rootPath, subfolder), false);
        }
        for (String file : files) {
            entries.add(SoundFolders.getBaseName(file), SoundFolders.joinPath(libraryPath, file), false);
        }
        return entries;
    }

    /**
     * Lists the sample root first, then every entry of every sample pack bank, all checked.
     */
    FileEntryList listFactorySamples() {
        final String libraryPath = StorageDirs.getSamplePacksDir().getAbsolutePath();
        final String[] banks = SoundFolders.listFolderEntries(libraryPath, 17);
        final String[][] bankSamples = new String[banks.length][];
        int total = 0;
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            bankSamples[bankNo] = SoundFolders.listFolderEntries(SoundFolders.joinPath(libraryPath, banks[bankNo]), 17);
            total += bankSamples[bankNo].length;
        }
        final String rootPath = SoundFolders.getFolderPath(folderType);
        final String[] subfolders = SoundFolders.listFolderEntries(rootPath, 17, true);
        total += subfolders.length;
        // While no AudioSession is busy, the "Internal" row is skipped. Its capacity is reduced by
        // one up front, on the assumption that exactly one such row is present in the listing.
        final boolean hideInternal = !AudioSession.busy;
        if (hideInternal) total--;
        final FileEntryList entries = new FileEntryList(total);
        for (String subfolder : subfolders) {
            boolean skip = hideInternal && "Internal".equals(subfolder);
            if (!skip) {
                entries.add(subfolder, SoundFolders.joinPath(rootPath, subfolder), true);
            }
        }
        for (int bankNo = 0; bankNo < banks.length; bankNo++) {
            final String bank = banks[bankNo];
            final String[] samples = bankSamples[bankNo];
            final String bankPath = SoundFolders.joinPath(libraryPath, bank);
            for (String sample : samples) {
                final String samplePath = SoundFolders.joinPath(bankPath, sample);
                entries.add(sample, samplePath, true);
            }
        }
        return entries;
    }

    /**
     * One unchecked row per SampleInfo from SampleCache, labelled with name plus the path's
     * extension; the value is the sample id, not a path.
     */
    FileEntryList listCurrentlyUsedSamples() {
        SampleInfo[] samples = SampleCache.getAllSamples();
        final FileEntryList entries = new FileEntryList(samples.length);
        for (SampleInfo sampleInfo : samples) {
            final String sampleId = sampleInfo.sampleId;
            final String label = sampleInfo.name + SoundFolders.getExtension(sampleInfo.path);
            final boolean isInternal = SampleCache.hasParent(sampleId);
            entries.add(label, sampleId, false, isInternal, true);
        }
        return entries;
    }

    /**
     * Dispatches to the matching factory listing and throws a RuntimeException for any other type,
     * so callers must pass one of the four factory types.
     */
    FileEntryList listFactoryFolder(int folderType) {
        final FileEntryList entries;
        switch (folderType) {
            case PRESETS_FACTORY:
                entries = listFactoryPresets();
                break;
            case PRESETS_INIT:
                entries = listInitPresets();
                break;
            case INSTRUMENTS_FACTORY:
                entries = listFactorySoundSets();
                break;
            case SAMPLES_FACTORY:
                entries = listFactorySamples();
                break;
            default:
                throw new RuntimeException("ERROR: FolderType " + folderType + " is NOT a factory folder!");
        }
        return entries;
    }

    /**
     * Picks the listing for the current state: a factory listing when currentPath equals the
     * type's factory label, the SampleCache listing for INSTRUMENT_SAMPLES, and otherwise the
     * listings of currentPath with an optional ".." row first. previewSelected is true only from
     * selectAdjacentFile, and it suppresses the ".." row so the index stepping sees only real
     * rows.
     */
    FileEntryList loadEntries(boolean previewSelected) {
        final String factoryFolderLabel = getFactoryFolderLabel(folderType);
        final FileEntryList entries;
        // If the fallback branch of listFactoryPresets ran, there are unchecked rows, and
        // currentPath becomes the real presets root so that paths joined later start from a real
        // folder instead of the label.
        if ((folderType == PRESETS_FACTORY) && currentPath.equals(factoryFolderLabel)) {
            entries = listFactoryPresets();
            boolean allFactory = true;
            for (boolean factoryItem : entries.checked) {
                if (!factoryItem) {
                    allFactory = false;
                    break;
                }
            }
            // a file entry means the presets root was listed itself, so it becomes the current path
            if (!allFactory) {
                currentPath = SoundFolders.getFolderPath(folderType);
            }
        } else if ((folderType == PRESETS_INIT) && currentPath.equals(factoryFolderLabel)) {
            entries = listInitPresets();
        } else if ((folderType == INSTRUMENTS_FACTORY) && currentPath.equals(factoryFolderLabel)) {
            entries = listFactorySoundSets();
        } else if ((folderType == SAMPLES_FACTORY) && currentPath.equals(factoryFolderLabel)) {
            entries = listFactorySamples();
        } else if (folderType == INSTRUMENT_SAMPLES) {
            entries = listCurrentlyUsedSamples();
        } else {
            final String[] files = SoundFolders.listFolderEntries(currentPath, 17);
            final String[] subfolders = SoundFolders.listFolderEntries(currentPath, folderType);
            int total = 0;
            if (files != null) {
                total += files.length;
            }
            if (subfolders != null) {
                total += subfolders.length;
            }

            // Example: basePath "/sd/P" and currentPath "/sd/P/Sub" give a parent row because the
            // path is longer; at "/sd/P" itself a parent row appears only with previewOnly on a
            // storage root. For storage roots the path must also contain '/' and be longer than
            // one character, so "/" gets no parent.
            boolean showParent = (!previewSelected && (isStorageRoot && previewOnly || currentPath.length() > basePath.length()));
            if (showParent && isStorageRoot) {
                showParent = ((currentPath.lastIndexOf('/') >= 0) && (currentPath.length() > 1));
            }
            if (showParent) total++;
            entries = new FileEntryList(total);

            if (showParent) {
                final String label = "..";
                final String value;
                // For factory types, a currentPath that equals one of the leading checked rows of
                // the factory listing (a bank folder) gets the factory label as parent, so ".."
                // returns to the merged view; the search stops at the first unchecked row.
                switch (folderType) {
                    case PRESETS_FACTORY:
                    case PRESETS_INIT:
                    case INSTRUMENTS_FACTORY:
                    case SAMPLES_FACTORY:
                        final FileEntryList factoryEntries = listFactoryFolder(folderType);
                        final String[] factoryValues = factoryEntries.values;
                        final boolean[] factoryChecked = factoryEntries.checked;
                        final int count = factoryEntries.count;
                        boolean isFactoryFolder = false;
                        for (int i = 0; i < count; i++) {
                            if (!factoryChecked[i]) {
                                isFactoryFolder = false;
                                break;
                            }
                            if (factoryValues[i].equals(currentPath)) {
                                isFactoryFolder = true;
                                break;
                            }
                        }
                        if (isFactoryFolder) {
                            value = factoryFolderLabel;
                        } else {
                            // Cuts the last segment: "/a/b/c" gives "/a/b" and "/a" gives "/"; a
                            // path without '/' such as "lib:x" keeps up to the colon, "lib:", and
                            // one with neither gives the empty string.
                            int sep = currentPath.lastIndexOf('/');
                            if (sep > 0) {
                                value = currentPath.substring(0, sep);
                            } else if (sep == 0) {
                                value = "/";
                            } else {
                                sep = currentPath.lastIndexOf(':');
                                value = currentPath.substring(0, sep + 1);
                            }
                        }
                        break;
                    default:
                        int sep = currentPath.lastIndexOf('/');
                        if (sep > 0) {
                            value = currentPath.substring(0, sep);
                        } else if (sep == 0) {
                            value = "/";
                        } else {
                            sep = currentPath.lastIndexOf(':');
                            value = currentPath.substring(0, sep + 1);
                        }
                        break;
                }
                entries.add(label, value, true);
            }
            // These rows come from the listing made with argument 17 and are added checked, as
            // ".." is.
            for (String file : files) {
                final String label = file;
                final String value = SoundFolders.joinPath(currentPath, file);
                entries.add(label, value, true);
            }
            // The sample types keep the full entry name as label and pass whether SampleCache
            // already holds the sample under its relative path; other types show the base name and
            // set the fourth flag from whether the path ends in "e".
            switch (folderType) {
                case SAMPLES_FACTORY:
                case 5:
                case 15:
                    for (String subfolder : subfolders) {
                        final String label = subfolder;
                        final String value = SoundFolders.joinPath(currentPath, subfolder);
                        final boolean isInternal = SampleCache.containsSample(SampleLookup.toRelativePath(value));
                        entries.add(label, value, false, false, isInternal);
                    }
                    break;
                default:
                    for (String subfolder : subfolders) {
                        final String label = SoundFolders.getBaseName(subfolder);
                        final String value = SoundFolders.joinPath(currentPath, subfolder);
                        entries.add(label, value, false, value.endsWith("e"), false);
                    }
                    break;
            }
        }

        return entries;
    }

    /**
     * Steps from the file at path baseName to the previous (dir 0) or next (dir 1) unchecked row
     * of its parent folder, wrapping around, and reports it through singleFileCallback. With a
     * null baseName it starts at the type's root, or at the first sample subfolder, and picks the
     * first (dir 1) or last (dir 0) file. If the name is not found, or dir is neither 0 nor 1, the
     * callback gets null. Other modes do nothing.
     */
    public void selectAdjacentFile(String baseName, int dir) {
        switch (this.mode) {
            default:
                break;
            case MODE_USE:
            case MODE_PRELOAD:
                String name = null;
                if (baseName == null) {
                    switch (folderType) {
                        case SAMPLES_FACTORY:
                            final String libraryPath = SoundFolders.getFolderPath(folderType);
                            final String[] subFolders = SoundFolders.listFolderEntries(libraryPath, 17, true);
                            // With no current file, navigation starts in the first sample pack
                            // subfolder, or in the samples root itself when it has no subfolder.
                            currentPath = (subFolders.length > 0) ? SoundFolders.joinPath(libraryPath, subFolders[0]) : libraryPath;
                            name = null;
                            break;
                        default:
                            currentPath = SoundFolders.getFolderPath(folderType);
                            name = null;
                            break;
                    }
                } else {
                    // baseName is treated as a full path here: its parent becomes the listed
                    // folder and its name the search key.
                    currentPath = SoundFolders.getParentPath(baseName);
                    switch (folderType) {
                        case SAMPLES_FACTORY:
                        case 5:
                        case 15:
                        case INSTRUMENT_SAMPLES:
                            // Sample types compare labels with the extension attached, matching
                            // how loadEntries labels their rows.
                            name = SoundFolders.getBaseName(baseName) + SoundFolders.getExtension(baseName);
                            fileName = name;
                            break;
                        default:
                            name = SoundFolders.getBaseName(baseName);
                            fileName = name;
                            break;
                    }
                }

                // Passing true drops the ".." row; a StorageException from the listing is not
                // caught here and reaches the caller.
                final FileEntryList entries = loadEntries(true);
                final int entryCount = entries.count;
                final String[] labels = entries.labels;
                final boolean[] eChecked = entries.checked;
                for (int i = 0; i < entryCount; i++) {
                    if (eChecked[i]) continue;
                    // With a null name, the first unchecked row counts as the match.
                    if ((name != null) && (!labels[i].equals(name))) continue;

                    switch (dir) {
                        case 0: {
                            // previous file, wrapping around to the last one
                            int j = (name == null) ? (entryCount - 1) : (i - 1);
                            if ((j >= 0) && (!eChecked[j])) {
                                singleFileCallback.onItemSelected(entries.values[j]);
                            } else {
                                for (j = entryCount - 1; j >= 0; j--) {
                                    if (eChecked[j]) continue;
                                    // Skipping the current name means that when it is the folder's
                                    // only file, no callback is made at all.
                                    if (labels[j].equals(name)) continue;
                                    singleFileCallback.onItemSelected(entries.values[j]);
                                    break;
                                }
                            }
                        }
                        return;

                        case 1: {
                            // next file, wrapping around to the first one
                            int j = (name == null) ? i : (i + 1);
                            if ((j < entryCount) && (!eChecked[j])) {
                                singleFileCallback.onItemSelected(entries.values[j]);
                            } else {
                                for (j = 0; j < entryCount; j++) {
                                    if (eChecked[j]) continue;
                                    if (labels[j].equals(name)) continue;
                                    singleFileCallback.onItemSelected(entries.values[j]);
                                    break;
                                }
                            }
                        }
                        return;
                    }
                }
                singleFileCallback.onItemSelected(null);
                break;
        }
    }

    /**
     * Shows the error dialog and also reports the failure to the activity's settings hook.
     */
    void showStorageError() {
        final RuntimeException exc = new RuntimeException("It was not possible to access the requested folder on your storage. This can rarely happen if some other app or process is blocking the access. Just try again.\n" + "If the problem continues, reboot your device.");
        final AlertDialog errorDialog = ErrorDialogs.buildErrorDialogWithoutListener(activity, "Cannot access Storage!", exc, true);
        errorDialog.show();
        activity.onSettingChanged("FileBrowser: Cannot access Storage!", false);
    }

    /**
     * Rebuilds the rows for currentPath and refreshes the adapter, title and spinner; the dialog,
     * list view, title view and spinner must already exist, so it runs only after show3. A
     * StorageException shows the error and cancels the dialog.
     */
    void populateList() {
        try {
            entries = loadEntries(false);
        } catch (StorageException e) {
            showStorageError();
            dialog.cancel();
            return;
        }
        listView.setAdapter(new FileBrowserAdapter(activity, itemLayoutId, ViewIds.file_browser_item_label, entries, fileIcon, fileLoadedIcon, packedFileIcon, packedLoadedIcon, folderIcon));

        // Only the leading checked rows are searched, because the loop stops at the first
        // unchecked row; a match in the second row scrolls to the first row instead.
        if (pendingSelection != null) {
            final String[] labels = entries.labels;
            final boolean[] checked = entries.checked;
            for (int i = 0; i < labels.length; i++) {
                if (pendingSelection.equals(labels[i])) {
                    int j = i;
                    if (j == 1) j = 0;
                    listView.setSelection(j);
                    break;
                } else if (!checked[i]) {
                    break;
                }
            }
            pendingSelection = null;
        }

        String factoryFolderLabel = getFactoryFolderLabel(folderType);
        if (currentPath.equals(factoryFolderLabel)) {
            // The title keeps its first line and replaces the second with currentPath cut to 46
            // characters.
            titleView.setText(title + ":\n" + new TruncatedLabel(currentPath, 46).toString());
        } else {
            titleView.setText(title + ":\n" + new TruncatedLabel(currentPath, 46).toString());
        }
        // The last recent entry that equals currentPath is selected; if none matches, slot 0, the
        // placeholder, is selected.
        if (spinnerVisible) {
            final LinkedList recentlist = (LinkedList) recentFolderLists.get(folderType);
            final int recentsNo = recentlist.size();
            boolean selectionDone = false;
            for (int i = 0; i < recentsNo; i++) {
                final String path = (String) recentlist.get(i);
                if (currentPath.equals(path)) {
                    spinner.setSelection(i);
                    selectionDone = true;
                }
            }
            if (!selectionDone) spinner.setSelection(0);
        }
    }

    /**
     * Needs a shown dialog, since getButton returns the buttons only after show; in preload mode
     * with a preview button, that button is enabled together with OK.
     */
    void updateButtons() {
        boolean enableOkButton = false;
        if (mode == MODE_SAVE) {
            String name = null;
            if (nameEdit.getText() != null) name = nameEdit.getText().toString();
            if ((name != null) && (name.length() > 0)) enableOkButton = true;
        } else {
            if (selections.size() > 0) enableOkButton = true;
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableOkButton);
        if ((mode == MODE_PRELOAD) && (extraButtonListener != null)) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enableOkButton);
        }
    }

    /**
     * Builds and shows the dialog: spinner and recents, list view, save-mode name field, title,
     * buttons per mode, then updateButtons and populateList. Those last two need the created
     * dialog, so they must stay after the mode switch. With storageFailed set, it shows only the
     * error.
     */
    public void show3() {
        if (storageFailed) {
            showStorageError();
            return;
        }

        pendingSelection = null;
        selections = new ArrayList();
        final DialogInterface.OnClickListener l = cancelClickListener;
        final Resources res = activity.getResources();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(layoutId, null);
        spinner = layout.findViewById(ViewIds.recent_folders_spinner);
        if (spinnerVisible) {
            final LinkedList recentlist = (LinkedList) recentFolderLists.get(folderType);
            final ArrayList whitelist = new ArrayList();
            for (Object path : recentlist) {
                whitelist.add(new TruncatedLabel((String) path, 61));
            }
            final ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, whitelist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new FolderSelectedListener(this, whitelist, res));
            String prevPath = getMostRecentFolder();
            // The most recent folder replaces the configured one only after this type's history
            // changed in this process and when no initial file was given.
            if ((prevPath != null) && (!recentLoaded.get(folderType)) && (fileName == null)) {
                currentPath = prevPath;
            }
        } else {
            spinner.setVisibility(View.GONE);
        }

        listView = layout.findViewById(ViewIds.file_list);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(true);
        listView.setCacheColorHint(0);
        listView.setScrollbarFadingEnabled(false);
        listView.setFastScrollAlwaysVisible(true);

        if (mode == MODE_SAVE) {
            nameEdit = layout.findViewById(ViewIds.file_name_edit);
            float margin = BaseScreen.scaleDp(6.0F);
            BaseScreen.setViewMargins(nameEdit, margin, margin, margin, margin);

            nameEdit.setText(fileName);
            nameEdit.addTextChangedListener(new PathTextWatcher(this));
            if (fileNameInfo != null) {
                final TextView fileNameView = layout.findViewById(ViewIds.file_name_info);
                float infoMargin = BaseScreen.scaleDp(8.0F);
                BaseScreen.setViewMargins(fileNameView, infoMargin, 0.0F, infoMargin, margin);
                fileNameView.setText(fileNameInfo);
                fileNameView.setVisibility(View.VISIBLE);
            }
        }

        listView.setOnItemClickListener(new FileListItemClickListener(this, listView));

        // dialogType is formatted like the title but with an empty name, so the key passed to
        // onAdAttached does not depend on the default name; an explicit title is used for both.
        String dialogType = title;
        if (title == null) {
            if (defaultName == null) defaultName = "";

            switch (this.mode) {
                case MODE_USE:
                case MODE_PRELOAD:
                    title = res.getString(StringIds.file_browser_use, actionLabel, defaultName);
                    dialogType = res.getString(StringIds.file_browser_use, actionLabel, "");
                    break;
                case MODE_SAVE:
                    title = res.getString(StringIds.file_browser_save, actionLabel, defaultName);
                    dialogType = res.getString(StringIds.file_browser_save, actionLabel, "");
                    break;
                case MODE_DELETE:
                    title = res.getString(StringIds.file_browser_delete, actionLabel, defaultName);
                    dialogType = res.getString(StringIds.file_browser_delete, actionLabel, "");
                    break;
            }

            if (suffix != null) {
                title += " " + suffix;
                dialogType += " " + suffix;
            }
        }
        final View titleLayout = inflater.inflate(LayoutIds.file_browser_title, null);
        titleView = titleLayout.findViewById(ViewIds.title_text);
        // The trailing newline reserves the second line that populateList fills with the path.
        titleView.setText(title + "\n");

        if (optionListener != null) {
            final Button optionButton = titleLayout.findViewById(ViewIds.option_button);
            optionButton.setText(optionLabel);
            optionButton.setOnClickListener(optionListener);
            optionButton.setVisibility(View.VISIBLE);
        }
        final AlertDialog.Builder builder = new MessageDialogBuilder(activity).setCustomTitle(titleLayout).setView(layout).setPositiveButton(res.getString(StringIds.alert_ok), new FileBrowserConfirmListener(this, res)).setNegativeButton(res.getString(StringIds.alert_cancel), l).setOnKeyListener(dismissKeyListener);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        switch (mode) {
            case MODE_PRELOAD:
                if (extraButtonListener != null) {
                    // NoOpClickListener is only a placeholder; the real handler replaces it on the
                    // button right after show.
                    builder.setNeutralButton(res.getString(StringIds.alert_previewcurrentchoice), new NoOpClickListener(this));
                    dialog = builder.create();
                    dialog.show();
                    final Button previewButton = dialog.getButton(-3);
                    previewButton.setOnClickListener(extraButtonListener);
                    boolean showActivation = false;
                    switch (folderType) {
                        case SAMPLES_FACTORY:
                        case 5:
                        case INSTRUMENT_SAMPLES:
                            showActivation = true;
                            break;
                    }
                    if (showActivation) {
                        // a long click toggles auto preview, shown by the button background
                        final Drawable background = previewButton.getBackground();
                        ScreenBase.setBackgroundCompat(previewButton, null);
                        final Drawable maskDrawable = DrawableLoader.loadDrawable("rbutton_lc_mask.9.png");
                        // Each layer gets its own mutated copy of the original background, so the
                        // off and selected drawables do not share state with each other or with
                        // other buttons.
                        final Drawable bgDrawable = background.getConstantState().newDrawable().mutate();
                        final Drawable offDrawable = DrawableFilters.layerDrawables(bgDrawable, maskDrawable);
                        final Drawable selDrawable1 = DrawableLoader.loadDrawable("rbutton_lc_lcsel_mask.9.png");
                        final Drawable selDrawable = DrawableFilters.layerDrawables(background.getConstantState().newDrawable().mutate(), selDrawable1);
                        // The background reflects the current autoPreview value;
                        // ActivateLongClickListener receives both drawables so it can switch
                        // between them.
                        ScreenBase.setBackgroundCompat(previewButton, FileBrowserDialog.autoPreview ? selDrawable : offDrawable);

                        previewButton.setLongClickable(true);
                        previewButton.setOnLongClickListener(new ActivateLongClickListener(this, previewButton, selDrawable, offDrawable));
                    }
                } else {
                    dialog = builder.create();
                    dialog.show();
                }
                break;

            case MODE_SAVE:
                // The builder listener is replaced on the button after show by
                // NewFolderClickListener, so pressing the new-folder button leaves the dialog
                // open.
                builder.setNeutralButton(res.getString(StringIds.alert_newfolder), new DialogCancelListener(this));
                dialog = builder.create();
                dialog.show();
                final Button fnButton = dialog.getButton(-3);
                fnButton.setOnClickListener(new NewFolderClickListener(this, inflater, res));
                break;

            default:
                dialog = builder.create();
                dialog.show();
                break;
        }
        updateButtons();
        populateList();
        activity.onAdAttached("FileBrowser|" + dialogType);
    }

    /**
     * A string set keeps no order, so each path is stored with its list position as a prefix, and
     * the placeholder is skipped. Example: ["<recent folders>", "/a", "/b"] becomes {"1:/a",
     * "2:/b"}.
     */
    static private Set toRecentKeys(LinkedList folders) {
        final int recentsNo = folders.size();
        final HashSet res = new HashSet(recentsNo);
        for (int i = 0; i < recentsNo; i++) {
            final String path = (String) folders.get(i);
            if (path.equals("<recent folders>")) continue;
            final String key = String.valueOf(i) + ":" + path;
            res.add(key);
        }
        return res;
    }

    /**
     * Only user storage paths are checked on disk; factory labels and other non-user paths count
     * as existing.
     */
    static boolean pathExists(String path) {
        if (SoundFolders.isUserPath(path)) {
            final File fPath = new File(path);
            return fPath.exists();
        }
        return true;
    }

    /**
     * Sorts the stored keys with NumericPrefixComparator, strips each prefix up to the first colon
     * ("2:/b" gives "/b"), drops user paths that no longer exist and puts the placeholder first.
     * The factory sound sets label is kept by name for its type without the existence test.
     */
    static private void restoreRecentFolders(Set folders, int folderType) {
        final ArrayList sorted = new ArrayList();
        sorted.addAll(folders);
        Collections.sort(sorted, new NumericPrefixComparator());
        final LinkedList recentFolders = (LinkedList) recentFolderLists.get(folderType);
        recentFolders.clear();
        final int recentsNo = sorted.size();
        for (int i = 0; i < recentsNo; i++) {
            final String key = (String) sorted.get(i);
            final String path = key.substring(key.indexOf(':') + 1);
            boolean ok = false;
            if (path.equals(getFactoryFolderLabel(folderType)) && (folderType == INSTRUMENTS_FACTORY)) {
                ok = true;
            } else if (pathExists(path)) {
                ok = true;
            }
            if (ok) recentFolders.add(path);
        }
        recentFolders.addFirst("<recent folders>");
    }

    /**
     * Should run before dialogs open so the spinner lists are filled; a type with no stored key
     * gets a list holding only the placeholder.
     */
    static public void loadAllRecentFolders(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int folderType : SoundFolders.folderTypeIndices) {
            final String key = (String) recentFolderKeys.get(folderType);
            final Set folders = prefs.getStringSet(key, new LinkedHashSet());
            FileBrowserDialog.restoreRecentFolders(folders, folderType);
        }
    }

    /**
     * Slot 1 is the newest real folder because slot 0 holds the placeholder; it returns null when
     * the list has no real folder.
     */
    String getMostRecentFolder() {
        final LinkedList recentFolders = (LinkedList) recentFolderLists.get(this.folderType);
        final int folderNo = recentFolders.size();
        if (folderNo > 1) {
            return (String) recentFolders.get(1);
        } else {
            return null;
        }
    }

    /**
     * Types 5 and 16 share one history, so a folder visited under either is recorded for both.
     */
    void rememberFolder(String path) {
        switch (folderType) {
            case 5:
            case 16:
                rememberFolderForType(path, 5);
                rememberFolderForType(path, 16);
                break;
            default:
                rememberFolderForType(path, folderType);
                break;
        }
    }

    void rememberFolderForType(String path, int type) {
        // Factory labels are not recorded, except the sound sets label, which restoreRecentFolders
        // also keeps.
        if (path.equals(getFactoryFolderLabel(type)) && (type != INSTRUMENTS_FACTORY)) return;
        final LinkedList recentFolders = (LinkedList) recentFolderLists.get(type);
        if (recentFolders.size() > 0) {
            if (((String) recentFolders.getFirst()).equals("<recent folders>")) {
                recentFolders.removeFirst();
            }
        }
        // Moving an existing path to the front keeps each folder once. The cap of ten is checked
        // before the placeholder returns, so a list holds at most ten folders plus the
        // placeholder.
        if (recentFolders.contains(path)) recentFolders.remove(path);
        recentFolders.addFirst(path);
        if (recentFolders.size() > 10) recentFolders.removeLast();
        recentFolders.addFirst("<recent folders>");
        // The whole list is written synchronously with commit, replacing the stored set for this
        // type.
        final Set folders = toRecentKeys(recentFolders);
        final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        final String key = (String) recentFolderKeys.get(type);
        e.putStringSet(key, folders);
        e.commit();
        // Clearing the flag lets the next show3 for this type open the folder just remembered.
        FileBrowserDialog.recentLoaded.put(type, false);
    }
}
