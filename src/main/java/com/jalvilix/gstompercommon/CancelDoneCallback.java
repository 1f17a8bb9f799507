/*
 * Tick callback that, when fired, sends message code 1 to the cancel task's handler to finish the
 * cancellation.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class CancelDoneCallback implements TickListener
{
	final CancelRunnable task;

	CancelDoneCallback(CancelRunnable t)
	{
		task = t;
	}

	@Override
	public void onTick()
	{
		Message m = new Message();
		m.what = 1;
		task.handler.sendMessage(m);
	}
}
