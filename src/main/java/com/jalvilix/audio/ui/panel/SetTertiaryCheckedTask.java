/*
 * Applies tertiaryChecked to tertiaryToggle when run; setTertiaryChecked posts it only when the
 * value changes.
 */
package com.jalvilix.audio.ui.panel;

class SetTertiaryCheckedTask implements Runnable {

	final StepPanelControls parent;

	SetTertiaryCheckedTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.tertiaryToggle.setChecked(parent.tertiaryChecked);
	}
}
