/*
 * Shows activeIcon on the label only when it is both highlighted and enabled; every other
 * combination shows inactiveIcon.
 */
package com.jalvilix.audio.ui.panel;

class UpdateLabelIconTask implements Runnable {

	final TruncatedLabelButton parent;

	UpdateLabelIconTask(TruncatedLabelButton parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.label, (parent.highlighted && parent.enabledFlag) ? parent.activeIcon : parent.inactiveIcon);
	}
}
