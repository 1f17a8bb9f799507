package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards stop and load progress to the activity's progress bar.
 */
class SampleProgressListener implements ProgressListener
{
	final SaveSampleRunnable owner;

	SampleProgressListener(SaveSampleRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onProgress(int progress)
	{
		owner.activity.progressBar.setProgress(progress);
	}

	@Override
	public void onStart()
	{
		// Starts the bar with argument 1 whenever a stage reports it has started.
		owner.activity.progressBar.start(1);
	}
}
