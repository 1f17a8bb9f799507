package com.jalvilix.gstompercommon;

/**
 * Reopens the pattern set menu once the sound dialog finishes.
 */
class SlotCopyDoneCallback implements DialogCallback {

	final SlotCopyClickListener parent;

	SlotCopyDoneCallback(SlotCopyClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
