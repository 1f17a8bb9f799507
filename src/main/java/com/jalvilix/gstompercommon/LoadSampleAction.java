/*
 * Starts loading the file the user picked in the browser. It shows a progress bar, creates the
 * result handler and progress listener, and runs a SampleLoader on a separate thread that writes
 * into the shared SampleHolder.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.VoiceChannel;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class LoadSampleAction implements ItemSelectListener {
    final int slot;
    final SampleHolder pending;
    final GstomperDialogs editor;
    final VoiceChannel settingsTarget;

    LoadSampleAction(GstomperDialogs editor, int slot, SampleHolder pending, VoiceChannel settingsTarget) {
        this.editor = editor;
        this.slot = slot;
        this.pending = pending;
        this.settingsTarget = settingsTarget;
    }

    public void onItemSelected(String path) {
        // The progress bar is shown with a total of 100 before the thread starts, so progress
        // updates always have a bar to update.
        this.editor.progressBar.showProgress(100);
        // The Handler is created on the calling thread and bound to its Looper, so the loader's
        // messages come back to that thread.
        LoadResultHandler resultHandler = new LoadResultHandler(this, path);
        LoadProgressListener progressListener = new LoadProgressListener(this);
        Thread loaderThread = new Thread(new SampleLoader(this, path, progressListener, resultHandler));
        // Priority 3 is below Thread.NORM_PRIORITY (5), which lets the load yield to other work.
        loaderThread.setPriority(3);
        loaderThread.start();
    }
}
