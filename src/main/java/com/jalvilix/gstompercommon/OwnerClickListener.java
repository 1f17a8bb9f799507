/*
 * Forwards a view tap to the owning MixerPage's showMasterLayout, holding no state of its own.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {

	final MixerPage owner;

	OwnerClickListener(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showMasterLayout();
	}

}
