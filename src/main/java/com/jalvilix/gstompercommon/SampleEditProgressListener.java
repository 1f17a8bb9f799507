/*
 * Progress callback for SampleEditTask that passes the total, and each advance of one, to the
 * progress bar of the task's owner, which it reaches through the task.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SampleEditProgressListener implements ProgressListener {
    final SampleEditTask task;

    SampleEditProgressListener(SampleEditTask task) {
        this.task = task;
    }

    @Override
    public void setTotal(int total) {
        task.owner.progressBar.reportProgress(total);
    }

    @Override
    public void advance() {
        task.owner.progressBar.advanceProgress(1);
    }
}
