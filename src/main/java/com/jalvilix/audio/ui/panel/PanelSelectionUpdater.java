/*
 * Posted by PanelControls.setSelectionIndex; redraws the eight buttons from the stored
 * panelSelection on the UI thread.
 */
package com.jalvilix.audio.ui.panel;

class PanelSelectionUpdater implements Runnable {

	final PanelControls owner;

	PanelSelectionUpdater(PanelControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setPanelSelection(owner.panelSelection);
	}
}
