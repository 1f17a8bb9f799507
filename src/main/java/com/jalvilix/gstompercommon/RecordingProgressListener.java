package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Mirrors engine progress on the host's progress bar.
 */
class RecordingProgressListener implements ProgressListener {
    final RecordingStartTask task;

    RecordingProgressListener(RecordingStartTask task) {
        this.task = task;
    }

    @Override
    public void onStarted() {
        // Switches the bar to mode 1 when recording starts.
        task.owner.progressBar.setMode(1);
    }

    @Override
    public void onProgress(int count) {
        task.owner.progressBar.setProgress(count);
    }
}
