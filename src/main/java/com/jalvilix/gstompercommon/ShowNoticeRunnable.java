package com.jalvilix.gstompercommon;

/**
 * Posted from the free-space branch; saves the recording with stop reason 2 (storage).
 */
class ShowNoticeRunnable implements Runnable {
	final StartChecksListener owner;
	ShowNoticeRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.saveInstantRecording(2);
	}
}
