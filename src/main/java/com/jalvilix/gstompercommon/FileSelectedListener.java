/*
 * Passes the path chosen in the file browser to the host, which loads a pattern file from it.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileSelectedListener implements ItemSelectListener {
    final StompHost owner;

    FileSelectedListener(StompHost owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(String path) {
        // The path is passed on unchanged, with no checks here.
        owner.loadPatternFile(path);
    }
}
