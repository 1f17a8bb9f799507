/*
 * Tick callback with no state of its own, bound to one ModulationPanel for its whole life.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class MeterTickListener implements TickListener {

	final ModulationPanel owner;

	MeterTickListener(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		// Each poll pushes the current audio levels to the visible meters.
		owner.recomputeSwing();
	}
}
