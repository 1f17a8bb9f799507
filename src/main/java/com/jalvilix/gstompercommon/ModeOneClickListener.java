/*
 * Button handler that sets pattern state 1 for the engine's current pattern index, with both
 * boolean flags false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ModeOneClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ModeOneClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setPatternState(1, false, owner.audioEngineRef.getPatternIndexValue(), false);
	}
}
