/*
 * Action callback that disarms the panel's action bar with setArmed(false), and skips that step
 * while the bar field is null.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.core.ActionCallback;
import com.jalvilix.audio.ui.panel.TrackStripHolder;

class ReleaseCallback implements ActionCallback {
	
	final ModulationPanel owner;

	ReleaseCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		TrackStripHolder actionBar = owner.actionBar;
		if (actionBar != null) {
			actionBar.setArmed(false);
		}
	}
}
