/*
 * Completion callback that reopens the owner's pattern set menu once the copy dialog reports its
 * action.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SlotCopyDoneCallback implements ActionCallback {

	final SlotCopyClickListener parent;

	SlotCopyDoneCallback(SlotCopyClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
