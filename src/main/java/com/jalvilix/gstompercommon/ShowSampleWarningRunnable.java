/*
 * Posted when external storage is unavailable; only stops the sample timer.
 */
package com.jalvilix.gstompercommon;

class ShowSampleWarningRunnable implements Runnable
{
	final RecordStatusCallback owner;

	ShowSampleWarningRunnable(RecordStatusCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.activity.stopSampleTimer();
	}
}
