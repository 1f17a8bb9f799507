/*
 * Waits 600 ms, then every 200 ms copies the engine's positionIndex to the progress bar for as
 * long as the dialogs' mWorking flag is set; ExportResultHandler clears that flag on completion.
 */
package com.jalvilix.gstompercommon;

class PositionPollerRunnable implements Runnable
{
    final GstomperDialogs dialogs;

    PositionPollerRunnable(GstomperDialogs dialogs)
    {
        this.dialogs = dialogs;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(600);
        }
        catch (final InterruptedException e)
        {

        }

        while (dialogs.mWorking)
        {
            final int position = dialogs.audioEngineRef.positionIndex;

            dialogs.progressBar.updateProgress(position);

            // An interrupt only cuts a sleep short; the loop still runs until mWorking is false.
            try
            {
                Thread.sleep(200);
            }
            catch (final InterruptedException e)
            {

            }
        }
    }
}
