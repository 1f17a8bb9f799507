/*
 * Click listener that forwards every click to the dialogs object to show its sample setup dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActivityRedoClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	ActivityRedoClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		activity.showSampleSetupDialog();
	}
}
