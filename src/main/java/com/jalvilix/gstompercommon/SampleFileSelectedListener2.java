package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * This class represents the callback handling the selection of a Sample file
 */
class SampleFileSelectedListener2 implements ItemSelectListener {
	
	// member data
	final GstomperDialogs editor; // the enclosing GUI class
	final PatchedVoice sample;
    final int slotIndex; // the selected slot index

    /**
     * This constructor allocates the new {@link SampleFileSelectedListener2} and sets all its members
     * @param editor the enclosing GUI object
     * @param sample the selected Sample
     * @param slotIndex the selected slot index
     */
    SampleFileSelectedListener2(GstomperDialogs editor, PatchedVoice sample, int slotIndex) {
		super();
		this.editor = editor;
		this.sample = sample;
		this.slotIndex = slotIndex;
	}

    /**
     * This method should be called when a file has been selected by the user.
     * @param fileName the selected file name
     */
    @Override
    public void onItemSelected(String fileName) {
    	// The dialogs are closed before the source resumes and the slot is selected.
    	editor.closeAllDialogs();
    	sample.resumeSource();
        editor.audioEngineRef.selectSlot(slotIndex, false);
 		editor.audioEngineRef.refreshSlots();
 		// The chosen file is remembered as the current path before all views are redrawn.
 		GstomperDialogs.sCurrentPath = fileName;
 		editor.audioEngineRef.refreshAllViews();
    }
}
