/*
 * Handler that shows an error dialog naming the pattern set for every message it receives, using
 * the exception carried in msg.obj; the message code is not checked.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class PatternSetSaveHandler extends Handler {

	final GstomperDialogs owner;
	final String setName;

	PatternSetSaveHandler(GstomperDialogs owner, String setName) {
		this.owner = owner;
		this.setName = setName;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseScreen.buildErrorDialog(owner.activity2, "Unable to save PatternSet '" +
				setName + "'!", (RuntimeException) msg.obj).show();
	}
}
