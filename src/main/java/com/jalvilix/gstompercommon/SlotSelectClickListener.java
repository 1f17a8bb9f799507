/*
 * Button handler that passes the index fixed at construction to the owner's selectSoundAndClose.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotSelectClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int index;

	SlotSelectClickListener(GstomperDialogs owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		owner.selectSoundAndClose(index);
	}
}
