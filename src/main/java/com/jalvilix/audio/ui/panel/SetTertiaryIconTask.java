/*
 * Shows tertiaryActiveIcon or tertiaryIdleIcon on tertiaryToggle, based on tertiaryState as read
 * when the task runs, not when it was posted.
 */
package com.jalvilix.audio.ui.panel;

class SetTertiaryIconTask implements Runnable {

	final StepPanelControls parent;

	SetTertiaryIconTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.tertiaryToggle, parent.tertiaryState ? parent.tertiaryActiveIcon : parent.tertiaryIdleIcon);
	}

}
