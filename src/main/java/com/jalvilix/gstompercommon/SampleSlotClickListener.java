package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * This class represents the click listener used for selecting a particular slot
 */
class SampleSlotClickListener implements View.OnClickListener {

	final int slotIndex;		// the index of the slot to select
	final GstomperDialogs editor;               // reference to the enclosing GUI class

    /**
     * This constructor allocates the new SampleSlotClickListener and sets all its members
     * @param editor the enclosing GUI object
     * @param slotIndex the index of the slot to select
     */
    SampleSlotClickListener(GstomperDialogs editor, int slotIndex) {
		super();
		this.editor = editor;
		this.slotIndex = slotIndex;
	}


	/**
	 * This method overrides the same method of the {@link View.OnClickListener} and selects the slot
	 * @param view the View clicked, not used in the current implementation
	 */
	@Override
	public void onClick(View view) {
		// False is passed on every selection; the clicked view is ignored.
		editor.audioEngineRef.selectSlot(slotIndex, false);
	}
}
