package com.jalvilix.gstompercommon;

/**
 * Posted from the free-space branch; clears sound 2.
 */
class ShowNoticeRunnable implements Runnable {
	final StartChecksListener owner;
	ShowNoticeRunnable(StartChecksListener owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.host.clearSound(2);
	}
}
