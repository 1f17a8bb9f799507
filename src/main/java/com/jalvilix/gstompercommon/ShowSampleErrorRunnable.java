/*
 * Posted when no capture sample exists; stops recording with reason code 99.
 */
package com.jalvilix.gstompercommon;

class ShowSampleErrorRunnable implements Runnable
{
	final RecordStatusCallback owner;

	ShowSampleErrorRunnable(RecordStatusCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.activity.stopSampleRecording(99);
	}
}
