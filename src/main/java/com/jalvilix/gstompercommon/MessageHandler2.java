package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

/**
 * Any message sent to this handler rebuilds the owner's slot buttons; the message content is
 * ignored.
 */
class MessageHandler2 extends Handler {

	final MixerPage owner;

	MessageHandler2(MixerPage owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.buildSlotButtons();
	}
}
