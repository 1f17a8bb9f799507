/*
 * Dismiss listener that sets the owner's mCopyDialog to null, so the owner stops referring to the
 * closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissClearListener implements DialogInterface.OnDismissListener {

	final GstomperDialogs owner;

	DialogDismissClearListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.mCopyDialog = null;
	}
}
