/*
 * Handles the outcome messages of a capture cancel on the handler's own thread: code 0 reports
 * that cancelling failed and releases the engine, and code 1 finishes the cleanup.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class CancelHandler extends Handler
{
	final GstomperDialogs activity;
	final int mode;

	CancelHandler(GstomperDialogs a, int mode)
	{
		super();
		activity = a;
		this.mode = mode;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				activity.stopSampleTimer();
				activity.releaseSampleEngine();
				activity.audioEngineRef.markChanged();
				activity.activity2.onSettingChanged("Unable to cancel sample capturing(2)", false);
				break;
			case 1:
				// Only mode 4 logs an event here; every mode then releases the sample engine.
				switch (mode)
				{
					case 4:
						activity.activity2.onEventLogged("Sample Editor", "MC CANCEL Sample Recording");
						break;
					default:
						break;
				}

				activity.releaseSampleEngine();
				break;
		}
	}
}
