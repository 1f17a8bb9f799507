/*
 * On each tick, resets the panel's last slot to -1 and sets its session patch to null.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ResetSelectionCallback implements TickListener {
	
	final ModulationPanel owner;

	ResetSelectionCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		owner.lastSlot = -1;
		owner.sessionPatch = null;
	}
}
