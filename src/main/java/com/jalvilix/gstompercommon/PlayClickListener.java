/*
 * Button handler that applies the owner's current mode index to the engine's current pattern
 * index. It passes false, then the negation of DeviceCapabilities.isStateReady as the last flag.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	PlayClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setPatternState(owner.getModeIndex(), false, owner.audioEngineRef.getPatternIndexValue(),
				!DeviceCapabilities.isStateReady());
	}
}
