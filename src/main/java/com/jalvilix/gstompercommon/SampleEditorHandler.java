/*
 * Handler for capture start failures: message 0 shows an error dialog with the exception, stops
 * the sample timer and marks the engine changed.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class SampleEditorHandler extends Handler
{
	final GstomperDialogs activity;

	SampleEditorHandler(GstomperDialogs a)
	{
		super();
		activity = a;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				String msgText = "Unable to capture Sample from Mic!";
				BaseScreen.buildErrorDialog(activity.activity2, msgText, (RuntimeException)msg.obj).show();
				activity.stopSampleTimer();
				activity.audioEngineRef.markChanged();
				break;
		}
	}
}
