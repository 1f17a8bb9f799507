package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.PatchedVoice;

/**
 * This class represents the listener restoring the original Sample when the dialog is cancelled
 */
class SampleRestoreCancelListener implements DialogInterface.OnCancelListener {
	
	// member data
	final GstomperDialogs editor; // the enclosing GUI class
	final PatchedVoice sample; // the selected Sample
	final boolean restoreOriginal; // whether to enable the Sample again after restoring

    /**
     * This constructor allocates the new {@link SampleRestoreCancelListener} and sets all its members
     * @param editor the enclosing GUI object
     * @param sample the selected Sample
     * @param restoreOriginal whether to enable the Sample again after restoring
     */
	SampleRestoreCancelListener(GstomperDialogs editor, PatchedVoice sample, boolean restoreOriginal) {
		super();
		this.editor = editor;
		this.sample = sample;
		this.restoreOriginal = restoreOriginal;
	}

    /**
     * Notifies the listener that the dialog has been cancelled
     * @param dialog the dialog interface
     */
	@Override
	public void onCancel(DialogInterface dialog) {
        try {
        	// The source is suspended whether or not the original is restored.
        	sample.suspendSource();
        	if (this.restoreOriginal) {
	        	// Only when the restore flag is set does the Sample become enabled again and its
	        	// view get redrawn.
	        	sample.enabled = true;
	        	editor.audioEngineRef.refreshSlots();
        	}
        } catch (RuntimeException e) {
            BaseScreen.buildErrorDialog(editor.activity2, "Unable to restore the original Sample!", e).show();
        }
	}
}
