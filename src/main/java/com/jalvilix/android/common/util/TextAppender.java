/*
 * UI-thread half of ScrollingText: appends the current batch, then clears lineReady so the feeder
 * thread may refill the buffer.
 */
package com.jalvilix.android.common.util;

import android.widget.TextView;

class TextAppender implements Runnable {

	final ScrollingText owner;
	final TextView view;

	TextAppender(ScrollingText owner, TextView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		view.append(owner.lineBuffer);
		owner.lineReady = false;
	}

}
