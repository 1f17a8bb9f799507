package com.jalvilix.gstompercommon;

/**
 * Posted from the seconds-remaining branch; saves the recording with stop reason 3 (silence).
 */
class ShowWarningRunnable implements Runnable {
	final StartChecksListener owner;
	ShowWarningRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.saveInstantRecording(3);
	}
}
