/*
 * Posted by TogglePanel.setPaddedToggleChecked; sets paddedToggle checked from paddedToggleChecked
 * as stored when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PaddedToggleCheckedUpdater implements Runnable {
	final TogglePanel owner;

	PaddedToggleCheckedUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.paddedToggle.setChecked(owner.paddedToggleChecked);
	}
}
