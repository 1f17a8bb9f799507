/*
 * Refreshes the repeating listener's bar label with the panel's current pitch value as a signed
 * integer; RepeatTask posts it after each step.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.math.ValueFormat;

class BarSyncRunnable implements Runnable {

	final RepeatingSeekListener owner;

	BarSyncRunnable(RepeatingSeekListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.bar.setLabel(ValueFormat.formatSignedInt(owner.owner.pitchValue));
	}
}
