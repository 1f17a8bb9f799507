/*
 * Completion callback that reopens the owner's pattern set menu once the mode 0 options dialog
 * reports its action.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SlotLoadDoneCallback implements ActionCallback {

	final SlotLoadClickListener parent;

	SlotLoadDoneCallback(SlotLoadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
