/*
 * Posted when output is not being recorded; stops the sample timer, then hides the recording
 * overlay.
 */
package com.jalvilix.gstompercommon;

class ShowMessageRunnable implements Runnable {
	final StartChecksListener owner;
	ShowMessageRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.stopSampleTimer();
		owner.host.hideInstantRecordingOverlay();
	}
}
