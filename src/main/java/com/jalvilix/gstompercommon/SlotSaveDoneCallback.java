/*
 * Completion callback that reopens the owner's pattern set menu once the mode 2 options dialog
 * reports its action.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SlotSaveDoneCallback implements ActionCallback {

	final SlotSaveClickListener parent;

	SlotSaveDoneCallback(SlotSaveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
