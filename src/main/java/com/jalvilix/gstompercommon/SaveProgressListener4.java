/*
 * Forwards progress from a pattern save to the owner's progress bar: each advance adds one step,
 * and setTotal passes its value to reportProgress.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SaveProgressListener4 implements ProgressListener {
    final PatternSaveTask task;
    
    SaveProgressListener4(
        PatternSaveTask task) {
        super();
        this.task = task;
    }

    public void advance() {
        task.owner.progressBar.advanceProgress(1);
    }

    public void setTotal(int progress) {
        task.owner.progressBar.reportProgress(progress);
    }
}
