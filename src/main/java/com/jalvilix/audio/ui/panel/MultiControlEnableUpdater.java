/*
 * Posted by MultiControlPanel.setEnabledFlag; enables or disables all three horizontal bars and
 * their labels together from enabledFlag.
 */
package com.jalvilix.audio.ui.panel;

class MultiControlEnableUpdater implements Runnable {
	final MultiControlPanel owner;

	MultiControlEnableUpdater(MultiControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.firstBar.setEnabled(owner.enabledFlag);
		owner.firstBarLabel.setEnabled(owner.enabledFlag);
		owner.thirdBar.setEnabled(owner.enabledFlag);
		owner.thirdBarLabel.setEnabled(owner.enabledFlag);
		owner.secondBar.setEnabled(owner.enabledFlag);
		owner.secondBarLabel.setEnabled(owner.enabledFlag);
	}
}
