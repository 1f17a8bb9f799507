package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * This class represents the click listener used for showing the sample loading of a slot
 */
class SlotClickListener implements View.OnClickListener {

	final int slotIndex;		// the index of the slot
	final GstomperDialogs editor;               // reference to the enclosing GUI class

    /**
     * This constructor allocates the new SlotClickListener and sets all its members
     * @param editor the enclosing GUI object
     * @param slotIndex the index of the slot
     */
    SlotClickListener(GstomperDialogs editor, int slotIndex) {
		super();
		this.editor = editor;
		this.slotIndex = slotIndex;
	}


	/**
	 * This method overrides the same method of the {@link View.OnClickListener} and shows the sample loading for the slot
	 * @param view the View clicked, not used in the current implementation
	 */
	@Override
	public void onClick(View view) {
		// The view that was clicked is ignored; the slot index fixed at construction decides which
		// slot's sample loading is shown.
		editor.showSampleLoad(this.slotIndex);
	}
}
