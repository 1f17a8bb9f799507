/*
 * Copies a ToggleControl's checkedState onto its toggleButton when the task runs.
 */
package com.jalvilix.audio.ui.panel;

class SetCheckedTask implements Runnable {

	final ToggleControl parent;

	SetCheckedTask(ToggleControl parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.toggleButton.setChecked(parent.checkedState);
	}

}
