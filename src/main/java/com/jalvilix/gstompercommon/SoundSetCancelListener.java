package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.AudioSourceGroup;

/**
 * This class represents the callback reacting when the user cancels the loading dialog and unloads the Sound Set
 */
class SoundSetCancelListener implements DialogInterface.OnCancelListener {

    final AudioSourceGroup soundSet;    // reference to the Sound Set
    final GstomperDialogs editor;       // reference to the enclosing GUI class

    /**
     * This constructor allocates the new {@link SoundSetCancelListener} and sets all its parameters
     * @param editor the enclosing GUI object
     * @param soundSet a reference to the new Sound Set to be unloaded
     */
    SoundSetCancelListener(GstomperDialogs editor, AudioSourceGroup soundSet) {
    	this.editor = editor;
    	this.soundSet = soundSet;
    }

    /**
     * This method overrides the same method of the {@link DialogInterface.OnCancelListener} and unloads the loaded Sound Set
     * @param dialog the dialog that was cancelled
     */
	@Override
	public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog frees the loaded Sound Set. The load listener frees it only after
        // a full copy, so the two paths never both unload it.
        soundSet.unloadAll();
	}
}
