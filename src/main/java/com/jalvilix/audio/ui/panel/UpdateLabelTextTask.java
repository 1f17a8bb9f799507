/*
 * Puts the ellipsized displayText on the label, not fullText.
 */
package com.jalvilix.audio.ui.panel;

class UpdateLabelTextTask implements Runnable {

	final TruncatedLabelButton parent;

	UpdateLabelTextTask(TruncatedLabelButton parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.label.setText(parent.displayText);
	}
}
