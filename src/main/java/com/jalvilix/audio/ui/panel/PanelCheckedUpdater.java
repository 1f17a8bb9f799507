/*
 * Posted by PanelControls.setPanelChecked; applies panelOn to panelToggle's checked state on the
 * UI thread.
 */
package com.jalvilix.audio.ui.panel;

class PanelCheckedUpdater implements Runnable {

	final PanelControls owner;

	PanelCheckedUpdater(PanelControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.panelToggle.setChecked(owner.panelOn);
	}
}
