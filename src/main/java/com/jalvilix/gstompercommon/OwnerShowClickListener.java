/*
 * Each click asks the MixerPage for a dialog through createMasterPanDialog and shows the returned
 * dialog at once.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerShowClickListener implements View.OnClickListener {

	final MixerPage owner;

	OwnerShowClickListener(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.createMasterPanDialog().show();
	}

}
