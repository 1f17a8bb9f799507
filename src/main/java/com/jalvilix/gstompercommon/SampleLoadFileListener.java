package com.jalvilix.gstompercommon;

import android.os.Handler;

import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;
import com.jalvilix.util.ProgressListener;

/**
 * This class represents the listener that starts loading the Sample once a file has been selected
 */
class SampleLoadFileListener implements ItemSelectListener {
	
	// member data
	final GstomperDialogs editor; // the enclosing GUI class
	final int type;
    final PatchedVoice sample; // the Sample to load into
    final int slotIndex; // the slot to select after loading

    /**
     * This constructor allocates the new {@link SampleLoadFileListener} and sets all its members
     * @param editor the enclosing GUI object
     * @param type the sample type
     * @param sample the Sample to load into
     * @param slotIndex the slot to select after loading
     */
    SampleLoadFileListener(GstomperDialogs editor, int type, PatchedVoice sample, int slotIndex) {
    	super();
    	this.editor = editor;
    	this.type = type;
		this.sample = sample;
		this.slotIndex = slotIndex;
    }

    /**
     * This method should be called when a file has been selected by the user.
     * @param fileName the selected file name
     */
    @Override
    public void onItemSelected(String fileName) {
		SampleInfo audioFileTemp;
		// Type 18 goes through the cache; every other type creates its sample from the path.
		if (type == 18) {
			audioFileTemp = SampleCache.loadSampleByPath(fileName);
		} else {
			audioFileTemp = SampleLookup.createSampleFromPath(fileName);
		}
		
    	// for type 5 samples that are not cached yet, loading reports its progress in the progress dialog
    	boolean doPreview = type == 5 && SampleCache.containsSample(audioFileTemp.sampleId) == false;
		// The progress dialog is shown only for the previewed case, with a maximum of 100. The
		// loader receives the progress listener only when doPreview is true.
		if (doPreview) {
			editor.progressBar.showProgress(100);
		}
		Handler handler = new SampleLoadHandler(this, fileName);
		ProgressListener hdlP = new SampleLoadProgressListener2(this);
		Thread t = new Thread(new SampleLoadTask2(this, audioFileTemp, doPreview, hdlP, handler));
		
        // Loading runs on its own thread two steps below normal priority, so it competes less with
        // the UI and audio threads.
        t.setPriority(Thread.NORM_PRIORITY - 2);
        t.start();
    }
}
