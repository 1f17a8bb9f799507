/*
 * Background loop that copies the static progress into the owner's dialog every 200 ms while a run
 * is active. Once running is cleared, it schedules a Ticker that closes the dialog through the
 * handler after 600 ms.
 */
package com.jalvilix.android.common.util;

import android.os.Handler;

import com.jalvilix.timing.Ticker;

class ProgressPoller implements Runnable {

	final ProgressDialogHelper owner;
	final Handler handler;

	ProgressPoller(ProgressDialogHelper owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (ProgressDialogHelper.running) {

			// finish is false so the poller only reads the shared progress and never writes it
			// back.
			owner.updateProgressDialog(ProgressDialogHelper.progress, false);

			try {
				Thread.sleep(200L);
			}
			catch (InterruptedException e) {}
		}
		// close the dialog on the UI thread after a short delay
		new Ticker(600, new PollDoneCallback(this));
	}
	
}
