/*
 * Applies pageChecked to pageToggle when run; setPageChecked posts it only on a change.
 */
package com.jalvilix.audio.ui.panel;

class SetPageCheckedTask implements Runnable {

	final StepPanelControls parent;

	SetPageCheckedTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.pageToggle.setChecked(parent.pageChecked);
	}
}
