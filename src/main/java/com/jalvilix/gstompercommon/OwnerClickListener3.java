/*
 * Click handler that just calls showMasterPrompt on the MixerPage it was built with, ignoring the
 * clicked view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerClickListener3 implements View.OnClickListener {

	final MixerPage owner;

	OwnerClickListener3(MixerPage owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showMasterPrompt();
	}

}
