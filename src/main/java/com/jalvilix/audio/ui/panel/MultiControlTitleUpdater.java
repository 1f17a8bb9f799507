/*
 * Posted by MultiControlPanel.setStepTitle; copies titleText, which may be null, into titleLabel.
 */
package com.jalvilix.audio.ui.panel;

class MultiControlTitleUpdater implements Runnable {
	final MultiControlPanel owner;

	MultiControlTitleUpdater(MultiControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.titleLabel.setText(owner.titleText);
	}
}
