/*
 * Posted after too much silence; stops recording with reason code 3.
 */
package com.jalvilix.gstompercommon;

class ShowSampleLevelRunnable implements Runnable
{
	final RecordStatusCallback owner;

	ShowSampleLevelRunnable(RecordStatusCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.activity.stopSampleRecording(3);
	}
}
