/*
 * Gives valueBox markedValueBoxIcon only when dirtyFlag and visibleFlag are both true, so a dirty
 * value on a disabled strip shows the plain valueBoxIcon.
 */
package com.jalvilix.audio.ui.panel;

class LabelTooltipUpdater implements Runnable {
	final ValuePanel owner;

	LabelTooltipUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.valueBox, (owner.dirtyFlag && owner.visibleFlag) ? owner.markedValueBoxIcon : owner.valueBoxIcon);
	}
}
