/*
 * Posted by EqControls.setPowerChecked; copies powerChecked onto powerToggleButton's checked state
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class CheckedUpdater2 implements Runnable {

	final EqControls owner;

	CheckedUpdater2(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.powerToggleButton.setChecked(owner.powerChecked);
	}
}
