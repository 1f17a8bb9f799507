/*
 * Confirm handler for the clear-slot dialog; passes the parent listener's index, mode and panel to
 * chooseInsertEffect with true.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ClearSlotConfirmListener implements DialogInterface.OnClickListener {

	private final ClearSlotLongClickListener parent;

	ClearSlotConfirmListener(ClearSlotLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.screen.chooseInsertEffect(parent.index, parent.mode, parent.param, true);
	}

}
