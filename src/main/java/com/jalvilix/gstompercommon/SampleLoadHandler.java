package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

/**
 * This class represents the helper class handling messages from the thread method used for loading the Sample
 */
class SampleLoadHandler extends Handler {
	
	final SampleLoadFileListener task;
	final String fileName;

    /**
     * This constructor allocates the new {@link SampleLoadHandler} and sets all its members
     * @param task the listener that started loading
     * @param fileName the file name being loaded
     */
    SampleLoadHandler(SampleLoadFileListener task, String fileName) {
    	super();
    	this.task = task;
    	this.fileName = fileName;
    }

    /**
     * This method is a callback to handle messages within the UI thread.
     * @param msg the message to handle
     */
    @Override
    public void handleMessage(Message msg) {
        // What 0 carries an exception in obj that must be a RuntimeException; what 1 means loading
        // finished. Any other value is ignored.
        switch (msg.what) {
            case 0:
                BaseScreen.buildErrorDialog(task.editor.activity2, "Unable to load Sample '" + fileName + "'!", (RuntimeException) msg.obj).show();
                break;
            case 1:
            	// Dismiss is sent after every load, including loads where no progress dialog was
            	// shown.
            	task.editor.progressBar.dismiss();
            	break;
            default:
            	break;
        }
    }
}
