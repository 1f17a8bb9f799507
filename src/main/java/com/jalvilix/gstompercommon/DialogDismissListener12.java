/*
 * Clears the owner's dialog field when that dialog closes, so showOptionsDialog can open another.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener12 implements DialogInterface.OnDismissListener {
	
	DialogDismissListener12(TempoScreenBase s) {
		owner = s;
	}
	
	final TempoScreenBase owner;
				
	@Override
	public void onDismiss(DialogInterface d) {
		owner.dialog = null;
	}
}
