/*
 * Posted by both of ValuePanel's index setters; redraws the slot button through updateSlot from
 * the stored index and flag.
 */
package com.jalvilix.audio.ui.panel;

class IndexUpdater implements Runnable {
	final ValuePanel owner;

	IndexUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateSlot(owner.selectedIndex, owner.selectedFlag);
	}
}
