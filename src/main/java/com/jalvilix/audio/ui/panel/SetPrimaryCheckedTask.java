/*
 * Applies primaryChecked to primaryToggle; setPrimaryChecked posts it only when the value changes.
 */
package com.jalvilix.audio.ui.panel;

class SetPrimaryCheckedTask implements Runnable {

	final StepPanelControls parent;

	SetPrimaryCheckedTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.primaryToggle.setChecked(parent.primaryChecked);
	}
}
