/*
 * Posted when free space shrank too far; stops recording with reason code 2.
 */
package com.jalvilix.gstompercommon;

class ShowSampleNoiseRunnable implements Runnable
{
	final RecordStatusCallback owner;

	ShowSampleNoiseRunnable(RecordStatusCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.activity.stopSampleRecording(2);
	}
}
