package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * This class represents the progress listener used for updating the progress bar
 */
class SoundSetSaveProgressListener implements ProgressListener {

	// member data
	final SoundSetSaveTask task;

    /**
     * This constructor allocates a new {@link SoundSetSaveProgressListener} and sets all its members
     * @param task a reference to the enclosing task
     */
	SoundSetSaveProgressListener(SoundSetSaveTask task) {
		super();
		this.task = task;
	}

    /**
     * This method forwards a single progress step to the progress bar
     */
    @Override
    public void advance() {
        // This runs on the save thread, so the progress bar calls must accept callers that are not
        // on the UI thread.
        task.editor.progressBar.advanceProgress(1);
    }

    /**
     * This method forwards the progress report to the progress bar
     * @param totalProgress the amount of progress
     */
    @Override
    public void setTotal(int totalProgress) {
        task.editor.progressBar.reportProgress(totalProgress);
    }
}
