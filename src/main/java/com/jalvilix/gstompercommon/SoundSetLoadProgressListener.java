/*
 * Forwards load progress to the dialogs' progress bar, reached through the runnable: setTotal
 * hands the amount to reportProgress and each advance adds one.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SoundSetLoadProgressListener implements ProgressListener
{
    final SoundSetLoadRunnable runnable;

    SoundSetLoadProgressListener(SoundSetLoadRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void advance()
    {
        // Each step advances the bar by 1.
        runnable.dialogs.progressBar.advanceProgress(1);
    }

    @Override
    public void setTotal(int amount)
    {
        runnable.dialogs.progressBar.reportProgress(amount);
    }
}
