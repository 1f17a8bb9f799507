/*
 * Posted by ValuePanel.setFirstToggleChecked; when run it copies firstToggleChecked into
 * firstToggle's checked state.
 */
package com.jalvilix.audio.ui.panel;

class FirstToggleCheckedUpdater implements Runnable {
	final ValuePanel owner;

	FirstToggleCheckedUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.firstToggle.setChecked(owner.firstToggleChecked);
	}
}
