/*
 * Cancel listener that clears pending state on the owner's audio engine whenever its dialog is
 * cancelled.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	final GstomperDialogs owner;

	DialogCancelListener2(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.audioEngineRef.clearPending();
	}
}
