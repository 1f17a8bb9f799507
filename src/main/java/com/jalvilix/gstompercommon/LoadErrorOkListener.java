/*
 * OK-button listener for the rescued-file message built by PatternSetLoadHandler; its click
 * handler performs no action of its own.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class LoadErrorOkListener implements DialogInterface.OnClickListener {

	final PatternSetLoadHandler parent;

	LoadErrorOkListener(PatternSetLoadHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
