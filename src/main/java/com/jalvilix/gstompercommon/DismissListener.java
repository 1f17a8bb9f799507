/*
 * Clears the host's exportTypeDialog reference whenever the dialog it listens to is dismissed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final StompHost host;
	DismissListener(StompHost host) {
		this.host=host;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		host.exportTypeDialog=null;
	}
}
