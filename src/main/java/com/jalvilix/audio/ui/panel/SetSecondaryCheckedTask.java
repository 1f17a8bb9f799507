/*
 * Applies secondaryChecked to secondaryToggle when run; setSecondaryChecked posts it only when the
 * value changes.
 */
package com.jalvilix.audio.ui.panel;

class SetSecondaryCheckedTask implements Runnable {

	final StepPanelControls parent;

	SetSecondaryCheckedTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.secondaryToggle.setChecked(parent.secondaryChecked);
	}
}
