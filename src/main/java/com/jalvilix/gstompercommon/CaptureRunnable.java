/*
 * Task that starts microphone capture with the given export settings, marks the engine changed and
 * starts the sample timer with the activity's timer listener; any exception goes to the handler as
 * message 0.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

class CaptureRunnable implements Runnable
{
	final GstomperDialogs activity;
	final ExportSettings sample;
	final Handler handler;

	CaptureRunnable(GstomperDialogs a, ExportSettings s, Handler h)
	{
		activity = a;
		sample = s;
		handler = h;
	}

	@Override
	public void run()
	{
		try
		{
			// Stores the free space in MB at capture start; RecordStatusCallback later measures
			// shrinkage against this baseline.
			sample.samplesPerChannel = ExternalStorage.getFreeSpaceMb();

			activity.audioEngineRef.startCapture(sample);
			activity.audioEngineRef.markChanged();
			activity.startSampleTimer(activity.mTimerListener);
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
			new Ticker(50, new CaptureDelayCallback(this));
		}
	}
}
