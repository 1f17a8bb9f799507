/*
 * Slot button handler that names the slot with formatValueHex and opens mSoundController's copy
 * dialog. When that dialog completes, the pattern set menu is reopened.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotCopyClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotCopyClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		owner.mSoundController.showCopyDialog(slot, name, new SlotCopyDoneCallback(this));
	}
}
