/*
 * Completion callback that reopens the owner's pattern set menu once mEffectController's dialog
 * reports its action.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SlotMoveDoneCallback implements ActionCallback {

	final SlotMoveClickListener parent;

	SlotMoveDoneCallback(SlotMoveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
