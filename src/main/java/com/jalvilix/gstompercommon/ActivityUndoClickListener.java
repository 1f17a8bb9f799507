/*
 * Click listener that forwards every click to the dialogs object to show its process menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActivityUndoClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	ActivityUndoClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		activity.showProcessMenu();
	}
}
