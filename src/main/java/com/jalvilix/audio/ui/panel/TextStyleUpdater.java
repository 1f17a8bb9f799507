/*
 * Posted by TextControls.setLabelIndex; applies the stored styleIndex to buttonD's icon.
 */
package com.jalvilix.audio.ui.panel;

class TextStyleUpdater implements Runnable {

	final TextControls owner;

	TextStyleUpdater(TextControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setLabelRow(owner.styleIndex);
	}
}
