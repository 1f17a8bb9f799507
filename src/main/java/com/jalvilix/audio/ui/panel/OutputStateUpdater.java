/*
 * Posted by TogglePanel.setFirstFlag; redraws both step buttons from the current firstFlag and
 * secondFlag, exactly as OutputStateAltUpdater does.
 */
package com.jalvilix.audio.ui.panel;

class OutputStateUpdater implements Runnable {
	final TogglePanel owner;

	OutputStateUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateStepButtons(owner.firstFlag, owner.secondFlag);
	}
}
