/*
 * Background task that ends a capture and, unless discarding, loads the recorded file back and
 * hands the buffer to the dialogs object. Progress from both stopping and loading goes to the
 * progress bar through one listener. Any exception goes to the handler as message 0, and the
 * finally block arranges message 1 through a Ticker.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleLoader;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.util.ProgressListener;
import com.jalvilix.timing.Ticker;

class SaveSampleRunnable implements Runnable
{
	final GstomperDialogs activity;
	final boolean discard;
	final ExportSettings sample;
	final Handler handler;

	SaveSampleRunnable(GstomperDialogs a, boolean discard, ExportSettings s, Handler h)
	{
		activity = a;
		this.discard = discard;
		sample = s;
		handler = h;
	}

	@Override
	public void run()
	{
		try
		{
			ProgressListener progressListener = new SampleProgressListener(this);

			activity.stopSampleTimer();
			activity.audioEngineRef.stopCapture(progressListener);
			activity.audioEngineRef.markChanged();

			// With discard set, capture is still stopped but nothing is loaded or passed on.
			if (!discard)
			{
				// Rebuilds the file path from folder, label and the extension returned for 8.
				final SampleInfo sampleInfo = SampleLookup.createSampleFromPath(SoundFolders.joinPath(this.sample.folder, this.sample.label) + SoundFolders.getFileExtension(8));
				SampleBuffer2 sampleField = SampleLoader.loadSample(sampleInfo, progressListener);
				activity.notifySampleChanged(sampleField, sampleInfo, true);
			}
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
			new Ticker(500, new SaveDoneCallback(this));
		}
	}
}
