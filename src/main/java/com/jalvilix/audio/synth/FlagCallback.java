/*
 * Action callback that passes the enable value fixed at construction, with true, to the panel's
 * setMuteState.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.core.ActionCallback;

class FlagCallback implements ActionCallback {
	
	final ModulationPanel owner;
	final boolean enable;

	FlagCallback(ModulationPanel owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public void onAction() {
		owner.setMuteState(enable, true);
	}
}
