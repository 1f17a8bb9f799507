/*
 * On each ticker tick, moves the panel's pitch one step toward zero, shows it on the bar, and
 * stops the repeat at zero; a disabled target stops and recentres instead.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class RepeatTask implements TickListener {

	final RepeatingSeekListener owner;

	RepeatTask(RepeatingSeekListener owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		if (!owner.target.enabledFlag) {
			owner.stopRepeat();
			owner.resetPosition();
		} else if (owner.timer != null) {
			int current = owner.owner.pitchValue;
			if (current > 0) {
				// Steps are 2 except from 1 or -1, so 5 goes 3, 1, 0 without passing zero.
				int delta = (current == 1) ? 1 : 2;
				owner.owner.setPitchValue(current - delta, true);
			} else if (current < 0) {
				int delta = (current == -1) ? 1 : 2;
				owner.owner.setPitchValue(current + delta, true);
			}
			if (!owner.owner.loaded) {
				owner.owner.loadSavedHarmony();
			}
			owner.bar.setRawProgress(owner.owner.pitchValue + 100);
			owner.bar.post(owner.syncTask);
			if (owner.owner.pitchValue == 0) {
				owner.stopRepeat();
			}
		}
	}
}
