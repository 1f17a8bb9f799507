/*
 * Clears the page's selectionDialog reference when the dialog it is attached to is dismissed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ClearDismissListener implements DialogInterface.OnDismissListener {
	ClearDismissListener(final SynthPageBase synthPage) {
		page = synthPage;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		page.selectionDialog = null;
	}
	
	final SynthPageBase page;
}
