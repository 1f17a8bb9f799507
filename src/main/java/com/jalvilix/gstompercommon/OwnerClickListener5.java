/*
 * Opens the owning PatchEditorActivity's mixer settings dialog on each click; nothing is read from
 * the clicked view.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OwnerClickListener5 implements View.OnClickListener {

	final PatchEditorActivity owner;

	OwnerClickListener5(PatchEditorActivity owner) {this.owner = owner;}
	
	public void onClick(View v) {
		owner.showMixerSettingsDialog();
	}

}
