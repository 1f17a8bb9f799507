/*
 * Click listener that asks the dialogs object to show the setup menu, passing true.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class DisableClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	DisableClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View view)
	{
		activity.showSetupMenu(true);
	}
}
