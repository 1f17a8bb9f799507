/*
 * Posted by EqControls selection setters; redraws bandButton from the stored selection and
 * selected flag.
 */
package com.jalvilix.audio.ui.panel;

class SelectionUpdater2 implements Runnable {

	final EqControls owner;

	SelectionUpdater2(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setBandIcon(owner.selection, owner.selected);
	}
}
