package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards save progress to the owner's progress bar.
 */
class SaveProgressListener4 implements ProgressListener {
    final PatternSaveTask task;
    
    SaveProgressListener4(
        PatternSaveTask task) {
        super();
        this.task = task;
    }

    public void onStart() {
        task.owner.progressBar.showProgress(1);
    }

    public void onProgress(int progress) {
        task.owner.progressBar.setProgress(progress);
    }
}
