package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class PatchChangedTask implements TickListener {

	final ModulationPanel owner;

	PatchChangedTask(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		// Redraws all pattern cells once the timer started by startRefreshTimer runs out.
		owner.refreshAllCells();
		owner.fallbackPatch = null;
	}
}
