/*
 * Adapts the row taps of a dialog list to an array of view click listeners, indexed by the row's
 * position.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.view.View;

/**
 * Row tap of a menu list: runs the click listener of that row, as a button of the menu would.
 */
class MenuEntryListener implements DialogInterface.OnClickListener
{
	final View.OnClickListener[] actions;

	MenuEntryListener(View.OnClickListener[] actions)
	{
		this.actions = actions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Taps outside the array, such as negative button codes, and rows without a listener are
		// ignored; the listener receives a null view.
		if (which >= 0 && which < actions.length && actions[which] != null)
		{
			actions[which].onClick(null);
		}
	}
}
