/*
 * Posted by TextControls.setMainChecked; copies checkedMain onto toggleMain's checked state when
 * run.
 */
package com.jalvilix.audio.ui.panel;

class TextToggleUpdater implements Runnable {

	final TextControls owner;

	TextToggleUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleMain.setChecked(owner.checkedMain);
	}
}
