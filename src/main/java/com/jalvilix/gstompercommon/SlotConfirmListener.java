package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * This class represents the listener used to handle positive button clicks for a Sound Set slot
 */
class SlotConfirmListener implements DialogInterface.OnClickListener {

	final int slotIndex;		// the index of the slot
	final GstomperDialogs editor;        // reference to the enclosing GUI class

    /**
     * This constructor allocates the new {@link SlotConfirmListener} and sets all its parameters
     * @param editor the enclosing GUI object
     * @param slotIndex the slot index of the Sound Set
     */
    SlotConfirmListener(GstomperDialogs editor, int slotIndex) {
    	super();
    	this.editor = editor;
    	this.slotIndex = slotIndex;
    }

    /**
     * This method overrides the same method of the {@link DialogInterface.OnClickListener} and shows the Sound Settings dialog of the slot
     * @param dialog the dialog that was acknowledged
     * @param whichButton the button clicked
     */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

        // The button that was pressed is ignored. Every positive click opens the settings of this
        // slot, with true passed as the second argument.
        editor.showSoundSettingsDialog(slotIndex, true);
	}
}
