/*
 * Runs one export of a sample on the audio engine and reports back through a Handler: a failure
 * sends code 0 with the exception, and a Ticker later sends code 1 through ExportDoneCallback5.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

class ExportRunnable2 implements Runnable {
	
	final StompHost owner;
	final ExportSettings sample;
	final int index;
	final Handler handler;
	
	ExportRunnable2(StompHost owner,
		ExportSettings sample,
	    int index,
	    Handler handler) {
		this.owner = owner;
		this.sample = sample;
		this.index = index;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// On failure the handler receives code 0 at once and code 1 after the tick, so it gets
		// both the error and the completion.
		try {
			owner.audioEngineRef.export(sample, index);
		} catch (final Exception e) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = e;
			handler.sendMessage(msg);
		} finally {
			// report completion after a short delay, also after a failure
			new Ticker(600, new ExportDoneCallback5(this));
		}
	}

}
