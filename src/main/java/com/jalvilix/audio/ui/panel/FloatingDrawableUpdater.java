/*
 * Posted by TogglePanel.setIndexActive; gives highlightToggle highlightOnIcon while indexActive is
 * true and highlightOffIcon otherwise, without touching its checked state.
 */
package com.jalvilix.audio.ui.panel;

class FloatingDrawableUpdater implements Runnable {
	final TogglePanel owner;

	FloatingDrawableUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.highlightToggle, owner.indexActive ? owner.highlightOnIcon : owner.highlightOffIcon);
	}
}
