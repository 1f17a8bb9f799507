/*
 * Posted by TogglePanel.setSecondFlag; redraws both step buttons from the current firstFlag and
 * secondFlag.
 */
package com.jalvilix.audio.ui.panel;

class OutputStateAltUpdater implements Runnable {
	final TogglePanel owner;

	OutputStateAltUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateStepButtons(owner.firstFlag, owner.secondFlag);
	}
}
