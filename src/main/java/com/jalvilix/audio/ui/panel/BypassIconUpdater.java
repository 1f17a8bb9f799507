/*
 * Posted by EqControls.setBypassChecked; on the UI thread, applies bypassOnIcon or bypassOffIcon
 * to bypassButton according to bypassChecked at run time.
 */
package com.jalvilix.audio.ui.panel;

class BypassIconUpdater implements Runnable {
	
	final EqControls owner;
	
	BypassIconUpdater(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(owner.bypassButton, owner.bypassChecked ? owner.bypassOnIcon
				: owner.bypassOffIcon);
	}
}
