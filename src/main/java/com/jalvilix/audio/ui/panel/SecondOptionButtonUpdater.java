/*
 * Posted by ValuePanel.setSecondOptionActive; gives the second option button secondOptionOnIcon or
 * secondOptionOffIcon and sets its active state from secondOptionActive.
 */
package com.jalvilix.audio.ui.panel;

class SecondOptionButtonUpdater implements Runnable {
	final ValuePanel owner;

	SecondOptionButtonUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.secondOptionButton, owner.secondOptionActive ? owner.secondOptionOnIcon : owner.secondOptionOffIcon);
		owner.secondOptionButton.setActive(owner.secondOptionActive);
	}
}
