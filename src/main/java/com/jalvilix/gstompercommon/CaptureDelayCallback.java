/*
 * Tick callback that, when fired, sends message code 1 to the capture task's handler.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class CaptureDelayCallback implements TickListener
{
	final CaptureRunnable task;

	CaptureDelayCallback(CaptureRunnable t)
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
