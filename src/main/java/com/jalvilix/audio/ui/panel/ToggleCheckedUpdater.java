/*
 * Posted by TogglePanel.setMainActive; sets mainToggle checked from mainActive.
 */
package com.jalvilix.audio.ui.panel;

class ToggleCheckedUpdater implements Runnable {
	final TogglePanel owner;

	ToggleCheckedUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.mainToggle.setChecked(owner.mainActive);
	}
}
