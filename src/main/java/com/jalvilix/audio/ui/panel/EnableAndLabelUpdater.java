/*
 * Posted by TogglePanel.setEnabledFlag; applies enabledFlag to both control buttons and the time
 * label, and swaps rootView's background between enabledBackground and disabledBackground.
 */
package com.jalvilix.audio.ui.panel;

class EnableAndLabelUpdater implements Runnable {
	final TogglePanel owner;

	EnableAndLabelUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.firstControlButton.setEnabled(owner.enabledFlag);
		owner.timeLabel.setEnabled(owner.enabledFlag);
		owner.secondControlButton.setEnabled(owner.enabledFlag);
		ViewBackgrounds.setBackground(owner.rootView, owner.enabledFlag ? owner.enabledBackground : owner.disabledBackground);
	}
}
