/*
 * Click listener that asks the dialogs object to show the mix menu, passing true.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener
{
	final GstomperDialogs activity;

	ToggleClickListener2(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onClick(View view)
	{
		activity.showMixMenu(true);
	}
}
