/*
 * Slot button handler that names the slot with formatValueHex and opens mSynthController's reduced
 * copy dialog. When that dialog completes, the pattern set menu is reopened.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotPasteClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotPasteClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		owner.mSynthController.showReducedCopyDialog(slot, name, new SlotPasteDoneCallback(this));
	}
}
