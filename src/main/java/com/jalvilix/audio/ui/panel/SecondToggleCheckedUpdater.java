/*
 * Posted by ValuePanel.setSecondToggleChecked; when run it copies secondToggleChecked into
 * secondToggle's checked state.
 */
package com.jalvilix.audio.ui.panel;

class SecondToggleCheckedUpdater implements Runnable {
	final ValuePanel owner;

	SecondToggleCheckedUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.secondToggle.setChecked(owner.secondToggleChecked);
	}
}
