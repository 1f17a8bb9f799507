/*
 * Runs on the thread whose looper it was bound to, and turns message 0 from the poller into
 * closing its helper's dialog.
 */
package com.jalvilix.android.common.util;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

	final ProgressDialogHelper owner;
	
	DialogHandler(ProgressDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			owner.dismissDialog(false); // no reset here, the static progress state is left as is
			break;
		}
	}
	
}
