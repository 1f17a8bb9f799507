/*
 * Posted by EqControls.setTime; formats the stored hour and minute into timeLabel on the UI
 * thread.
 */
package com.jalvilix.audio.ui.panel;

class TimeTextUpdater implements Runnable {

	final EqControls owner;

	TimeTextUpdater(EqControls owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String h = String.valueOf(owner.hour + 1);

		if (h.length() < 2)
			h = "0" + h;

		String m = String.valueOf(owner.minute + 1);

		// Minute comes first and only the hour is padded: hour 8, minute 4 gives "5:09".
		String t = m + ":" + h;

		owner.timeLabel.setText(t);
	}
}
