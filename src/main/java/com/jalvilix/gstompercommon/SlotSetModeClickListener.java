/*
 * Slot button handler that names the slot with formatValueHex and opens mPatternController's
 * options dialog in mode 3, with no completion callback.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotSetModeClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotSetModeClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		int mode = 3;
		owner.mPatternController.showOptionsDialog(slot, name, mode);
	}
}
