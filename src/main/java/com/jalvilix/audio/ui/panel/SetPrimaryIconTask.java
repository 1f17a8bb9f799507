/*
 * Sets primaryToggle's background to onIcon when onState is true, otherwise offIcon; setOnState
 * posts it on every call.
 */
package com.jalvilix.audio.ui.panel;

class SetPrimaryIconTask implements Runnable {

	final StepPanelControls parent;

	SetPrimaryIconTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.primaryToggle, parent.onState ? parent.onIcon : parent.offIcon);
	}
}
