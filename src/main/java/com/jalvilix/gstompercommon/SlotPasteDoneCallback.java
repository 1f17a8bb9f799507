/*
 * Completion callback that reopens the owner's pattern set menu once the reduced copy dialog
 * reports its action.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SlotPasteDoneCallback implements ActionCallback {

	final SlotPasteClickListener parent;

	SlotPasteDoneCallback(SlotPasteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
