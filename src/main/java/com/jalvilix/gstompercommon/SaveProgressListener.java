package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards save progress to the editor's progress bar.
 */
class SaveProgressListener implements ProgressListener
{
    final SavePresetTask task;

    SaveProgressListener(SavePresetTask t)
    {
        task = t;
    }

    @Override
    public void onStart()
    {
        // Progress is started with the value 1.
        task.editor.progressBar.startProgress(1);
    }

    @Override
    public void onProgress(int percentage)
    {
        task.editor.progressBar.setProgress(percentage);
    }
}
