package com.jalvilix.gstompercommon;

/**
 * Reopens the pattern set menu once the effect dialog finishes.
 */
class SlotMoveDoneCallback implements DialogCallback {

	final SlotMoveClickListener parent;

	SlotMoveDoneCallback(SlotMoveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
