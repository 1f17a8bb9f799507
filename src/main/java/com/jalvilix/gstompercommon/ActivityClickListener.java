/*
 * Click listener that forwards every click to the dialogs object, opening its load sample menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActivityClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	ActivityClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		activity.showLoadSampleMenu();
	}
}
