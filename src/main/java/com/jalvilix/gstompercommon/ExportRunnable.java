package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

/**
 * Renders the export while BaseScreen.enabled is set. The handler receives what 0 on failure and, in
 * every case, a delayed what 1.
 */
class ExportRunnable implements Runnable
{
    final GstomperDialogs dialogs;
    final ExportSettings settings;
    final boolean combined;
    final boolean keepFiles;
    final int[] trackIndices;
    final int[] voiceIndices;
    final boolean checkedState;
    final int stepCount;
    final Handler handler;

    ExportRunnable(GstomperDialogs dialogs, ExportSettings settings, boolean combined, boolean keepFiles, int[] trackIndices, int[] voiceIndices, boolean checkedState, int stepCount, Handler handler)
    {
        this.dialogs = dialogs;
        this.settings = settings;
        this.combined = combined;
        this.keepFiles = keepFiles;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
        this.checkedState = checkedState;
        this.stepCount = stepCount;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        try
        {
            BaseScreen.enabled = true;

            dialogs.audioEngineRef.renderExport(settings, combined, keepFiles, trackIndices, voiceIndices, checkedState, stepCount);

            // If renderExport throws, this line is skipped and the flag remains true.
            BaseScreen.enabled = false;

            // The sound files are deleted only after a successful render; when rendering fails,
            // the files are left in place.
            if (!keepFiles)
            {
                dialogs.deleteSoundFiles(settings.label, settings.folder, combined, trackIndices, voiceIndices);
            }
        }
        catch (Exception ex)
        {
            final Message msg = new Message();

            msg.what = 0;
            msg.obj = ex;

            handler.sendMessage(msg);
        }
        finally
        {
            // Reports completion to the handler after a 600 ms delay.
            new Ticker(600, new ExportDoneCallback4(this));
        }
    }
}
