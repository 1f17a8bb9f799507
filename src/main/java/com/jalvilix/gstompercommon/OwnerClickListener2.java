/*
 * Routes a view click to showZoomPrompt on the owning MixerPage; nothing else is kept here.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerClickListener2 implements View.OnClickListener {

	final MixerPage owner;

	OwnerClickListener2(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showZoomPrompt();
	}

}
