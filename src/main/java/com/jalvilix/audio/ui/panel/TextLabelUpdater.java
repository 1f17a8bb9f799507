/*
 * Posted by TextControls.setCheckedIndex; applies the stored labelIndex to buttonE's text on the
 * UI thread.
 */
package com.jalvilix.audio.ui.panel;

class TextLabelUpdater implements Runnable {

	final TextControls owner;

	TextLabelUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setLabelText(owner.labelIndex);
	}
}
