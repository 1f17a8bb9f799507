/*
 * Packages a progress update as a Runnable that passes its stored values to the bar's
 * refreshProgress when run.
 */
package com.jalvilix.android.common.seekbar;

class ProgressUpdateTask implements Runnable {

    final CustomProgressBar bar;
    /**
     * These fields are not final, so a holder can overwrite them before run.
     */
    int progress;
    int secondaryProgress;
    boolean fromUser;

    ProgressUpdateTask(CustomProgressBar bar, int progress, int secondaryProgress, boolean fromUser) {
       this.bar               = bar;
       this.progress          = progress;
       this.secondaryProgress = secondaryProgress;
       this.fromUser          = fromUser;
    }

    @Override
    public void run() {
       this.bar.refreshProgress(progress, secondaryProgress, fromUser);
    }

}
