/*
 * Takes the path chosen in the file browser, stores its base name and file name on the export
 * settings, and starts the export thread.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class SampleFileSelectedListener implements ItemSelectListener {
    final StompHost owner;
    final ExportSettings sample;
    final int slot;
    final boolean extractPitchFromFileName;

    SampleFileSelectedListener(StompHost owner, ExportSettings sample, int slot, boolean extractPitchFromFileName) {
        this.owner = owner;
        this.sample = sample;
        this.slot = slot;
        this.extractPitchFromFileName = extractPitchFromFileName;
    }

    @Override
    public void onItemSelected(String path) {
        // All dialogs are closed first, so the browser is gone before the export starts.
        owner.closeAllDialogs();
        // The settings object is changed in place, so any other holder of it sees the new label
        // and folder.
        sample.label = SoundFolders.getBaseName(path);
        sample.folder = SoundFolders.getFileName(path);
        // The thread starts only after both fields are set, so it reads the new values.
        owner.runExportThread(sample, this.slot, extractPitchFromFileName);
    }
}
