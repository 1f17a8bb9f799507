package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;
import com.jalvilix.util.ProgressListener;

/**
 * This class represents the thread method used for loading the Sample. 
 */
class SampleLoadTask2 implements Runnable {

	// member data
	final SampleLoadFileListener task;
	final SampleInfo audio;				// the sample to load
	final boolean replace;				// whether to pass the progress listener to the loader
	final ProgressListener progressListener;	// the progress listener to use
	final Handler handler;				// a reference to the Handler class to send progress problem messages

    /**
     * This constructor allocates the new {@link SampleLoadTask2} and sets all its parameters
     * @param task the listener that started loading
     * @param audio the sample to load
     * @param replace whether to pass the progress listener to the loader
     * @param progressListener the progress listener to use
     * @param handler a reference to the Handler class to send progress problem messages
     */
    SampleLoadTask2(SampleLoadFileListener task, SampleInfo audio, boolean replace, ProgressListener progressListener, Handler handler) {
		super();
    	this.task = task;
		this.audio = audio;
		this.replace = replace;
		this.progressListener = progressListener;
		this.handler = handler;
	}

    /**
     * This method runs the task to load the Sample
     */
    @Override
    public void run() {
        try { 
        	// The replace field decides whether the loader gets the progress listener; a null
        	// listener means no progress is reported.
        	task.sample.reloadSample(audio, replace ? progressListener : null);
    		if (FileBrowserDialog.autoPreview) {
                // The slot is selected again only when auto preview is on, and only after a load
                // that succeeded.
                task.editor.audioEngineRef.selectSlot(task.slotIndex, false);
    		}
        } catch (Exception exc) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = exc;
            handler.sendMessage(msg);
        } finally {
            // The finish message is sent after any error message, so the error dialog shows before
            // the progress bar is dismissed.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
