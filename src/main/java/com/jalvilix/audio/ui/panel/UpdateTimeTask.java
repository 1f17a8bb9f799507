/*
 * Converts the stored zero-based indices to one-based numbers and sets the result as the time
 * label text.
 */
package com.jalvilix.audio.ui.panel;

class UpdateTimeTask implements Runnable {

	final StepPanelControls parent;

	UpdateTimeTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Example: hourIndex 4 and minuteIndex 11 give "12:05"; minuteStr is not padded.
		String hourStr = String.valueOf(parent.hourIndex + 1);
		String minuteStr = String.valueOf(parent.minuteIndex + 1);
		// zero-pad the right-hand part to two digits
		if (hourStr.length() < 2)
			hourStr = "0" + hourStr;
		String newLabel = minuteStr + ":" + hourStr;
		parent.timeLabel.setText(newLabel);
	}
}
