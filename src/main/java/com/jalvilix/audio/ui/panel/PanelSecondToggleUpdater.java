/*
 * Posted by PanelControls.setToggleSecondChecked; applies toggleSecondOn to toggleTwo's checked
 * state on the UI thread.
 */
package com.jalvilix.audio.ui.panel;

class PanelSecondToggleUpdater implements Runnable {

	final PanelControls owner;

	PanelSecondToggleUpdater(PanelControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleTwo.setChecked(owner.toggleSecondOn);
	}
}
