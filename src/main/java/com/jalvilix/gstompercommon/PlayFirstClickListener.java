/*
 * On click, stops the sample engine and loads the editor's relative-name sample; nothing happens
 * when that name is null.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PlayFirstClickListener implements View.OnClickListener
{
	final SampleEditor controller;
	final GstomperDialogs activity;

	PlayFirstClickListener(GstomperDialogs a, SampleEditor displayController)
	{
		activity = a;
		controller = displayController;
	}

	@Override
	public void onClick(View v)
	{
		final String relativeName = controller.getRelativeName();
		if (relativeName != null)
		{
			// Stopping comes first, so the engine is halted before the named sample is loaded.
			activity.stopSampleEngine();
			activity.loadSampleFromName(relativeName, false, false);
		}
	}
}
