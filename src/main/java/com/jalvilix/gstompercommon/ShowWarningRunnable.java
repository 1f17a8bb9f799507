package com.jalvilix.gstompercommon;

/**
 * Posted from the seconds-remaining branch; clears sound 3.
 */
class ShowWarningRunnable implements Runnable {
	final StartChecksListener owner;
	ShowWarningRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.clearSound(3);
	}
}
