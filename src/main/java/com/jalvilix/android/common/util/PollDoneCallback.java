/*
 * Forwards a timer tick to the poller's handler as message 0, which closes the dialog on the
 * handler's thread.
 */
package com.jalvilix.android.common.util;

import com.jalvilix.timing.TickListener;

class PollDoneCallback implements TickListener {

	final ProgressPoller poller;
	
	PollDoneCallback(ProgressPoller poller) {
		this.poller = poller;
	}
	
	@Override
	public void onTick() {
		poller.handler.sendEmptyMessage(0);
	}
	
}
