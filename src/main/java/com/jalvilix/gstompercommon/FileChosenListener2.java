/*
 * Handles the path picked for a loop and pattern export. After the file browser returns a path it
 * calls closeAllDialogs, writes the path's base name and parent folder into the shared
 * ExportSettings, and starts runMidiExportThread with the loops and patterns given at
 * construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileChosenListener2 implements ItemSelectListener {
    final StompHost host;
    final ExportSettings sample;
    final boolean isAudio;
    final int loops[];
    final int patterns[];
    FileChosenListener2(StompHost host,
                        ExportSettings sample,
                        boolean isAudio,
                        int loops[],
                        int patterns[]) {
        this.host=host;
        this.sample=sample;
        this.isAudio=isAudio;
        this.loops=loops;
        this.patterns=patterns;
    }
    @Override
    public void onItemSelected(String path) {
        host.closeAllDialogs();
        // label gets the base name and folder the parent folder of the picked path.
        sample.label=SoundFolders.getBaseName(path);
        sample.folder=SoundFolders.getParentPath(path);
        // The label and folder are written before the thread starts, on the same settings object
        // the thread receives.
        host.runMidiExportThread(sample,isAudio,loops,patterns);
    }
}
