/*
 * Click listener that forwards every click to the dialogs object, opening its sample edit menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActivityActionClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	ActivityActionClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		activity.showSampleEditMenu();
	}
}
