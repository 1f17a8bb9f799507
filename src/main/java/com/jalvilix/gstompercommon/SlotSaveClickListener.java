/*
 * Slot button handler that names the slot with formatValueHex and opens mPatternController's
 * options dialog in mode 2. Its callback reopens the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotSaveClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotSaveClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		int mode = 2;
		owner.mPatternController.showOptionsDialogWithCallback(slot, name, mode, new SlotSaveDoneCallback(this));
	}
}
