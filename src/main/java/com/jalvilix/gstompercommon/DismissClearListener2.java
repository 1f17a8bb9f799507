/*
 * Clears the dialog reference in AudioFormatDialogBase once that dialog is dismissed, so the owner
 * no longer holds a closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DismissClearListener2 implements DialogInterface.OnDismissListener {
	
	final AudioFormatDialogBase owner;
	
	DismissClearListener2(AudioFormatDialogBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.dialog = null;
	}

}
