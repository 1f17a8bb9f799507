/*
 * Handles export results on the handler's thread. Code 0 carries the exception and shows an error
 * dialog naming the selection; code 1 ends the working state, closes the progress bar and, when
 * sounds were requested, starts the sound export with the same label, folder, indices, format
 * index and step count. Any other code is ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;

class ExportResultHandler extends Handler
{
    final GstomperDialogs dialogs;
    final boolean exportSounds;
    final ExportSettings settings;
    final boolean combined;
    final int[] trackIndices;
    final int[] voiceIndices;
    final int formatIndex;
    final int stepCount;

    ExportResultHandler(GstomperDialogs dialogs, boolean exportSounds, ExportSettings settings, boolean combined, int[] trackIndices, int[] voiceIndices, int formatIndex, int stepCount)
    {
        this.dialogs = dialogs;
        this.exportSounds = exportSounds;
        this.settings = settings;
        this.combined = combined;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
        this.formatIndex = formatIndex;
        this.stepCount = stepCount;
    }

    @Override
    public void handleMessage(Message msg)
    {
        int type;

        switch (msg.what)
        {
            case 0:
            {
                // The description type is 9 when sounds are exported and 8 otherwise; 9 is also
                // what startSoundExport gets below.
                type = exportSounds ? 9 : 8;

                // The cast expects msg.obj to hold a RuntimeException.
                BaseScreen.buildErrorDialog(dialogs.activity2, "Unable to export " + dialogs.describeSelection(settings.label, type, combined, exportSounds, trackIndices, voiceIndices) + "'!", (RuntimeException)msg.obj).show();
            }
            break;

            case 1:
            {
                // Clearing mWorking ends the PositionPollerRunnable loop, which keeps updating the
                // bar only while this flag is true.
                dialogs.mWorking = false;
                dialogs.progressBar.dismiss();

                if (exportSounds)
                {
                    dialogs.startSoundExport(settings.label, settings.folder, 9, trackIndices, voiceIndices, formatIndex, stepCount);
                }
            }
        }
    }
}
