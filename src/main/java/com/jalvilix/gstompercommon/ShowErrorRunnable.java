package com.jalvilix.gstompercommon;

/**
 * Posted when there is no instant recording; saves the recording with stop reason 99.
 */
class ShowErrorRunnable implements Runnable {
	final StartChecksListener owner;
	ShowErrorRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.saveInstantRecording(99);
	}
}
