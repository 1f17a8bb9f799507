package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Button handler that opens the mixer settings dialog.
 */
class OwnerClickListener5 implements View.OnClickListener {

	final MixerDialogs owner;

	OwnerClickListener5(MixerDialogs owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showMixerSettingsDialog();
	}

}
