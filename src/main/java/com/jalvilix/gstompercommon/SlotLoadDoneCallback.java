package com.jalvilix.gstompercommon;

/**
 * Reopens the pattern set menu once the slot load dialog finishes.
 */
class SlotLoadDoneCallback implements DialogCallback {

	final SlotLoadClickListener parent;

	SlotLoadDoneCallback(SlotLoadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
