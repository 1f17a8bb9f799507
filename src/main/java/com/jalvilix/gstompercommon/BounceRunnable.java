/*
 * Runs on the worker thread that GstomperDialogs.startBounce starts. It renders the chosen tracks
 * and voices from position 0, then runs the given SoundSetLoader on the same thread. A
 * RuntimeException from the render goes to the loader's handler instead, and the loader is then
 * not run.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine2.StepSequencer;

import android.os.Message;

/**
 * The worker of a multi-track bounce: renders the chosen tracks and synths of the pattern (one of
 * them into its own file, several together into the file named by the selection), then hands
 * the file to the loader that puts it onto the target track.
 */
class BounceRunnable implements Runnable
{
	final GstomperDialogs owner;
	final ExportSettings settings;
	final int[] tracks;
	final int[] voices;
	final boolean single;
	final SoundSetLoader loader;

	BounceRunnable(GstomperDialogs owner, ExportSettings settings, int[] tracks, int[] voices, boolean single, SoundSetLoader loader)
	{
		this.owner = owner;
		this.settings = settings;
		this.tracks = tracks;
		this.voices = voices;
		this.single = single;
		this.loader = loader;
	}

	@Override
	public void run()
	{
		try
		{
			if (!single)
			{
				// Changes the shared settings object in place; startBounce built the loader's path
				// prefix from the label before this append.
				settings.label = settings.label + StepSequencer.getSelectionLabel(tracks, voices);
			}
			owner.audioEngineRef.seekTo(0);
			owner.audioEngineRef.renderExport(settings, !single, false, tracks, voices, false, 1);
		}
		catch (RuntimeException e)
		{
			// Nothing above this thread catches the exception, so it goes to the loader's handler
			// as message 0 with the exception as its object, and message 1 follows.
			Message failed = new Message();
			failed.what = 0;
			failed.obj = e;
			loader.handler.sendMessage(failed);
			Message done = new Message();
			done.what = 1;
			loader.handler.sendMessage(done);
			// Returning here skips the loader, so nothing is put onto the target track after a
			// failed render.
			return;
		}
		loader.run();
	}
}
