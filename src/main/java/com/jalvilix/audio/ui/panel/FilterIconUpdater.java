/*
 * Posted by EqControls.setFilterChecked; sets powerToggle's background to onDrawable or
 * offDrawable according to altChecked.
 */
package com.jalvilix.audio.ui.panel;

class FilterIconUpdater implements Runnable {
	
	final EqControls owner;
	
	FilterIconUpdater(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.powerToggle, owner.altChecked ? owner.onDrawable
				: owner.offDrawable);
	}
}
