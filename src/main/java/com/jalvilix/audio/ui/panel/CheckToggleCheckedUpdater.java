/*
 * Posted by TogglePanel.setCheckToggleChecked; when run it sets checkToggle checked from
 * checkToggleChecked as stored at that moment.
 */
package com.jalvilix.audio.ui.panel;

class CheckToggleCheckedUpdater implements Runnable {
	final TogglePanel owner;

	CheckToggleCheckedUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.checkToggle.setChecked(owner.checkToggleChecked);
	}
}
