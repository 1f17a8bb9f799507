/*
 * Applies the TruncatedLabelButton's current icon to its button, and uses its pressed flag as the
 * active look.
 */
package com.jalvilix.audio.ui.panel;

class UpdateButtonIconTask implements Runnable {

	final TruncatedLabelButton parent;

	UpdateButtonIconTask(TruncatedLabelButton parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.button, parent.currentIcon);
		parent.button.setActive(parent.pressed);
	}
}
