/*
 * Posted by MultiControlPanel.setFloatValue; formats and shows the stored floatValue through
 * setFloatLabel.
 */
package com.jalvilix.audio.ui.panel;

class MultiControlValueUpdater implements Runnable {
	final MultiControlPanel owner;

	MultiControlValueUpdater(MultiControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setFloatLabel(owner.floatValue);
	}
}
