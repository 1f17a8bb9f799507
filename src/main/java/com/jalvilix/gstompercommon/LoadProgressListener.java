package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class LoadProgressListener implements ProgressListener {
    final LoadSampleAction owner;

    LoadProgressListener(LoadSampleAction owner) {
        this.owner = owner;
    }

    /**
     * Called from the loader thread; advances the progress bar by one step.
     */
    public void advance() {
        this.owner.editor.progressBar.advanceProgress(1);
    }

    public void setTotal(int progress) {
        this.owner.editor.progressBar.reportProgress(progress);
    }
}
