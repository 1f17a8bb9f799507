package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Passes the load progress on to the shared progress bar.
 */
class SoundSetLoadProgressListener implements ProgressListener
{
    final SoundSetLoadRunnable runnable;

    SoundSetLoadProgressListener(SoundSetLoadRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onStart()
    {
        // The bar always starts with a total of 1.
        runnable.dialogs.progressBar.begin(1);
    }

    @Override
    public void onProgress(int amount)
    {
        runnable.dialogs.progressBar.setProgress(amount);
    }
}
