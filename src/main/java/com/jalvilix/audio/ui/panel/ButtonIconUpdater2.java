/*
 * Posted by EqControls.setBandChecked; on the UI thread, applies powerOnIcon or powerOffIcon to
 * powerToggleButton depending on bandChecked.
 */
package com.jalvilix.audio.ui.panel;

class ButtonIconUpdater2 implements Runnable {

	final EqControls owner;

	ButtonIconUpdater2(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.powerToggleButton, owner.bandChecked ? owner.powerOnIcon
				: owner.powerOffIcon);
	}
}
