package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * Called when the user picks a file path. The path is split into a base name, stored as label, and
 * a parent directory, stored as folder. The dialogs are closed before the export starts.
 */
class ExportFileChosenListener implements ItemSelectListener
{
    final GstomperDialogs dialogs;
    final ExportSettings settings;
    final boolean combined;
    final int[] trackIndices;
    final int[] voiceIndices;
    final boolean checkedState;
    final int count;

    ExportFileChosenListener(GstomperDialogs dialogs, ExportSettings settings, boolean combined, int[] trackIndices, int[] voiceIndices, boolean checkedState, int count)
    {
        this.dialogs = dialogs;
        this.settings = settings;
        this.combined = combined;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
        this.checkedState = checkedState;
        this.count = count;
    }

    @Override
    public void onItemSelected(String item)
    {
        dialogs.closeAllDialogs();

        settings.label = SoundFolders.getBaseName(item);
        settings.folder = SoundFolders.getParentPath(item);

        // The fixed -1 and 0 values are passed between the selection flags and count.
        dialogs.startSampleExport(settings, combined, trackIndices, voiceIndices, -1, checkedState, 0, count);
    }
}
