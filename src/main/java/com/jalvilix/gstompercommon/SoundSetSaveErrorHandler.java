package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

/**
 * This class represents the handler showing an error dialog when saving a Sound Set failed
 */
class SoundSetSaveErrorHandler extends Handler {

	// member data
	final GstomperDialogs editor;			// reference to the enclosing GUI class
	final String fileName;			// the selected filename where to save the Sound Set settings

    /**
     * This constructor allocates a new {@link SoundSetSaveErrorHandler} and sets all its members
     * @param editor reference to the enclosing GUI class
     * @param fileName the selected filename where to save the Sound Set settings
     */
    SoundSetSaveErrorHandler(GstomperDialogs editor, String fileName) {
		super();
		this.editor = editor;
		this.fileName = fileName;
	}
	
    /**
     * This method handles the error message from saving a Sound Set file
     * @param msg the message holding the exception
     */
    @Override
    public void handleMessage(Message msg) {
        // The message must carry a RuntimeException in obj. SoundSetSaveTask sends any Exception,
        // so a checked exception would fail this cast with a ClassCastException.
        BaseScreen.buildErrorDialog(editor.activity2, "Unable to save Sound Set '" + fileName + "'!", (RuntimeException) msg.obj).show();
    }
}
