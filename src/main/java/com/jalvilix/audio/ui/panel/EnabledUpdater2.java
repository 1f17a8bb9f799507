/*
 * Posted by EqControls.setEnabled through leftButton; applies the current enabled flag to both
 * arrow buttons and the time label, and swaps timeIconView between its on and off drawables.
 */
package com.jalvilix.audio.ui.panel;

class EnabledUpdater2 implements Runnable {

	final EqControls owner;

	EnabledUpdater2(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.leftButton.setEnabled(owner.enabled);
		owner.timeLabel.setEnabled(owner.enabled);
		owner.rightButton.setEnabled(owner.enabled);
		ViewBackgrounds.setBackground(owner.timeIconView, owner.enabled ? owner.timeOnIcon
				: owner.timeOffIcon);
	}
}
