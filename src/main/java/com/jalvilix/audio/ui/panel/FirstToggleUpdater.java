/*
 * Posted by TextControls.setCheckedMain; copies checkedFirst onto toggleC's checked state when
 * run.
 */
package com.jalvilix.audio.ui.panel;

class FirstToggleUpdater implements Runnable {

	final TextControls owner;

	FirstToggleUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleC.setChecked(owner.checkedFirst);
	}
}
