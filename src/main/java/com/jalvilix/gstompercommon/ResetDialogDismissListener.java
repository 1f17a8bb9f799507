/*
 * Dismiss listener that drops the owner's mPatternSetDialog reference and sets mSelectedPattern
 * back to -1 when the dialog closes.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ResetDialogDismissListener implements DialogInterface.OnDismissListener {

	final GstomperDialogs owner;

	ResetDialogDismissListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.mPatternSetDialog = null;
		owner.mSelectedPattern = -1;
	}
}
