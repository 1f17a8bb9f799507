/*
 * Posted by TogglePanel.setPosition; shows the zero-based position as one-based "y:x", with x
 * padded to two digits and y unpadded.
 */
package com.jalvilix.audio.ui.panel;

class TimeLabelUpdater implements Runnable {
	final TogglePanel owner;

	TimeLabelUpdater(TogglePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int i = owner.positionX + 1;
		String xLabel = String.valueOf(i);
		if (xLabel.length() < 2) {
			xLabel = "0" + xLabel;
		}
		int j = owner.positionY + 1;
		String yLabel = String.valueOf(j);
		// For example, positionX 3 and positionY 0 give "1:04", and positionX 11 gives "12" for x.
		String all = yLabel + ":" + xLabel;
		owner.timeLabel.setText(all);
	}
}
