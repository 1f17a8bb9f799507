/*
 * Calls showInfoOverlay on its MixerPage whenever the view it is attached to is clicked; the view
 * argument is not consulted.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerClickListener4 implements View.OnClickListener {

	final MixerPage owner;

	OwnerClickListener4(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showInfoOverlay();
	}

}
