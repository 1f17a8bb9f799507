/*
 * Slot button handler that names the slot with formatValueHex and opens mEffectController's copy
 * dialog. When that dialog completes, the pattern set menu is reopened.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotMoveClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotMoveClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		owner.mEffectController.showCopyDialog(slot, name, new SlotMoveDoneCallback(this));
	}
}
