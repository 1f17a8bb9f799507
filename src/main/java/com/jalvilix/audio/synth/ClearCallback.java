/*
 * On each tick, turns the panel's hold off and sets its current patch to null.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ClearCallback implements TickListener {

	final ModulationPanel owner;

	ClearCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		owner.setHoldActive(false);
		owner.currentPatch = null;
	}
}
