/*
 * A click fetches the equaliser dialog from createEqDialog on the MixerPage and shows it
 * immediately.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerShowClickListener3 implements View.OnClickListener {

	final MixerPage owner;

	OwnerShowClickListener3(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.createEqDialog().show();
	}

}
