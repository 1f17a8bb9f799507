/*
 * Posted by TogglePanel.setMainChecked; gives mainToggle mainOnIcon or mainOffIcon from
 * mainChecked, without touching its checked state.
 */
package com.jalvilix.audio.ui.panel;

class ToggleDrawableUpdater implements Runnable {
	final TogglePanel owner;

	ToggleDrawableUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.mainToggle, owner.mainChecked ? owner.mainOnIcon : owner.mainOffIcon);
	}
}
