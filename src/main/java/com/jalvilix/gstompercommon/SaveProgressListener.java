/*
 * Forwards save progress to the editor's progress bar: setTotal passes its value to
 * reportProgress, and each advance call goes to advanceProgress.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SaveProgressListener implements ProgressListener
{
    final SavePresetTask task;

    SaveProgressListener(SavePresetTask t)
    {
        task = t;
    }

    @Override
    public void advance()
    {
        // Each step advances the progress by 1.
        task.editor.progressBar.advanceProgress(1);
    }

    @Override
    public void setTotal(int percentage)
    {
        task.editor.progressBar.reportProgress(percentage);
    }
}
