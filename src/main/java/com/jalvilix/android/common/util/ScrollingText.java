/*
 * Reveals a long text in a TextView in batches of up to 20 lines. A background TextFeeder fills
 * lineBuffer and sets lineReady, then the posted TextAppender appends the batch on the UI thread
 * and clears the flag, handing control back. start launches the worker only once.
 */
package com.jalvilix.android.common.util;

import android.widget.TextView;

public class ScrollingText {

	volatile boolean lineReady = false;
	final StringBuffer lineBuffer = new StringBuffer();
	final Runnable uiUpdater;
	final Runnable feeder;

	Thread worker;

	public ScrollingText(TextView textView, String text) {
		uiUpdater = new TextAppender(this, textView);
		feeder = new TextFeeder(this, textView, text);
	}

	public void start() {
		if (worker == null) {
			worker = new Thread(feeder);
			worker.setPriority(Thread.NORM_PRIORITY - 2);
			worker.start();
		}
	}

}
