/*
 * Handler callback that passes each message's what field to the panel's setVoiceGate with false,
 * and always reports the message as handled.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.os.Message;

class MessageHandler implements Handler.Callback {

	final ModulationPanel owner;

	MessageHandler(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {

		int midiInput = msg.what;
		owner.setVoiceGate(midiInput, false);

		return true;
	}
}
