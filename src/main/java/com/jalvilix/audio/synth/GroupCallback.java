/*
 * Action callback that passes the enable value fixed at construction, with true, to the panel's
 * setSoloState.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.core.ActionCallback;

class GroupCallback implements ActionCallback {
	
	final ModulationPanel owner;
	final boolean enable;

	GroupCallback(ModulationPanel owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public void onAction() {
		owner.setSoloState(enable, true);
	}
}
