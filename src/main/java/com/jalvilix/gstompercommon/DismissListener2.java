/*
 * Clears the dialogs object's load menu dialog reference when the dialog closes, so the field no
 * longer points at a closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnDismissListener
{
	final GstomperDialogs activity;

	DismissListener2(GstomperDialogs a)
	{
		activity = a;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		activity.mLoadMenuDialog = null;
	}
}
