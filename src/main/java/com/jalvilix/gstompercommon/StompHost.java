/*
 * Builds and shows the dialogs for saving, loading, exporting, sharing and real-time recording of
 * patterns and samples, and starts the background threads that do the file work. Many entry points
 * first check that external storage is writable. They then open either a FileBrowserDialog, whose
 * callbacks receive this host and the request's arguments, or a form whose confirm listener calls
 * back in. Exports run from exportSampleWithParams, which fills unset (-1) ExportSettings fields
 * and shows the settings form, to dispatchExport, which may warn about the sample rate and then
 * routes by mode. The run methods show progress, start a worker at raised priority and, for
 * multi-item jobs, set a running flag and start a low-priority poller. The recording monitor view
 * is kept in a static field and tied to the layout given to setOverlay.
 */
package com.jalvilix.gstompercommon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.ColorTheme;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.adapter.LabelArrayAdapter;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.audio.session.AudioEngine;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.engine.SynthEngine;
import com.jalvilix.audio.ui.panel.MemoryUsageView;
import com.jalvilix.time.UiLocale;
import com.jalvilix.timing.Stopwatch;
import com.jalvilix.timing.TickListener;
import com.jalvilix.gstompercommon.filebrowser.DeleteOptionListener;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Applies the HandlerLeak lint suppression to the whole class; the result and error handler
 * objects built in the export and recording methods each receive this host.
 */
@SuppressLint("HandlerLeak")
public abstract class StompHost extends GstomperDialogs
{
    /**
     * Selection list for the track chooser; showTrackChooser replaces it with a new empty list
     * every time it opens the chooser, so nothing picked in an earlier dialog remains in it.
     */
    ArrayList trackList;
    /**
     * Selection list for the pattern chooser, replaced with a new empty list by showPatternChooser
     * on each call in the same way as trackList.
     */
    ArrayList patternList;
    /**
     * Reset right after the SoundCloud share activity is requested in shareViaSoundCloud.
     */
    Stopwatch shareTracker = new Stopwatch();
    /**
     * Set to true by exportSelectedTracks after its export thread has started and before its
     * ProgressPoller thread is started.
     */
    boolean multiExportRunning = false;
    /**
     * Localized labels for the export-type spinner, built once by getExportTypeNames; being
     * static, the same array is shared by every instance.
     */
    static String[] exportTypeNames;
    /**
     * Holds the export-type dialog while one is referenced; showExportTypeDialog builds a new
     * dialog only while this is null.
     */
    Dialog exportTypeDialog = null;
    /**
     * Set to true by runAudioExportThread after its export worker starts and before
     * ProgressPoller2 starts.
     */
    boolean bounceRunning = false;
    /**
     * Set to true by runMidiExportThread before both its ProgressPoller3 thread and its export
     * thread are started.
     */
    boolean renderRunning = false;

    /**
     * The recording monitor view that hideInstantRecordingOverlay removes; static, so all
     * instances see the same reference. Assigned in showInstantRecordingOverlay and reset to null
     * on removal.
     */
    static View instantRecordingOverlay = null;

    /**
     * Timer listener that setOverlay passes to startSampleTimer while the engine records its
     * output; input recording uses mTimerListener instead.
     */
    TickListener recordingListener = new StartChecksListener(this);

    /**
     * Hands the owning activity and the progress helper straight to the superclass; this class
     * adds no construction steps of its own.
     */
    public StompHost(GstomperBaseActivity activity, ProgressDialogHelper progressBar)
    {
        super(activity, progressBar);
    }

    // Returns the file type code matching the path, or -999 if none applies
    public int parseAudioFormat(String path)
    {
        // The state checks are exclusive and tried in the order ready, paused, active; inside
        // each, type tests run in a fixed order and the first match wins, so a path matching both
        // type 1 and type 0 in the ready state yields 1. In the paused state only type 7 is
        // recognized, in the active state only 6 and 3, and any other state leaves -999.
        int format = -999;

        if (DeviceCapabilities.isStateReady())
        {
            if (SoundFolders.isFileOfType(path, 1))
            {
                format = 1;
            }
            else if (SoundFolders.isFileOfType(path, 0))
            {
                format = 0;
            }
            else if (SoundFolders.isFileOfType(path, 6))
            {
                format = 6;
            }
            else if (SoundFolders.isFileOfType(path, 7))
            {
                format = 7;
            }
            else if (SoundFolders.isFileOfType(path, 2))
            {
                format = 2;
            }
            else if (SoundFolders.isFileOfType(path, 3))
            {
                format = 3;
            }
        }
        else if (DeviceCapabilities.isStatePaused())
        {
            if (SoundFolders.isFileOfType(path, 7))
            {
                format = 7;
            }
        }
        else if (DeviceCapabilities.isStateActive())
        {
            if (SoundFolders.isFileOfType(path, 6))
            {
                format = 6;
            }
            else if (SoundFolders.isFileOfType(path, 3))
            {
                format = 3;
            }
        }

        return format;
    }

