/*
 * Tick callback that sends message code 1 to the save task's handler, triggering its completion
 * step.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class SaveDoneCallback implements TickListener
{
	final SaveSampleRunnable owner;

	SaveDoneCallback(SaveSampleRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTick()
	{
		Message m = new Message();
		m.what = 1;
		owner.handler.sendMessage(m);
	}
}
