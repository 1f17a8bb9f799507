/*
 * On click, stops the sample engine and loads the editor's diff-name sample; nothing happens when
 * that name is null.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PlaySecondClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;
	final SampleEditor controller;

	PlaySecondClickListener(GstomperDialogs a, SampleEditor displayController)
	{
		activity = a;
		controller = displayController;
	}

	@Override
	public void onClick(View v)
	{
		final String diffName = controller.getDiffName();
		if (diffName != null)
		{
			// Stopping comes first, so the engine is halted before the named sample is loaded.
			activity.stopSampleEngine();
			activity.loadSampleFromName(diffName, false, false);
		}
	}
}
