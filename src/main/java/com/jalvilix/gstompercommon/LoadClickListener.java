/*
 * On click, applies the editor's selected index and pending mode to the dialogs object as the
 * pattern index, passing false as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class LoadClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;
	final SampleEditor controller;

	LoadClickListener(GstomperDialogs a, SampleEditor displayController)
	{
		activity = a;
		controller = displayController;
	}

	@Override
	public void onClick(View v)
	{
		final int pos = controller.selectedIndex;
		int set = controller.pendingMode;
		activity.setPatternIndex(pos, set, false);
	}
}
