/*
 * Background task that stops the sample timer and cancels audio capture, reporting any exception
 * to the handler as message 0.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.timing.Ticker;

class CancelRunnable implements Runnable
{
	final GstomperDialogs activity;
	final Handler handler;

	CancelRunnable(GstomperDialogs a, Handler h)
	{
		activity = a;
		handler = h;
	}

	@Override
	public void run()
	{
		try
		{
			activity.stopSampleTimer();
			activity.audioEngineRef.cancelCapture();
			activity.audioEngineRef.markChanged();
		}
		catch (Exception ex)
		{
			Message m = new Message();
			m.what = 0;
			m.obj = ex;
			handler.sendMessage(m);
		}
		finally
		{
			// Runs on success and failure alike, so the tick callback still sends message 1 to the
			// handler after a failure.
			new Ticker(500, new CancelDoneCallback(this));
		}
	}
}
