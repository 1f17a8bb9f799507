/*
 * Posted by MultiControlPanel.setValues; redraws the float label, the two padded value labels, the
 * unpadded third label and the step pattern from the stored fields in one pass.
 */
package com.jalvilix.audio.ui.panel;

class MultiControlRefreshUpdater implements Runnable {
	final MultiControlPanel owner;

	MultiControlRefreshUpdater(MultiControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setFloatLabel(owner.floatValue);
		owner.setFirstValue(owner.firstInt);
		owner.setSecondValue(owner.secondInt);
		owner.thirdValueLabel.setText(String.valueOf(owner.thirdInt));
		owner.setPattern(owner.fourthInt);
	}
}
