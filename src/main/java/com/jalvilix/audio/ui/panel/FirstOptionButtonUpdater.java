/*
 * Posted by ValuePanel.setFirstOptionActive; gives the first option button firstOptionOnIcon or
 * firstOptionOffIcon and sets its active state from firstOptionActive.
 */
package com.jalvilix.audio.ui.panel;

class FirstOptionButtonUpdater implements Runnable {
	final ValuePanel owner;

	FirstOptionButtonUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.firstOptionButton, owner.firstOptionActive ? owner.firstOptionOnIcon : owner.firstOptionOffIcon);
		owner.firstOptionButton.setActive(owner.firstOptionActive);
	}
}
