/*
 * Posted by EqControls.setFilterOn; applies filterChecked to powerToggle's checked state on the UI
 * thread.
 */
package com.jalvilix.audio.ui.panel;

class FilterCheckedUpdater implements Runnable {
	
	final EqControls owner;
	
	FilterCheckedUpdater(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.powerToggle.setChecked(owner.filterChecked);
	}
}
