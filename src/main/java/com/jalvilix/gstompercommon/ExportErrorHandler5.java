/*
 * Handler for export messages about a named item: code 0 shows an error dialog built from the
 * exception in msg.obj, code 1 dismisses the owner's progress bar, and other codes are ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class ExportErrorHandler5 extends Handler {
	
	final StompHost owner;
	final String name;
	
	ExportErrorHandler5(StompHost owner, String name) {
		this.owner = owner;
		this.name = name;
	}
	
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			BaseScreen.buildErrorDialog(owner.activity, "Unable to export "+name+"'!", (RuntimeException)msg.obj).show();
			break;
		case 1:
			owner.progressBar.dismiss();
			break;
		}
	}

}
