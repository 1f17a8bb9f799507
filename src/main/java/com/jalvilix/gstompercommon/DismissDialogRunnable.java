/*
 * Runnable that dismisses the dialog it was constructed with, on whichever thread runs it.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;

class DismissDialogRunnable implements Runnable {

	final GstomperDialogs owner;
	final Dialog dialog;

	DismissDialogRunnable(GstomperDialogs owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
