package com.jalvilix.gstompercommon;

/**
 * Reopens the pattern set menu once the synth dialog finishes.
 */
class SlotPasteDoneCallback implements DialogCallback {

	final SlotPasteClickListener parent;

	SlotPasteDoneCallback(SlotPasteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.owner.showPatternSetMenu();
	}
}
