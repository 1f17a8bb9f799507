/*
 * Forwards progress from a pattern load to the owner's progress bar: each advance adds one step,
 * and setTotal passes its value to reportProgress.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class LoadProgressListener3 implements ProgressListener {
    final PatternLoadTask task;
    
    LoadProgressListener3(
        PatternLoadTask task) {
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
