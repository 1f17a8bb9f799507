/*
 * Posted by TextControls.setStyleIndex; applies the stored modeIndex to the three mode buttons on
 * the UI thread.
 */
package com.jalvilix.audio.ui.panel;

class TextSelectionUpdater implements Runnable {

	final TextControls owner;

	TextSelectionUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setModeIndex(owner.modeIndex);
	}
}
