/*
 * When the dialog is dismissed, clears owner.infoDialog so the MixerPage no longer holds a
 * reference to that dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class OwnerDismissListener implements DialogInterface.OnDismissListener {

	final MixerPage owner;

	OwnerDismissListener(MixerPage owner) {this.owner = owner;}
	
	public void onDismiss(DialogInterface dialog) {
		owner.infoDialog = null;
	}

}
