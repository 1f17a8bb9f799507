/*
 * Posted by ValuePanel.setValueText; when run it puts the ellipsized shortText into valueBox.
 */
package com.jalvilix.audio.ui.panel;

class LabelTextUpdater implements Runnable {
	final ValuePanel owner;

	LabelTextUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.valueBox.setText(owner.shortText);
	}
}
