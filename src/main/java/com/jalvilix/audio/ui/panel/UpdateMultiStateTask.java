/*
 * Applies a MultiStateButton's current icon, label and emphasis to its button together when the
 * task runs.
 */
package com.jalvilix.audio.ui.panel;

class UpdateMultiStateTask implements Runnable {

	final MultiStateButton parent;

	UpdateMultiStateTask(MultiStateButton parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.button, parent.currentIcon);
		parent.button.setText(parent.currentLabel);
		parent.button.setActive(parent.currentEmphasis);
	}
}
