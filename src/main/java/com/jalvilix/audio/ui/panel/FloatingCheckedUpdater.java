/*
 * Posted by TogglePanel.setHighlighted; when run it sets highlightToggle checked from the panel's
 * highlighted field.
 */
package com.jalvilix.audio.ui.panel;

class FloatingCheckedUpdater implements Runnable {
	final TogglePanel owner;

	FloatingCheckedUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.highlightToggle.setChecked(owner.highlighted);
	}
}
