/*
 * Receives export results for a sample: code 0 shows an error dialog with the exception carried in
 * msg.obj, and code 1 closes the progress bar and, if retry is set, starts a sound export.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;

class ExportResultHandler2 extends Handler {
	
	final StompHost owner;
	final ExportSettings sample;
	final boolean retry;
	final int index;
	
	ExportResultHandler2(StompHost owner,
			ExportSettings sample,
	        boolean retry,
	        int index) {
		this.owner = owner;
		this.sample = sample;
		this.retry = retry;
		this.index = index;
	}
	
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			BaseScreen.buildErrorDialog(owner.activity, "Unable to export "+sample.label+"'!", (RuntimeException)msg.obj).show();
			break;
		case 1:
			owner.progressBar.dismiss();
			if (retry) {
				// Exports again with the same label and folder, passing index as the only selected
				// entry, e.g. index 2 gives {2}.
				owner.startSoundExport(sample.label, sample.folder, 10, new int[] { index }, new int[0], index, 0);
			}
			break;
		}
	}

}
