/*
 * Calls the panel's updateTransport each time it is run.
 */
package com.jalvilix.audio.synth;

class RefreshRunnable2 implements Runnable {
	
	final ModulationPanel owner;

	RefreshRunnable2(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateTransport();
	}
}
