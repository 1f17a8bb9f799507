/*
 * Button handler that sets pattern state 2 for the engine's current pattern index, with both
 * boolean flags false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ModeTwoClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ModeTwoClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setPatternState(2, false, owner.audioEngineRef.getPatternIndexValue(), false);
	}
}
