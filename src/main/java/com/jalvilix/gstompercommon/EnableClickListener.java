/*
 * Click listener that asks the dialogs object to show the sound menu, passing true.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class EnableClickListener implements View.OnClickListener
{
	final GstomperDialogs activity;

	EnableClickListener(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View view)
	{
		activity.showSoundMenu(true);
	}
}
