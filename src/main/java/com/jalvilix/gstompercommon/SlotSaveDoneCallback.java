package com.jalvilix.gstompercommon;

/**
 * Reopens the pattern set menu once the slot save dialog finishes.
 */
class SlotSaveDoneCallback implements DialogCallback {

	final SlotSaveClickListener parent;

	SlotSaveDoneCallback(SlotSaveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
