/*
 * Clears the screen's settingsDialog field when the dialog is dismissed, so the screen stops
 * holding a closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener8 implements DialogInterface.OnDismissListener {

	final BaseScreen page;
	
	DialogDismissListener8(BaseScreen page) {
		this.page = page;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		page.settingsDialog = null;
	}
}
