/*
 * Posted by TextControls.setCheckedA; copies checkedB onto toggleA's checked state when run.
 */
package com.jalvilix.audio.ui.panel;

class SecondToggleUpdater implements Runnable {

	final TextControls owner;

	SecondToggleUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleA.setChecked(owner.checkedB);
	}
}
