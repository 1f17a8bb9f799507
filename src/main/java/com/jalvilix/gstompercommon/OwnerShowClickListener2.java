/*
 * On every click, gets a dialog from the MixerPage's createMasterVolumeDialog and shows it
 * straight away, keeping no reference.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerShowClickListener2 implements View.OnClickListener {

	final MixerPage owner;

	OwnerShowClickListener2(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.createMasterVolumeDialog().show();
	}

}
