package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.util.ProgressListener;

/**
 * This class represents the background task saving a Sound Set
 */
class SoundSetSaveTask implements Runnable {

	// member data
	final GstomperDialogs editor;		// reference to the enclosing GUI class
	final AudioSourceGroup soundSet; 		// the soundset to save
	final String fileName;				// the selected filename where to save the Sound Set settings
	final boolean replace;				// the flag passed on when saving
	final Handler handler;						// a reference to the Handler class to send problem messages

    /**
     * This constructor allocates a new {@link SoundSetSaveTask} and sets all its members
     * @param editor reference to the enclosing GUI class
     * @param soundSet the soundset to save
     * @param fileName the selected filename where to save the Sound Set settings
     * @param replace the flag passed on when saving
     * @param handler a reference to the Handler class to send problem messages
     */
    SoundSetSaveTask(GstomperDialogs editor, AudioSourceGroup soundSet, String fileName, boolean replace, Handler handler) {
		super();
		this.editor = editor;
		this.soundSet = soundSet;
		this.fileName = fileName;
		this.replace = replace;
		this.handler = handler;
	}
	 
    /**
     * This method runs the task to save the Sound Set to the provided file
     */
    @Override
    public void run() {
        // Nothing happens unless releaseProgressBar returns true, so the progress bar is neither
        // dismissed nor the audio lock released on that path.
        if (GstomperDialogs.acquireAudioLock()) {
        	ProgressListener hdl = new SoundSetSaveProgressListener(this);
            try { 
            	SoundFolders.saveSampleAs(soundSet, fileName, replace, hdl);
            } catch (Exception exc) {
                // A failure is sent to the handler, which builds the error dialog on the thread it
                // belongs to, not on this background thread.
                Message msg = new Message();
                msg.obj = exc;
                handler.sendMessage(msg);
            } finally {
	    		// The finally block closes the progress bar and releases the audio lock whether
	    		// the save succeeded or failed.
	    		editor.progressBar.dismiss();
				GstomperDialogs.releaseAudioLock();
            }
        }
    }
}
