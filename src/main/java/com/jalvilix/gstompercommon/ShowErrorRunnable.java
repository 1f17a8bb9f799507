package com.jalvilix.gstompercommon;

/**
 * Posted when there is no instant recording; clears sound 99.
 */
class ShowErrorRunnable implements Runnable {
	final StartChecksListener owner;
	ShowErrorRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.clearSound(99);
	}
}
