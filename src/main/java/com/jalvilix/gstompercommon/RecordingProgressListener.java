/*
 * Forwards progress from the audio engine to the host's progress bar while a recording is saved.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class RecordingProgressListener implements ProgressListener {
    final RecordingStartTask task;

    RecordingProgressListener(RecordingStartTask task) {
        this.task = task;
    }

    @Override
    public void advance() {
        // One more step of the recording is done.
        task.owner.progressBar.advanceProgress(1);
    }

    @Override
    public void setTotal(int count) {
        // The count is passed straight to reportProgress; it is not added to any earlier value.
        task.owner.progressBar.reportProgress(count);
    }
}
