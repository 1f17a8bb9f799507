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
	public void setTotal(int progress)
	{
		owner.activity.progressBar.reportProgress(progress);
	}

	@Override
	public void advance()
	{
		// Advances the bar by one whenever a stage reports it has started.
		owner.activity.progressBar.advanceProgress(1);
	}
}
