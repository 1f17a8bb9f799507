/*
 * Recording watchdog tick: posts one stop request to the UI handler for the first problem found,
 * checking in order a missing capture sample, missing external storage, long silence and shrinking
 * free space.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.timing.TickListener;

class RecordStatusCallback implements TickListener
{
	final GstomperDialogs activity;

	RecordStatusCallback(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onTick()
	{
		final ExportSettings sample = activity.audioEngineRef.getCaptureSample();
		if (sample == null)
		{
			activity.handler.post(new ShowSampleErrorRunnable(this));
			return;
		}

		final int limit = 15;
		final boolean externalStorageAvailable = activity.audioEngineRef.isExternalStorageAvailable();
		if (!externalStorageAvailable)
		{
			activity.handler.post(new ShowSampleWarningRunnable(this));
			return;
		}

		// Silent bytes over bytes per second gives whole silent seconds; 1,500,000 bytes at 88,200
		// per second is 17, above 15.
		if ((AudioSession.engine.writer.getSilentBytes() / sample.bytesPerSecond()) > limit)
		{
			activity.handler.post(new ShowSampleLevelRunnable(this));
			return;
		}

		try
		{
			int requiredSizeMb = sample.samplesPerChannel;
			int freeSizeMb = ExternalStorage.getFreeSpaceMb();

			// Example: 900 MB free at start gives 300, so a stop is posted once free space falls
			// below 600 MB.
			final int optimalFreeSpaceMb = requiredSizeMb / 3;

			// stop once free space has shrunk by more than a third since capture start
			if (requiredSizeMb - freeSizeMb > optimalFreeSpaceMb)
			{
				activity.handler.post(new ShowSampleNoiseRunnable(this));
				return;
			}
		}
		catch (Exception ex)
		{
		}
	}
}
