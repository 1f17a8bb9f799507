/*
 * Slot button handler that names the slot with formatValueHex and opens mPatternController's
 * confirm dialog for that slot.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotSimpleClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final int slot;

	SlotSimpleClickListener(GstomperDialogs owner, int slot) {
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		String name = BaseScreen.formatValueHex(slot);
		owner.mPatternController.showConfirmDialog(slot, name);
	}
}
