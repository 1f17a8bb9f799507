/*
 * On each tick, turns the panel's sustain off and sets its last patch reference to null.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ClearSecondCallback implements TickListener {

	final ModulationPanel owner;

	ClearSecondCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		owner.setSustainActive(false);
		owner.lastPatch = null;
	}
}
