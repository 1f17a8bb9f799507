package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * This class represents the progress listener used for updating the progress bar
 */
class SampleLoadProgressListener2 implements ProgressListener {
	
	// member data
	final SampleLoadFileListener task;

    /**
     * This constructor allocates the new {@link SampleLoadProgressListener2} and sets all its parameters
     * @param task the listener that started loading
     */
	SampleLoadProgressListener2(SampleLoadFileListener task) {
		super();
		this.task = task;
	}

    /**
     * This method forwards a single progress step to the progress bar
     */
    @Override
    public void advance() {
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
