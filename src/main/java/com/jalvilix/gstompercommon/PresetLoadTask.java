/*
 * Runs a preset load under the audio lock. It reads the preset's song data with the owner's mode
 * flags and copies the header into voice index of the current pattern. When the owner allows
 * pattern edits or full sample mode, it also copies the per-voice presets and the kit's control,
 * master and modulator data. It then refreshes the engine's views and runs the owner's callback.
 * Failures are posted to the handler, the bar is dismissed, the lock is released, and playback may
 * start afterwards.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.library.SongData;

/**
 * Loads a Preset into a voice and refreshes the views.
 */
class PresetLoadTask implements Runnable {

    final String presetName;
    final Handler handler;
    final int index;
    /**
     * When true, playback is not started after the load unless the owner's mDeferred is set.
     */
    final boolean restore;
    final GstomperDialogs owner;

    PresetLoadTask(GstomperDialogs owner,
                   String presetName,
                   int index,
                   Handler handler,
                   boolean restore) {
        this.owner = owner;
        this.presetName = presetName;
        this.index = index;
        this.handler = handler;
        this.restore = restore;
    }

    @Override
    public void run() {
        // Returns before the try when the audio lock cannot be taken, so a lock held by another
        // job is not released here.
        if (!GstomperDialogs.acquireAudioLock())
            return;

        try {
            ProgressListener progress = new PresetLoadProgressListener(this);
            // The same two owner flags are read again below to choose what is copied.
            SongData data = owner.loadSampleInfo(
                    presetName,
                    owner.isSampleModeFull(),
                    owner.isPatternEditAllowed(),
                    progress);

            NoteGridPart voice = owner.audioEngineRef.getCurrentPattern().voices[index];
            voice.copyFromPart(data.header, index);
            if (owner.isPatternEditAllowed()) {
                // Copies each sub-voice's preset by position, so data.header.voices must be at
                // least as long as voice.voices.
                for (int i = 0; i < voice.voices.length; i++) {
                    voice.voices[i]
                            .copyPresetFrom(data.header.voices[i], i,
                                    index);
                }
            }
            if (owner.isSampleModeFull()) {
                AudioSourceGroup kit = owner.audioEngineRef
                        .getCurrentPattern();
                kit.control
                        .backupAndCopyFrom(data.meta);
                kit.master.copyPresetFrom(data.info);
                // The extras and slots loops are bounded by the loaded data, so the kit's
                // extraModulators and modulators arrays must be at least that long. Here -1 is
                // passed where the voice copy above passes index.
                for (int i = 0; i < data.extras.length; i++) {
                    kit.extraModulators[i]
                            .copyPresetFrom(data.extras[i], i, -1);
                }
                for (int i = 0; i < data.slots.length; i++)  {
                    kit.modulators[i]
                            .copyPresetFrom(data.slots[i], i, -1);
                }
            }

            if (owner.audioEngineRef.selectedIndex != -1) {
                owner.audioEngineRef.refreshAll2();
            }
            owner.audioEngineRef.refreshControls();
            owner.audioEngineRef.refreshStrips();
            owner.audioEngineRef.refreshEnvelopeView();
            owner.audioEngineRef.refreshPitchControls();
            owner.audioEngineRef.refreshPitch();
            owner.audioEngineRef.refreshSidePanelValue();
            owner.audioEngineRef.refreshSidePanelLevel();
            owner.audioEngineRef.refreshModRowsFromEngine();
            owner.audioEngineRef.refreshModRows();
            owner.audioEngineRef.updateEditorDisplay();
            owner.audioEngineRef.refreshChannelStates();
            owner.audioEngineRef.refreshChannelLevels();
            owner.audioEngineRef.refreshLfoPanel();
            owner.audioEngineRef.refreshLfoToggles();
            owner.audioEngineRef.refreshAllFromState();
            owner.audioEngineRef.refreshBand(true, 1);
            owner.audioEngineRef.refreshGroupValues(1);
            owner.audioEngineRef.refreshRowValues(1);

            // The loaded header's pools are cleared only after every copy and refresh has used the
            // data.
            data.header.clearAllPools();
            // the screen that asked for the load goes on
            owner.runCallback();
        }
        catch (RuntimeException e) {
            // The message keeps the default what of 0 and carries the exception in obj, which
            // PresetLoadErrorHandler casts back.
            Message msg = new Message();
            msg.obj = e;
            handler.sendMessage(msg);
        }
        finally {
            // Always runs once the lock is taken, so the bar is hidden and the audio lock released
            // even after an error.
            owner.progressBar.dismiss();
            GstomperDialogs.releaseAudioLock();
        }

        // This block also runs after an error: playback starts unless restore was requested, and
        // mDeferred forces a start.
        if (!restore || owner.mDeferred) {
            owner.startPlayback(index);
            owner.audioEngineRef.refreshAllPanels();
        }
    }
}