    // Returns the file type code matching the MIME type, or -999 if none applies
    @SuppressLint("DefaultLocale")
    public int parseMimeFormat(String mimeType)
    {
        // A null MIME type returns -999 without any state check. Each comparison lowercases with
        // UiLocale.locale first, so an upper-case form of a listed type still matches. Each code
        // accepts a base type and the same type with a trailing e.
        int format = -999;

        if (mimeType != null)
        {
            // The ready state accepts all six code pairs, the paused state only codes 7 and 2
            // (unlike parseAudioFormat, which accepts only 7 there), the active state only 6 and
            // 3. For example application/gss gives 1 in the ready state but -999 in the paused
            // state.
            if (DeviceCapabilities.isStateReady())
            {
                if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gss"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gsse")))
                {
                    format = 1;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gsp"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gspe")))
                {
                    format = 0;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/vap"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/vape")))
                {
                    format = 6;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/ryp"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/rype")))
                {
                    format = 7;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gsn"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gsne")))
                {
                    format = 2;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gsy"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gsye")))
                {
                    format = 3;
                }
            }
            else if (DeviceCapabilities.isStatePaused())
            {
                if ((mimeType.toLowerCase(UiLocale.locale).equals("application/ryp"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/rype")))
                {
                    format = 7;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gsn"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gsne")))
                {
                    format = 2;
                }
            }
            else if (DeviceCapabilities.isStateActive())
            {
                if ((mimeType.toLowerCase(UiLocale.locale).equals("application/vap"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/vape")))
                {
                    format = 6;
                }
                else if ((mimeType.toLowerCase(UiLocale.locale).equals("application/gsy"))
                    || (mimeType.toLowerCase(UiLocale.locale).equals("application/gsye")))
                {
                    format = 3;
                }
            }
        }

        return format;
    }

    /**
     * Maps the state to a browser type (0 to 0, 1 to 6, 2 to 7, anything else to -1) with an
     * optional hint line, then opens the browser; storage must be writable first. Outside the
     * ready state, with checkDirty set and unsaved engine changes, a confirmation dialog is shown
     * instead, and RetryClickListener2 receives the same state, saveEnabled and data.
     */
    @Override
    protected void setPatternState(final int state, final boolean saveEnabled, final int data, boolean checkDirty)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        // Never assigned after this, so outside the ready state the browser's default name is
        // null.
        String defaultName = null;
        String browserSuffix;
        int flags;

        // In states 1 and 2 the ready state wins over saveEnabled, showing its import note even
        // when saving is enabled; otherwise the load/save hint appears only when saveEnabled is
        // true.
        switch (state)
        {
            case 0:
                flags = 0;
                if (saveEnabled)
                {
                    browserSuffix = resources.getString(R.string.loadSaveHint);
                }
                else
                {
                    browserSuffix = null;
                }
                break;

            case 1:
                flags = 6;
                if (DeviceCapabilities.isStateReady())
                {
                    browserSuffix = resources.getString(R.string.importVaPatternNote);
                }
                else if (saveEnabled)
                {
                    browserSuffix = resources.getString(R.string.loadSaveHint);
                }
                else
                {
                    browserSuffix = null;
                }
                break;

            case 2:
                flags = 7;
                if (DeviceCapabilities.isStateReady())
                {
                    browserSuffix = resources.getString(R.string.importRhythmPatternNote);
                }
                else if (saveEnabled)
                {
                    browserSuffix = resources.getString(R.string.loadSaveHint);
                }
                else
                {
                    browserSuffix = null;
                }
                break;

            default:
                flags = -1;
                browserSuffix = null;
                break;
        }

        // The return below means the browser is not opened on this call; only the positive
        // button's listener can lead onward.
        if (!DeviceCapabilities.isStateReady() && checkDirty && audioEngineRef.isDirty())
        {
            String label = SoundFolders.getFolderName(0);

            new MessageDialogBuilder(activity2)
                .setTitleWithIcon(resources.getString(R.string.unsavedChangesTitle, label, "") + "?\n" + resources.getString(R.string.unsavedChangesLost),
                                  DrawableLoader.getResourceDrawable(DrawableIds.alertIcon))
                .setMessage(resources.getString(R.string.unsavedChangesMessage, label))
                .setPositiveButton(resources.getString(R.string.create), new RetryClickListener2(this, state, saveEnabled, data))
                .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
                .show();

            return;
        }

        // Computed in every state, but used as the default name, followed by ": ", only in the
        // ready state.
        String resetPrefix = formatValueHex(data);
        FileBrowserDialog fileDialog = new FileBrowserDialog(activity2, 0)
            .withType(flags)
            .setDefaultName(DeviceCapabilities.isStateReady() ? (resetPrefix + ": ") : defaultName)
            .setSuffix(browserSuffix)
            .setSingleFileCallback(new PathActionListener(this, state, data, saveEnabled));

        // The delete option button is added only when saving is enabled; DeleteOptionListener is
        // given the browser dialog itself.
        if (saveEnabled)
        {
            fileDialog.setOptionButton(resources.getString(R.string.deleteTitle, "").trim(), new DeleteOptionListener(fileDialog));
        }

        fileDialog.show3();
    }

    /**
     * Lists one entry per default step-sequencer voice, labelled with formatValueB of its index,
     * under a title prefixed with formatValueC of data; tapping an entry hands data and
     * triggerAction to ConfirmListener. Returns with only the info dialog when storage is not
     * writable, and silently when checkRequirements fails.
     */
    protected void showPatternPicker(final int data, boolean triggerAction)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        if (!checkRequirements())
        {
            return;
        }

        String[] pattern;
        int num = StepSequencer.defaultVoiceCount;

        pattern = new String[num];
        for (int ctr = 0; ctr < num; ctr++)
        {
            pattern[ctr] = formatValueB(ctr);
        }

        String noteString = formatValueC(data);
        AlertDialog.Builder builder = new MessageDialogBuilder(activity2)
            .setTitle(noteString + ": " + resources.getString(R.string.selectTargetTitle))
            .setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_generic, RCviewId.itemTextLabel, pattern), new ConfirmListener(this, data, triggerAction));

        builder.show();
    }

    /**
     * Shows the export settings form for a mode and passes every export argument unchanged, with
     * the views and lists, to BitDepthRateListener for the positive button. Mode 6 uses the short
     * lists (4 rates, 2 depths); modes 5 and 6 switch the texts to recording wording. A null
     * settings is replaced by createSampleParams(mode); otherwise the caller's object is used and
     * its -1 fields are overwritten in place, so the caller sees the filled defaults.
     */
    @Override
    protected void exportSampleWithParams(ExportSettings settings, int mode, boolean packMode, int[] layers, int[] voices, int[] speeds, int tracks, boolean confirmed, int format,
                                          boolean clean)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        boolean isVa = (mode == 6);
        boolean valueTheme = (isVa || (mode == 5));

        // checkAvailability receives both flags and can end the method before any view is
        // inflated.
        if (!checkAvailability(valueTheme, isVa))
        {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity2);
        View synthListener = inflater.inflate(RClayout.export_dialog, null);

        ExportSettings valueTest;

        if (settings == null)
        {
            valueTest = createSampleParams(mode);
        }
        else
        {
            valueTest = settings;
        }

        int selection;

        // -1 marks an unset rate; it becomes the synth engine's rate for mode 6 and the audio
        // engine's rate for every other mode.
        if (valueTest.sampleRate == -1)
        {
            valueTest.sampleRate = isVa ? SynthEngine.getSampleRate() : AudioEngine.getSampleRate();
        }

        // Labels run from highest to lowest rate, and the switch below uses the same order because
        // the spinner position is the array index.
        String[] sampleRates = new String[isVa ? 4 : 7];

        if (isVa)
        {
            sampleRates[0] = "48000Hz";
            sampleRates[1] = "44100Hz";
            sampleRates[2] = "32000Hz";
            sampleRates[3] = "22050Hz";
        }
        else
        {
            sampleRates[0] = "96000Hz";
            sampleRates[1] = "88200Hz";
            sampleRates[2] = "64000Hz";
            sampleRates[3] = "48000Hz";
            sampleRates[4] = "44100Hz";
            sampleRates[5] = "32000Hz";
            sampleRates[6] = "22050Hz";
        }

        Spinner sampleRateSpinner = (Spinner)synthListener.findViewById(RCviewId.sampleRateSpinner);
        ArrayAdapter<String> sampleRateAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, sampleRates);
        sampleRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sampleRateSpinner.setAdapter(sampleRateAdapter);

        // Rates not in the list fall back to 44100Hz: in mode 6 a stored 96000 gives index 1, and
        // in other modes an unlisted 11025 gives index 4.
        if (isVa)
        {
            switch (valueTest.sampleRate)
            {
                case 48000:
                    selection = 0;
                    break;
                case 44100:
                    selection = 1;
                    break;
                case 32000:
                    selection = 2;
                    break;
                case 22050:
                    selection = 3;
                    break;
                default:
                    selection = 1;
                    break;
            }
        }
        else
        {
            switch (valueTest.sampleRate)
            {
                case 96000:
                    selection = 0;
                    break;
                case 88200:
                    selection = 1;
                    break;
                case 64000:
                    selection = 2;
                    break;
                case 48000:
                    selection = 3;
                    break;
                case 44100:
                    selection = 4;
                    break;
                case 32000:
                    selection = 5;
                    break;
                case 22050:
                    selection = 6;
                    break;
                default:
                    selection = 4;
                    break;
            }
        }
        sampleRateSpinner.setSelection(selection);

        // The default depth comes from AudioEngine even in mode 6; an engine depth of 24 in mode 6
        // matches no case below and selects 16bit.
        if (valueTest.bitsPerSample == -1)
        {
            valueTest.bitsPerSample = AudioEngine.getBitDepth();
        }

        String[] bitDepths = new String[isVa ? 2 : 4];

        if (isVa)
        {
            bitDepths[0] = "16bit";
            bitDepths[1] = "8bit";
        }
        else
        {
            bitDepths[0] = "32bit(float)";
            bitDepths[1] = "24bit";
            bitDepths[2] = "16bit";
            bitDepths[3] = "8bit";
        }

        Spinner bitDepthSpinner = (Spinner)synthListener.findViewById(RCviewId.bitDepthSpinner);
        ArrayAdapter<String> bitDepthAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, bitDepths);
        bitDepthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitDepthSpinner.setAdapter(bitDepthAdapter);

        // Unlisted depths fall back to the 16bit entry, index 0 in the short list and index 2 in
        // the long one.
        if (isVa)
        {
            switch (valueTest.bitsPerSample)
            {
                case 16:
                    selection = 0;
                    break;
                case 8:
                    selection = 1;
                    break;
                default:
                    selection = 0;
                    break;
            }
        }
        else
        {
            switch (valueTest.bitsPerSample)
            {
                case 32:
                    selection = 0;
                    break;
                case 24:
                    selection = 1;
                    break;
                case 16:
                    selection = 2;
                    break;
                case 8:
                    selection = 3;
                    break;
                default:
                    selection = 2;
                    break;
            }
        }
        bitDepthSpinner.setSelection(selection);

        // An unset channel count becomes 2, so the checkbox starts checked; any value other than 2
        // leaves it unchecked.
        if (valueTest.channels == -1)
        {
            valueTest.channels = 2;
        }

        CheckBox oscListener = (CheckBox)synthListener.findViewById(RCviewId.channelsCheckBox);
        oscListener.setChecked(valueTest.channels == 2);

        Spinner processSpinner = (Spinner)synthListener.findViewById(RCviewId.postProcessingSpinner);

        // Three levels, so postProcessing is used directly as the spinner position and must lie
        // between 0 and 2.
        String[] names = {
            resources.getString(R.string.postProcessingLow), resources.getString(R.string.postProcessingMid), resources.getString(R.string.postProcessingHigh)
        };

        TextView sourceTrial = (TextView)synthListener.findViewById(RCviewId.infoTextView2);
        sourceTrial.setText(resources.getString(R.string.postProcessingInfo, resources.getString(valueTheme ? R.string.recordingLabel : R.string.exportLabel)));

        ArrayAdapter<String> processingAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, names);
        processingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processSpinner.setAdapter(processingAdapter);

        // The default level from getDefaultPostProcessing(mode) is written back into the settings
        // before the spinner is set.
        if (valueTest.postProcessing == -1)
        {
            valueTest.postProcessing = getDefaultPostProcessing(mode);
        }

        processSpinner.setSelection(valueTest.postProcessing);

        // show settings dialog
        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.exportSettingsTitle, resources.getString(valueTheme ? R.string.recordingTitleLabel : R.string.exportTitleLabel)))
            .setView(synthListener)
            .setPositiveButton(resources.getString(R.string.create), new BitDepthRateListener(this, bitDepths, bitDepthSpinner, valueTest, sampleRates, sampleRateSpinner,
                                                                                              oscListener, processSpinner, mode, packMode, layers, voices, speeds,
                                                                                              tracks, confirmed, format, clean, isVa))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * Second stage of an export: optionally warns about the sample rate, then routes by mode to
     * the matching browser or action. Modes 0 to 7 each have a branch; any other mode does
     * nothing. ApplyOptionsClickListener receives every argument except checkSampleRate, so
     * continuing from the warning is decided there.
     */
    void dispatchExport(ExportSettings settings, int mode, boolean packMode, int[] layers, int[] voices, int[] speeds, int tracks, boolean confirmed, int format, boolean clean,
                        boolean checkSampleRate)
    {
        // Warn when the chosen sample rate differs from the engine rate (from 44100 Hz on) or exceeds it
        int sampleRate = AudioEngine.getSampleRate();
        // With an engine rate of 48000: 44100 warns (at least 44100 and different), 22050 passes
        // (below 44100 and not above 48000), 96000 warns. With an engine rate of 22050, a chosen
        // 32000 warns because it is above the engine rate. Equal rates never warn, and
        // checkSampleRate false skips the check.
        if (checkSampleRate && (((settings.sampleRate >= 44100) && (settings.sampleRate != sampleRate)) || (settings.sampleRate > sampleRate)))
        {
            Resources resources = getResources();

            LayoutInflater inflater = LayoutInflater.from(activity2);
            View v = inflater.inflate(RClayout.exportsamplerate_latency_warning_dialog, null);

            // Modes 5 and 6 use the recording terms in all three texts; other modes use the export
            // term.
            boolean backdropFallback = (mode == 6) || (mode == 5);

            TextView suggestionText = (TextView)v.findViewById(RCviewId.warningText);
            TextView textView1 = (TextView)v.findViewById(RCviewId.warningText1);
            TextView suggestionView = (TextView)v.findViewById(RCviewId.suggestionText);

            suggestionText.setText(resources.getString(R.string.sampleRateWarning, String.valueOf(settings.sampleRate), String.valueOf(sampleRate),
                                                       resources.getString(backdropFallback ? R.string.recordingTerm : R.string.exportTerm)));

            textView1.setText(resources.getString(R.string.sampleRateWarningDetail, String.valueOf(settings.sampleRate),
                                                  resources.getString(backdropFallback ? R.string.recordingTermShort : R.string.exportTerm)));

            suggestionView.setText(resources.getString(R.string.sampleRateSuggestion, resources.getString(backdropFallback ? R.string.recordingTerm : R.string.exportTerm)));

            new MessageDialogBuilder(activity2)
                .setTitle(resources.getString(R.string.sampleRateWarningTitle))
                .setView(v)
                .setPositiveButton("Don't mind, continue anyway",
                                   new ApplyOptionsClickListener(this, settings, mode, packMode, layers, voices, speeds, tracks, confirmed, format, clean))
                .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
                .show();

            // Returning here means no export branch runs on this call; only the warning's positive
            // button can lead on.
            return;
        }

        switch (mode)
        {
            case 0:
                exportWithOptions(settings, packMode, voices, speeds, confirmed, format);
                break;

            // applySelection arrives here with packMode taken from clean, voices from its indexes
            // and speeds from its currentGroup.
            case 1:
                browseMidiExport(settings, packMode, voices, speeds);
                break;

            case 2:
                // An empty voices array opens no dialog, so callers may send a zero-length array
                // here.
                if (voices.length > 0)
                {
                    exportFileDialog(settings, voices[0], clean);
                }
                break;

            case 3:
                // Empty voice and speed arrays become -1; only the first entry of each is used.
                showMultiExportBrowser(settings, voices.length == 0 ? -1 : voices[0], speeds.length == 0 ? -1 : speeds[0], tracks, confirmed);
                break;

            case 4:
                // The voices and speeds arrays are passed on as the browser's layers and groups.
                showMultiTrackBrowser(settings, voices, speeds, tracks, confirmed);
                break;

            case 5:
                browseRealTimeExport(settings);
                break;

            // Mode 6 opens no browser; it only calls pauseSampleEditor and leaves the settings
            // unused.
            case 6:
                pauseSampleEditor();
                break;

            // packMode becomes the browser's setSelection flag, layers its selection, confirmed
            // its verbose flag and format its action.
            case 7:
                browseAudioExport(settings, packMode, layers, confirmed, format);
                break;

            default:
                break;
        }
    }

    /**
     * Offers a save path in folder type 10 for the layer at index voice of the current pattern,
     * named from that sample's name plus the type's extension; voice must be a valid index into
     * layers. Storage must be writable.
     */
    void exportFileDialog(final ExportSettings settings, final int voice, final boolean clean)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        PatchedVoice sample = audioEngineRef.getCurrentPattern().layers[voice];
        String folder = SoundFolders.getFolderPath(10);
        final File savedDir = new File(folder);
        // File.mkdir creates only the last path element, so the folder appears only if its parent
        // already exists.
        if (!savedDir.exists())
        {
            savedDir.mkdir();
        }

        String extension = SoundFolders.getFileExtension(10);
        String builtPath = SoundFolders.joinPath(folder, sample.sampleInfo.name + extension);

        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(10, builtPath)
            .setDefaultName(formatValueB(voice) + ": ")
            .setOverwriteMsgCallback(new OverwriteConfirmMessageProvider(this, voice, resources))
            .setSingleFileCallback(new SampleFileSelectedListener(this, settings, voice, clean)).show3();
    }

    /**
     * Shows the progress dialog, then creates the result handler on the calling thread before the
     * worker exists, and passes it into ExportRunnable2 with settings and updateOrder. The worker
     * runs at priority 7, normal 5 plus 2; freeArray goes only to the handler.
     */
    void runExportThread(final ExportSettings settings, int updateOrder, final boolean freeArray)
    {
        progressBar.showDialog();

        ExportResultHandler2 updateStatusHandler = new ExportResultHandler2(this, settings, freeArray, updateOrder);
        Runnable updateTask = new ExportRunnable2(this, settings, updateOrder, updateStatusHandler);

        Thread thread = new Thread(updateTask);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    /**
     * Any note other than -1 selects voices[note] and labels with formatValueC(note); -1 selects
     * layers[snapBits] and labels with formatValueB(snapBits). A target that isMelodic rejects
     * gets a one-button notice and the method stops. Otherwise a dialog with absolute tuning
     * checked by default is shown, and CheckedSaveListener receives the checkbox with note and
     * snapBits.
     */
    @Override
    protected void setSoundValue(int snapBits, int note)
    {
        Resources resources = getResources();

        AudioSourceGroup group = audioEngineRef.getCurrentPattern();

        if (!group.isMelodic((note != -1) ? group.voices[note] : group.layers[snapBits]))
        {
            new MessageDialogBuilder(activity2)
                .setTitle(((note != -1) ? formatValueC(note) : formatValueB(snapBits)) + ": " + resources.getString(R.string.sampleUnsupportedTitle))
                .setMessage(resources.getString(R.string.sampleUnsupportedMessage))
                .setPositiveButton(resources.getString(R.string.create), CANCEL_LISTENER)
                .show();

            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity2);
        View v = inflater.inflate(RClayout.custom_loader_warning_dialog, null);

        final CheckBox absoluteCheck = (CheckBox)v.findViewById(RCviewId.absoluteTuningCheckBox);
        absoluteCheck.setChecked(true);

        new MessageDialogBuilder(activity2).setTitle(((note != -1) ? formatValueC(note) : formatValueB(snapBits)) + ": " + resources.getString(R.string.sampleOptionsTitle)).setView(v)
            .setPositiveButton(resources.getString(R.string.create), new CheckedSaveListener(this, absoluteCheck, note, snapBits))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER).show();
    }

    /**
     * Offers a save path in folder type 9 named from the pattern label, a null label counting as
     * empty, plus the source key and extension. layer and filenameIndex use -1 for none and become
     * empty or one-element arrays, which each callback below receives. The default name uses
     * formatValueC of filenameIndex and falls back to formatValueB of layer only when
     * filenameIndex is -1.
     */
    void showMultiExportBrowser(ExportSettings settings, int layer, int filenameIndex, int prioritized, boolean writeNow)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        final Resources resources = getResources();

        AudioSourceGroup group = audioEngineRef.getCurrentPattern();
        String folder = SoundFolders.getFolderPath(9);
        final File savedDir = new File(folder);
        if (!savedDir.exists())
        {
            savedDir.mkdir();
        }

        String extension = SoundFolders.getFileExtension(9);
        String builtPath = SoundFolders.joinPath(folder, (group.label == null ? "" : group.label) + StepSequencer.getSourceKey(group) + extension);

        final int[] layers;
        if (layer == -1)
        {
            layers = new int[0];
        }
        else
        {
            layers = new int[]{layer};
        }

        final int[] groups;
        if (filenameIndex == -1)
        {
            groups = new int[0];
        }
        else
        {
            groups = new int[]{filenameIndex};
        }

        if (groups.length > 0)
        {

        }

        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(9, builtPath)
            .setDefaultName(((filenameIndex != -1) ? formatValueC(filenameIndex) : formatValueB(layer)) + ": ")
            .setOverwriteCheckCallback(new WritableFileFilter(this, layers, groups))
            .setOverwriteMsgCallback(new OverwritePromptNewFile(this, layers, groups, resources))
            .setSingleFileCallback(new NewSampleLoader(this, settings, layers, groups, prioritized, writeNow))
            .setFileNameInfo(resources.getString(R.string.fileNameInfo))
            .show3();
    }

    /**
     * Shows the bounce notice while the preference showMultiTrackBounceConfirm reads true, its
     * default when unset; the key is handed to showMessageDialog and ActionTriggerListener handles
     * the button. Otherwise it goes straight to showPatternMenu(4).
     */
    @Override
    protected void refreshDisplay()
    {
        Resources resources = getResources();

        if (PreferenceManager.getDefaultSharedPreferences(activity2).getBoolean("showMultiTrackBounceConfirm", true))
        {
            showMessageDialog(activity2, resources.getString(R.string.multiTrackBounceTitle), resources.getString(R.string.multiTrackBounceMessage),
                              "showMultiTrackBounceConfirm", new ActionTriggerListener(this));
        }
        else
        {
            showPatternMenu(4);
        }
    }

    /**
     * Save all selected tracks
     */
    void showMultiTrackBrowser(ExportSettings settings, int[] layers, int[] groups, int prioritized, boolean auto)
    {
        // Uses the same folder and path rule as showMultiExportBrowser, but the caller's layers
        // and groups arrays pass through unchanged and the default name is the fixed bounce label;
        // prioritized and auto go only to ReplaceSampleLoader.
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        final Resources resources = getResources();

        AudioSourceGroup group = audioEngineRef.getCurrentPattern();
        String folder = SoundFolders.getFolderPath(9);
        final File savedDir = new File(folder);
        if (!savedDir.exists())
        {
            savedDir.mkdir();
        }

        String extension = SoundFolders.getFileExtension(9);
        String builtPath = SoundFolders.joinPath(folder, (group.label == null ? "" : group.label) + StepSequencer.getSourceKey(group) + extension);

        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(9, builtPath)
            .setDefaultName(resources.getString(R.string.multiTrackBounceName) + ": ")
            .setOverwriteCheckCallback(new ReadableFileFilter(this, layers, groups))
            .setOverwriteMsgCallback(new OverwritePromptReplace(this, layers, groups, resources))
            .setSingleFileCallback(new ReplaceSampleLoader(this, settings, layers, groups, prioritized, auto))
            .setFileNameInfo(resources.getString(R.string.multiTrackBounceFileInfo))
            .show3();
    }

    /**
     * Folder type 8 browser with moving to the parent folder allowed, titled for the save
     * location; the chosen path goes to PathLoadListener. Only the info dialog appears when
     * storage is not writable.
     */
    @Override
    protected void onPauseUi()
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        new FileBrowserDialog(activity2, 0)
            .withType(8)
            .setAllowParent(true)
            .setTitle(resources.getString(R.string.saveLocationTitle, SoundFolders.getFolderName(8)))
            .setSingleFileCallback(new PathLoadListener(this)).show3();
    }

    /**
     * Same folder type 8 browser as onPauseUi but with the load title; ShareSampleListener
     * receives this host and the resources.
     */
    @Override
    protected void onStopUi()
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        new FileBrowserDialog(activity2, 0)
            .withType(8)
            .setAllowParent(true)
            .setTitle(resources.getString(R.string.loadSoundTitle, SoundFolders.getFolderName(8)))
            .setSingleFileCallback(new ShareSampleListener(this, resources)).show3();
    }

    /**
     * A missing package raises NameNotFoundException and returns false; an installed app counts
     * only from versionCode 22 upward, so version 21 returns false.
     */
    boolean isSoundCloudInstalled()
    {
        PackageInfo pInfo;
        try
        {
            pInfo = activity2.getPackageManager().getPackageInfo("com.soundcloud.android", PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }

        return ((pInfo != null) && (pInfo.versionCode >= 22));
    }

    /**
     * Without a suitable SoundCloud app, offers the install dialog instead. Otherwise sends the
     * file through the app's share action with the file's base name as title, a public flag, a
     * fixed tag list led by that name, and a description with the app's default name and store
     * links. The result returns to onActivityResult with request code 2.
     */
    void shareViaSoundCloud(final String path)
    {
        final Resources resources = getResources();

        if (!isSoundCloudInstalled())
        {
            showSoundCloudInstallDialog();
        }
        else
        {
            File file = new File(path);
            String name = SoundFolders.getBaseName(path);
            String[] tags = { name, "GStomper", "G-Stomper", "Beat", "Rhythm", "Composer", "Drum", "Machine", "Studio", "VA-Beast", "VABeast", "Synthesizer", "Groovebox", "Android", "Mobile" };

            String packageName = this.activity2.getPackageName();
            String freeName = resources.getString(R.string.freePackageName);
            String lightName = resources.getString(R.string.litePackageName);

            // The free and lite package names are swapped for their store package names from
            // resources so the links use those; any other package name is used as it is.
            if (packageName.equals(freeName))
            {
                packageName = resources.getString(R.string.freeStorePackageName);
            }
            else if (packageName.equals(lightName))
            {
                packageName = resources.getString(R.string.liteStorePackageName);
            }

            // The extra part from buildStoreUrl is appended to the first store link only.
            String desc = "Created with " + AppState.defaultName + " for Android | http://www.studio.example" + "\n" + "\n" + "Google Play: "
                          + "https://play.google.com/store/apps/details?id=" + packageName + activity2.getGstApplication().buildStoreUrl("scloud", "trkinf") + "\n"
                          + "Amazon: " + "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "\n" + "SlideME: " + "http://slideme.org/app/" + packageName;

            final Intent activityIntent = new Intent("com.soundcloud.android.SHARE")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .putExtra("com.soundcloud.android.extra.title", name)
                .putExtra("com.soundcloud.android.extra.description", name + "\n" + desc)
                .putExtra("com.soundcloud.android.extra.public", true)
                .putExtra("com.soundcloud.android.extra.tags", tags);

            // The stopwatch is reset only after the share activity has been requested, not when
            // the install dialog is shown.
            startActivityForResult(activityIntent, 2);
            shareTracker.reset();
        }
    }

    /**
     * Offers installing the SoundCloud app: the positive button goes to OpenWebsiteListener, the
     * negative one simply cancels.
     */
    void showSoundCloudInstallDialog()
    {
        Resources resources = getResources();

        new MessageDialogBuilder(activity2)
            .setIcon(DrawableIds.soundCloudIcon)
            .setTitle(resources.getString(R.string.soundCloudMissingTitle))
            .setMessage(resources.getString(R.string.soundCloudMissingMessage))
            .setPositiveButton(resources.getString(R.string.create), new OpenWebsiteListener(this, resources))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * One-button completion dialog shown by onActivityResult for request code 3; NoOpClickListener
     * handles the button.
     */
    void showSoundCloudUpdate()
    {
        Resources resources = getResources();

        new MessageDialogBuilder(activity2)
            .setIcon(DrawableIds.soundCloudIcon)
            .setTitle(resources.getString(R.string.soundCloudDoneTitle))
            .setMessage(resources.getString(R.string.soundCloudDoneMessage, AppState.defaultName))
            .setPositiveButton(resources.getString(R.string.create), new NoOpClickListener(this))
            .show();
    }

    /**
     * Same folder type 8 browser with parent navigation, titled for sharing; PathDelegateListener
     * receives the chosen path.
     */
    @Override
    protected void onStartUi()
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        new FileBrowserDialog(activity2, 0)
            .withType(8)
            .setAllowParent(true)
            .setTitle(resources.getString(R.string.shareTitle, SoundFolders.getFolderName(8)))
            .setSingleFileCallback(new PathDelegateListener(this))
            .show3();
    }

    /**
     * Offers three fixed target names in the order Ringtones, Notifications, Alarms, so tapped
     * positions 0 to 2 follow that order; RingtoneTargetListener receives the file path and the
     * external storage root.
     */
    void chooseRingtoneLocation(String path)
    {
        String[] locations = { "Ringtones", "Notifications", "Alarms" };
        File root = ExternalStorage.getRootDir();

        new MessageDialogBuilder(activity2)
            .setTitle("Select Location")
            .setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_generic, RCviewId.itemTextLabel, locations), new RingtoneTargetListener(this, path, root))
            .show();
    }

    /**
     * Shows progress and closes all open dialogs before the copy begins, then runs CopyToMediaTask
     * at priority 3 (minimum 1 plus 2), below the export workers' 7.
     */
    void runCopyThread(String libraryGroup, String path)
    {
        progressBar.showDialog();
        closeAllDialogs();

        Runnable runnable = new CopyToMediaTask(this, path, libraryGroup);
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MIN_PRIORITY + 2);
        thread.start();
    }

    /**
     * Requires writable storage and checkRequirements, then offers a folder type 14 path from the
     * pattern label, source key and extension. Unlike the type 9 and 10 save browsers, no folder
     * is created here.
     */
    @Override
    protected void onDestroyUi()
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        if (!checkRequirements())
        {
            return;
        }

        AudioSourceGroup group = audioEngineRef.getCurrentPattern();
        String folder = SoundFolders.getFolderPath(14);
        String extension = SoundFolders.getFileExtension(14);
        String builtPath = SoundFolders.joinPath(folder, (group.label == null ? "" : group.label) + StepSequencer.getSourceKey(group) + extension);

        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(14, builtPath)
            .setAllowParent(true)
            .setSingleFileCallback(new SampleRenameListener(this))
            .show3();
    }

    /**
     * The error handler is built first so LoadFileRunnable receives it at construction; the worker
     * runs at priority 7.
     */
    void runTrackCopy(String path, String sourcePath)
    {
        progressBar.showDialog();

        ExportErrorHandler5 handler = new ExportErrorHandler5(this, path);
        Runnable runnable = new LoadFileRunnable(this, path, sourcePath, handler);

        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    /**
     * Folder type 14 browser named from the engine's statusText, empty when null; the track array
     * reaches all three callbacks and the info line shows the extension.
     */
    void browseInstantExport(int[] track)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        String folder = SoundFolders.getFolderPath(14);
        String extension = SoundFolders.getFileExtension(14);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + extension);

        FileBrowserDialog browser = new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(14, builtPath)
            .setAllowParent(true)
            .setOverwriteCheckCallback(new FileFilterCallback(this, track))
            .setOverwriteMsgCallback(new OverwriteMessageProvider(this, track))
            .setSingleFileCallback(new FileChosenCallback(this, track));

        browser.setFileNameInfo(resources.getString(R.string.exportFileInfo, extension));

        browser.show3();
    }

    /**
     * Rewinds the engine to position 0 before rendering and sizes the progress bar at one step per
     * track, so three tracks give a maximum of 3. ExportTask runs at priority 7 with an
     * ExportErrorHandler built from the same prefix and tracks; multiExportRunning is then set and
     * ProgressPoller starts at priority 3.
     */
    void exportSelectedTracks(String prefix, String extension, final int[] tracks)
    {
        final int count = tracks.length;

        audioEngineRef.seekTo(0);

        int vulnerableRequests = tracks.length;
        progressBar.showProgress(vulnerableRequests);

        Runnable exportRunnable;
        ExportErrorHandler errorHandler = new ExportErrorHandler(this, prefix, tracks);

        exportRunnable = new ExportTask(this, prefix, extension, tracks, errorHandler);

        Thread thread = new Thread(exportRunnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();

        multiExportRunning = true;
        Thread progressUpdate = new Thread(new ProgressPoller(this));
        progressUpdate.setPriority(Thread.MIN_PRIORITY + 2);
        progressUpdate.start();
    }

    /**
     * Delegates to startSlotAction with action 2 and the given slot.
     */
    @Override
    protected void clearPatternSlot(int clear)
    {
        startSlotAction(2, clear);
    }

    /**
     * Delegates to showSampleOpenMenu with the state and option 3.
     */
    @Override
    protected void clearPattern(int state)
    {
        showSampleOpenMenu(state, 3);
    }

    /**
     * Request code 2, used by the SoundCloud share, is consumed without action; 3 shows the
     * completion dialog; every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 2:
                break;

            case 3:
                showSoundCloudUpdate();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Built once on first use from the current resources and then reused by every instance. The
     * order is all, tracks, patterns, so spinner position 0 is the all option.
     */
    String[] getExportTypeNames()
    {
        // Lazy initialization of export type names
        if (exportTypeNames == null)
        {
            Resources resources = getResources();
            exportTypeNames = new String[] { resources.getString(R.string.exportModeAll), resources.getString(R.string.exportModeTracks), resources.getString(R.string.exportModePatterns) };
        }

        return exportTypeNames;
    }

    /**
     * Accepts only modes 7 and 9; any other mode throws before a dialog is shown. Each mode has
     * its own confirmation key defaulting to true: while it reads true the notice is shown with
     * ClickCallback holding the mode, and once it reads false showExportTypeDialog opens directly.
     */
    @Override
    protected void selectPattern(final int mode)
    {
        Resources resources = getResources();

        String title;
        String message;
        String confirmPref;

        switch (mode)
        {
            case 7:
                title = resources.getString(R.string.multiPatternAudioTitle);
                message = resources.getString(R.string.multiPatternAudioMessage);
                confirmPref = "showExpMultiPatternAudioConfirm";
                break;

            case 9:
                title = resources.getString(R.string.multiPatternMidiTitle);
                message = resources.getString(R.string.multiPatternMidiMessage);
                confirmPref = "showExpMultiPatternMidiConfirm";
                break;

            default:
                throw new RuntimeException("ERROR: Unsupported exportType " + mode);
        }

        if (PreferenceManager.getDefaultSharedPreferences(activity2).getBoolean(confirmPref, true))
        {
            showMessageDialog(activity2, title, message, confirmPref, new ClickCallback(this, mode));
        }
        else
        {
            showExportTypeDialog(mode);
        }
    }

    /**
     * Returns without action if checkRequirements fails or exportTypeDialog is still set, so
     * repeated calls cannot stack dialogs. Mode 9 hides the category button; any mode but 7 or 9
     * throws before the field is set. The dialog is stored in the field before it is shown and
     * gets DismissListener.
     */
    void showExportTypeDialog(final int mode)
    {
        if (!checkRequirements())
        {
            return;
        }

        if (exportTypeDialog == null)
        {
            String title;

            Resources resources = getResources();

            LayoutInflater inflater = LayoutInflater.from(activity2);
            View v = inflater.inflate(RClayout.export_type_dialog, null);

            RadioButton transposeCheckbox = (RadioButton)v.findViewById(RCviewId.transposeCheckbox);

            switch (mode)
            {
                case 7:
                    title = resources.getString(R.string.multiPatternAudioTitle);
                    break;

                case 9:
                    title = resources.getString(R.string.multiPatternMidiTitle);

                    View category = v.findViewById(RCviewId.categoryButton);
                    category.setVisibility(View.GONE);
                    break;

                default:
                    throw new RuntimeException("ERROR: Unsupported exportType " + mode);
            }

            Spinner exportSpinner = (Spinner)v.findViewById(RCviewId.exportTypeSpinner);
            ArrayAdapter<String> transposeAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, getExportTypeNames());

            transposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            exportSpinner.setAdapter(transposeAdapter);
            // Starts on position 0, the all option from getExportTypeNames.
            exportSpinner.setSelection(0);

            Dialog dialog = new MessageDialogBuilder(activity2)
                .setTitle(title)
                .setView(v)
                .setPositiveButton(resources.getString(R.string.create), new ExportSelectionListener(this, transposeCheckbox, exportSpinner, mode))
                .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
                .create();

            exportTypeDialog = dialog;
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();
        }
    }

    /**
     * Lists harmonyBank entries 0 to StepSequencer.maxSteps minus 1, so the bank must hold at
     * least that many groups. Each entry shows the hex index and the group label, with null or
     * empty labels shown as <unnamed>. The list allows several picks; ListItemClickListener gets
     * the list and labels, SelectedItemsConfirmListener gets filename and edit.
     */
    void showTrackChooser(final int filename, final boolean edit)
    {
        trackList = new ArrayList();

        final Resources resources = getResources();

        String[] groups;
        int num = StepSequencer.maxSteps;

        groups = new String[num];
        for (int ctr = 0; ctr < num; ctr++)
        {
            AudioSourceGroup s2Group = audioEngineRef.harmonyBank[ctr];
            String name = s2Group.label;
            if ((name == null) || (name.length() == 0))
            {
                name = "<unnamed>";
            }

            groups[ctr] = formatValueHex(ctr) + ": " + name;
        }

        ListView lv = new ListView(activity2);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setItemsCanFocus(false);
        lv.setFastScrollEnabled(false);
        lv.setCacheColorHint(0x00000000);
        lv.setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_select_multiple, RCviewId.multiItemTextLabel, groups));
        lv.setOnItemClickListener(new ListItemClickListener(this, lv, groups));

        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.chooseTracksTitle))
            .setView(lv)
            .setPositiveButton(resources.getString(R.string.create), new SelectedItemsConfirmListener(this, resources, filename, edit))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * Lists maxSteps / 16 pattern labels; integer division drops any remainder, so 64 and 70 both
     * give 4 entries. Otherwise mirrors showTrackChooser, with GridItemClickListener and
     * GridConfirmListener.
     */
    void showPatternChooser(final int index, final boolean edit)
    {
        patternList = new ArrayList();

        final Resources resources = getResources();

        String[] tracks;
        int num = StepSequencer.maxSteps / 16;

        tracks = new String[num];
        for (int ctr = 0; ctr < num; ctr++)
        {
            tracks[ctr] = getPatternLabel(ctr);
        }

        ListView lv = new ListView(activity2);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setItemsCanFocus(false);
        lv.setFastScrollEnabled(false);
        lv.setCacheColorHint(0x00000000);
        lv.setAdapter(new LabelArrayAdapter(activity2, RClayout.g_item_select_multiple, RCviewId.multiItemTextLabel, tracks));
        lv.setOnItemClickListener(new GridItemClickListener(this, lv, tracks));

        new MessageDialogBuilder(activity2)
            .setTitle(resources.getString(R.string.choosePatternsTitle))
            .setView(lv)
            .setPositiveButton(resources.getString(R.string.create), new GridConfirmListener(this, resources, index, edit))
            .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
            .show();
    }

    /**
     * An empty selection shows a notice and stops. Type 7 goes to showExportChooser with repeats
     * and the selection and null for the last two arguments, type 9 to browseInstantExport, and
     * any other type throws.
     */
    protected void exportByType(int exportType, int[] arrayToProcess, boolean repeats)
    {
        // Nothing selected: inform and stop
        if (arrayToProcess.length == 0)
        {
            Resources resources = getResources();

            new MessageDialogBuilder(activity2)
                .setTitle(resources.getString(R.string.nothingSelectedTitle))
                .setMessage(resources.getString(R.string.nothingSelectedMessage))
                .setPositiveButton(resources.getString(R.string.create), CANCEL_LISTENER)
                .show();

            return;
        }

        switch (exportType)
        {
            case 7:
                showExportChooser(exportType, repeats, arrayToProcess, null, null);
                break;

            case 9:
                browseInstantExport(arrayToProcess);
                break;

            default:
                throw new RuntimeException("ERROR: Unsupported exportType " + exportType);
        }
    }

    /**
     * Folder type 8 browser named from statusText, empty when null. setSelection picks the info
     * line: the split note when true, otherwise the note with the extension. The selection and
     * flags reach all three callbacks.
     */
    void browseAudioExport(ExportSettings settings, boolean setSelection, int[] arrayToProcess, boolean verbose, int action)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        int folderType = 8;
        String folder = SoundFolders.getFolderPath(folderType);
        String extension = SoundFolders.getFileExtension(folderType);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + extension);

        FileBrowserDialog browser = new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(folderType, builtPath)
            .setAllowParent(true)
            .setOverwriteCheckCallback(new OverwriteFilter(this, arrayToProcess, setSelection))
            .setOverwriteMsgCallback(new OverwritePromptNamer(this, setSelection, arrayToProcess))
            .setSingleFileCallback(new FileChosenListener(this, settings, setSelection, arrayToProcess, verbose, action));

        if (setSelection)
        {
            browser.setFileNameInfo(resources.getString(R.string.exportFileInfoSplit));
        }
        else
        {
            browser.setFileNameInfo(resources.getString(R.string.exportFileInfo, extension));
        }

        browser.show3();
    }

    /**
     * Rewinds the engine to 0, then sizes progress. With release set, each selected group adds its
     * enabled layers plus enabled voices, so groups with 3 plus 1 and 2 plus 0 give 6; without it,
     * one step per group. Every prioritized entry must index harmonyBank. ExportTask2 runs at
     * priority 7, then bounceRunning is set and ProgressPoller2 starts at priority 3.
     */
    void runAudioExportThread(final ExportSettings settings, final boolean release, final int[] prioritized, boolean valueTest, int mode)
    {
        int length = prioritized.length;

        audioEngineRef.seekTo(0);

        int count;
        if (release)
        {
            count = 0;
            for (int ctr = 0; ctr < length; ctr++)
            {
                int groupId = prioritized[ctr];
                AudioSourceGroup group = audioEngineRef.harmonyBank[groupId];
                count += group.countEnabledLayers() + group.countEnabledVoices();
            }
        }
        else
        {
            count = prioritized.length;
        }

        progressBar.showProgress(count);

        ExportErrorHandler2 errorHandler = new ExportErrorHandler2(this, settings, release, prioritized);
        Runnable runnable = new ExportTask2(this, settings, release, prioritized, valueTest, mode, errorHandler);

        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();

        bounceRunning = true;

        Thread progressUpdate = new Thread(new ProgressPoller2(this));
        progressUpdate.setPriority(Thread.MIN_PRIORITY + 2);
        progressUpdate.start();
    }

    /**
     * Delegates to showPatternMenu(1).
     */
    @Override
    protected void onResumeUi()
    {
        showPatternMenu(1);
    }

    /**
     * Opens the export settings form in mode 1 with no settings, no layers and tracks -1; clean
     * becomes packMode, indexes the voices and currentGroup the speeds, which dispatchExport
     * passes to browseMidiExport.
     */
    @Override
    protected void applySelection(final boolean clean, int[] indexes, int[] currentGroup)
    {
        exportSampleWithParams(null, 1, clean, null, indexes, currentGroup, -1, false, 1, false);
    }

    /**
     * Folder type 8 browser named from statusText; confirmed, voices and note reach all three
     * callbacks, and the file-name info line appears only when confirmed is true.
     */
    void browseMidiExport(ExportSettings settings, boolean confirmed, int[] voices, int[] note)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        int folderType = 8;
        String folder = SoundFolders.getFolderPath(folderType);
        String extension = SoundFolders.getFileExtension(folderType);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + extension);

        FileBrowserDialog browser = new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(folderType, builtPath)
            .setAllowParent(true)
            .setOverwriteCheckCallback(new OverwriteFilter2(this, confirmed, voices, note))
            .setOverwriteMsgCallback(new OverwritePromptNamer2(this, confirmed, voices, note))
            .setSingleFileCallback(new FileChosenListener2(this, settings, confirmed, voices, note));

        if (confirmed)
        {
            browser.setFileNameInfo(resources.getString(R.string.fileNameInfo));
        }

        browser.show3();
    }

    /**
     * Clears the engine latch, then sizes progress from the audio length: with valueTest, length
     * times both array lengths together, so 1000 with 2 and 3 entries gives 5000; otherwise just
     * the length. renderRunning is set and ProgressPoller3 started at priority 3 before
     * ExportTask3 starts at priority 7.
     */
    void runMidiExportThread(final ExportSettings settings, final boolean valueTest, final int[] arrayToProcess, final int[] prioritized)
    {
        audioEngineRef.setLatch(false);

        int editorCoord = audioEngineRef.getAudioLength();
        int vulnerableRequests = valueTest ? (editorCoord * (arrayToProcess.length + prioritized.length)) : editorCoord;
        progressBar.showProgress(vulnerableRequests);

        ExportErrorHandler3 updateStatusHandler = new ExportErrorHandler3(this, settings, valueTest, arrayToProcess, prioritized);

        renderRunning = true;
        Thread progressUpdate = new Thread(new ProgressPoller3(this));
        progressUpdate.setPriority(Thread.MIN_PRIORITY + 2);
        progressUpdate.start();

        Runnable exportRunnable = new ExportTask3(this, settings, valueTest, arrayToProcess, prioritized, updateStatusHandler);
        Thread thread = new Thread(exportRunnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    /**
     * Opens the export settings form in mode 5, which keeps the long rate and depth lists but uses
     * recording wording; dispatchExport then routes it to browseRealTimeExport.
     */
    @Override
    protected void onRecordStop()
    {
        exportSampleWithParams(null, 5, false, null, null, null, -1, false, 1, false);
    }

    /**
     * Folder type 8 browser for the real-time recording target; PromptedFileChosenListener
     * receives the resources and settings, and no file-name info line is set.
     */
    void browseRealTimeExport(ExportSettings settings)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        int folderType = 8;
        String folder = SoundFolders.getFolderPath(folderType);
        String extension = SoundFolders.getFileExtension(folderType);
        String builtPath = SoundFolders.joinPath(folder, ((audioEngineRef.statusText != null) ? audioEngineRef.statusText : "") + extension);

        FileBrowserDialog browser = new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(folderType, builtPath)
            .setAllowParent(true)
            .setOverwriteCheckCallback(new OverwriteFilter3(this))
            .setOverwriteMsgCallback(new OverwritePromptNamer3(this))
            .setSingleFileCallback(new PromptedFileChosenListener(this, resources, settings));

        browser.show3();
    }

    /**
     * Does nothing unless getSampleLayout returns the same layout object as the overlay field. The
     * monitor view is styled from the theme and made neither focusable nor clickable. It is added
     * 110 ms later through AddViewRunnable, but the static reference is set at once, so
     * hideInstantRecordingOverlay can reach it before it is attached. A MemoryUsageView labelled
     * by this view becomes the engine's listener.
     */
    public void showInstantRecordingOverlay()
    {
        final RelativeLayout overlay2 = getSampleLayout();
        if (overlay2 != overlay)
        {
            return;
        }

        LayoutInflater myFragmentInflater = LayoutInflater.from(activity2);

        DynamicSolidTextView recordView = (DynamicSolidTextView)myFragmentInflater.inflate(RClayout.monitor, null);

        recordView.setTypeface(AppState.typefaceSecondary);
        recordView.setTextColor(ColorTheme.getSelectedOverlayColor());
        recordView.setBackgroundColor(ColorTheme.getFixedOverlayColor());

        recordView.setFocusable(false);
        recordView.setClickable(false);

        // postDelayed queues the add on the overlay's message queue to run after 110 ms.
        overlay.postDelayed(new AddViewRunnable(this, overlay2, recordView), 110L);
        instantRecordingOverlay = recordView;

        MemoryUsageView memoryView = new MemoryUsageView();
        memoryView.memoryLabel = recordView;
        audioEngineRef.setListener(memoryView);
    }

    /**
     * Removes the tracked view only when the sample layout is the current overlay; if it is not,
     * the method returns before clearing the pattern selection. With no tracked view, only the
     * selection is cleared.
     */
    public void hideInstantRecordingOverlay()
    {
        if (instantRecordingOverlay != null)
        {
            RelativeLayout overlay2 = getSampleLayout();
            if (overlay2 != overlay)
            {
                return;
            }

            if (overlay2 != null)
            {
                overlay2.removeView(instantRecordingOverlay);
            }

            instantRecordingOverlay = null;
        }

        audioEngineRef.clearPatternSelection();
    }

    /**
     * InstantExportTask receives the settings and ExportErrorHandler4 and runs at priority 7; the
     * event is logged after the thread has been started.
     */
    void startRealTimeRecording(ExportSettings settings)
    {
        ExportErrorHandler4 handler = new ExportErrorHandler4(this, settings);
        Runnable runnable = new InstantExportTask(this, settings, handler);

        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();

        // tracking
        activity2.onEventLogged("Export", "START Real-Time Recording");
    }

    /**
     * With no export settings on the engine, stops the session writer, shows an error dialog,
     * reports a setting message, stops the timer, hides the overlay and returns. Otherwise
     * progress runs over 100 steps and RecordingStartTask runs at priority 7 with a
     * FinalExportHandler that receives the stop reason.
     */
    @Override
    protected void saveInstantRecording(final int stopReason)
    {
        final ExportSettings settings = audioEngineRef.getExportSettings();
        if (settings == null)
        {
            AudioSession.audioConfig.writer.stop();
            buildErrorDialog(activity2, "ERROR: Unable to save instant recording!", new RuntimeException()).show();
            activity2.onSettingChanged("Unable to save final Real-Time Recording(1)", false);

            stopSampleTimer();
            hideInstantRecordingOverlay();
            return;
        }

        progressBar.showProgress(100);
        Resources resources = getResources();

        FinalExportHandler handler = new FinalExportHandler(this, settings, stopReason, resources);
        Runnable runnable = new RecordingStartTask(this, settings, handler);

        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    /**
     * Opens a folder type 16 browser to save the sample shown in sampleView. The starting path:
     * null stays null; a path under the audio editor directory becomes null; otherwise getBaseName
     * of the path plus the type-16 extension, placed in the sample's own folder for user samples
     * without a cached parent and in the type-16 folder otherwise. SampleFileSelectListener
     * receives buffer, index, target and confirmed.
     */
    @Override
    protected void setPatternIndex(final int index, final int target, boolean confirmed)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        final Resources resources = getResources();

        SampleBuffer2 sampleBuffer = sampleView.sample;
        SampleInfo sampleInfo = sampleView.selectedEntry;

        String initialPath = sampleInfo.path;
        if (initialPath != null)
        {
            // For example a user sample keeps its own folder with the new extension, while a
            // factory sample with the same base name is offered in the type-16 folder.
            if (initialPath.startsWith(StorageDirs.getAudioEditorDir(activity2.getPackageName()).getAbsolutePath()))
            {
                initialPath = null;
            }
            else
            {
                String fileName = SoundFolders.getBaseName(initialPath) + SoundFolders.getFileExtension(16);

                if (!SampleLookup.isFactorySample(sampleInfo.sampleId) && !SampleCache.hasParent(sampleInfo.sampleId))
                {
                    initialPath = SoundFolders.joinPath(SoundFolders.getParentPath(initialPath), fileName);
                }
                else
                {
                    initialPath = SoundFolders.joinPath(SoundFolders.getFolderPath(16), fileName);
                }
            }
        }

        new FileBrowserDialog(activity2, 2)
            .withTypeAndPath(16, initialPath)
            .setAllowParent(true)
            .setOptionButton(resources.getString(R.string.browserOptionLabel), new GetMoreSamplesListener(this))
            .setOverwriteMsgCallback(new LoadConfirmMessageProvider(this, resources))
            .setSingleFileCallback(new SampleFileSelectListener(this, sampleBuffer, index, target, confirmed))
            .show3();
    }

    /**
     * With confirmed set and unsaved engine changes, shows the unsaved-changes warning naming all
     * maxSteps patterns and returns, with CancelClickListener on the positive button. Otherwise,
     * or when confirmed is false, opens the folder type 1 browser with FileSelectedListener.
     */
    @Override
    protected void setEditMode(boolean confirmed)
    {
        if (!ExternalStorage.isExternalStorageWritable(activity2))
        {
            showInfoDialog();
            return;
        }

        Resources resources = getResources();

        if (confirmed && audioEngineRef.isDirty())
        {
            String label = SoundFolders.getFolderName(1);

            new MessageDialogBuilder(activity2)
                .setTitleWithIcon(resources.getString(R.string.unsavedChangesTitle, resources.getString(R.string.allPatternsLabel, Integer.valueOf(StepSequencer.maxSteps)), "") + "?\n"
                                  + resources.getString(R.string.unsavedChangesLost), DrawableLoader.getResourceDrawable(DrawableIds.alertIcon))
                .setMessage(resources.getString(R.string.unsavedChangesMessage, label))
                .setPositiveButton(resources.getString(R.string.create), new CancelClickListener(this))
                .setNegativeButton(resources.getString(R.string.cancel), CANCEL_LISTENER)
                .show();

            return;
        }

        new FileBrowserDialog(activity2, 0).withType(1).setSingleFileCallback(new FileSelectedListener(this)).show3();
    }

    /**
     * Opens the help page, formatted with the app key, through an ACTION_VIEW intent; when no
     * activity handles it, the exception is caught and nothing is shown.
     */
    @Override
    protected void onSampleStart()
    {
        Resources resources = getResources();

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                                       Uri.parse(resources.getString(R.string.helpUrlFormat, resources.getString(R.string.appUrlKey))));

            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {

        }
    }

    /**
     * Opens the tutorial page the same way as onSampleStart, with its own URL format and the same
     * app key.
     */
    @Override
    protected void onSampleStop()
    {
        Resources resources = getResources();

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                                       Uri.parse(resources.getString(R.string.tutorialUrlFormat, resources.getString(R.string.appUrlKey))));

            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {

        }
    }

    /**
     * After the superclass stores the layout, restores any recording in progress: output recording
     * shows the overlay and runs the timer with recordingListener, input recording runs it with
     * mTimerListener. Output is checked first, so it wins when both report true; without an engine
     * nothing more happens.
     */
    @Override
    public void setOverlay(RelativeLayout overlay)
    {
        super.setOverlay(overlay);
        if (audioEngineRef != null)
        {
            if (audioEngineRef.isRecordingOutput())
            {
                showInstantRecordingOverlay();
                startSampleTimer(recordingListener);
            }
            else if (audioEngineRef.isRecordingInput())
            {
                startSampleTimer(mTimerListener);
            }
        }
    }

    /**
     * After the superclass refresh, stops the sample timer and removes the recording overlay
     * whenever an engine is present, whether or not it is recording.
     */
    @Override
    public void refreshIfNeeded()
    {
        super.refreshIfNeeded();
        if (audioEngineRef != null)
        {
            stopSampleTimer();
            hideInstantRecordingOverlay();
        }
    }
}
