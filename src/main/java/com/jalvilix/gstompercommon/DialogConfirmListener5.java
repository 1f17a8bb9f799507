/*
 * Dialog button handler that opens the owner's pattern set save view by calling showPatternSetSave
 * with true.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogConfirmListener5 implements DialogInterface.OnClickListener {

	final GstomperDialogs owner;

	DialogConfirmListener5(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showPatternSetSave(true);
	}
}
