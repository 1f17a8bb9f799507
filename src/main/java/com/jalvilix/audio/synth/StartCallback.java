/*
 * On each tick, refreshes all panels with true and, unless the panel is in dual mode, updates its
 * voices.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class StartCallback implements TickListener {

	final ModulationPanel owner;

	StartCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		owner.refreshAllPanels(true);
		if (!owner.dualMode) {
			owner.updateVoices();
		}
	}
}
