package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Header button of the master panel: opens the master menu.
 */
class InfoClickListenerF implements View.OnClickListener {

	final MixerPage owner;

	InfoClickListenerF(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showInfoOverlay();
	}

}
