/*
 * Posted by TextControls.setCheckedB; copies checkedC onto toggleB's checked state when run.
 */
package com.jalvilix.audio.ui.panel;

class ThirdToggleUpdater implements Runnable {

	final TextControls owner;

	ThirdToggleUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleB.setChecked(owner.checkedC);
	}
}
