/*
 * Posted by PanelControls.setPanelVisible; when panelVisible is true it shows only viewC,
 * otherwise it shows viewA and viewB and removes viewC from the layout.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class PanelVisibilityUpdater implements Runnable {

	final PanelControls owner;

	PanelVisibilityUpdater(PanelControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.panelVisible) {
			owner.viewA.setVisibility(View.GONE);
			owner.viewB.setVisibility(View.GONE);
			owner.viewC.setVisibility(View.VISIBLE);
		} else {
			owner.viewA.setVisibility(View.VISIBLE);
			owner.viewB.setVisibility(View.VISIBLE);
			owner.viewC.setVisibility(View.GONE);
		}
	}
}
