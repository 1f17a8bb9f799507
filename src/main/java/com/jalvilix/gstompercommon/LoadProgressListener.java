package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class LoadProgressListener implements ProgressListener {
    final LoadSampleAction owner;

    LoadProgressListener(LoadSampleAction owner) {
        this.owner = owner;
    }

    /**
     * Called from the loader thread; sets the progress bar to stage 1.
     */
    public void onStart() {
        this.owner.editor.progressBar.setStage(1);
    }

    public void onProgress(int progress) {
        this.owner.editor.progressBar.setProgress(progress);
    }
}
