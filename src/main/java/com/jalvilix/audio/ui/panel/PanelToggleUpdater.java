/*
 * Posted by PanelControls.setToggleChecked; applies toggleOn to toggleOne's checked state on the
 * UI thread.
 */
package com.jalvilix.audio.ui.panel;

class PanelToggleUpdater implements Runnable {

	final PanelControls owner;

	PanelToggleUpdater(PanelControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleOne.setChecked(owner.toggleOn);
	}
}
