/*
 * Drives a spring-back pitch bar. While the user drags, progress minus 100 becomes the panel's
 * pitch; on release a ticker runs RepeatTask, which walks the pitch back to zero, and touching the
 * bar again stops that ticker. While the target's enabledFlag is false, each tracking event and
 * user move recentres instead.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

class RepeatingSeekListener extends EmptyHorizontalSeekBarListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;
	final MultiControlPanel target;
	/**
	 * Non-null only while a repeat runs; stopRepeat clears it and RepeatTask checks it before
	 * stepping.
	 */
	Ticker timer;
	Runnable syncTask = new BarSyncRunnable(this);
	TickListener tickListener = new RepeatTask(this);

	RepeatingSeekListener(ModulationPanel owner, HorizontalSeekBar bar, MultiControlPanel target) {
		this.owner = owner;
		this.bar = bar;
		this.target = target;
	}

	/**
	 * Sets pitch 0 with false and puts the bar at raw progress 100, the centre under the plus-100
	 * mapping.
	 */
	void resetPosition() {
		owner.setPitchValue(0, false);
		bar.setRawProgress(100);
	}

	// Steps the value back towards the centre while the bar is released
	void startRepeat() {
		// The ticker is built with 10, 1 and true, and calls tickListener, the RepeatTask bound to
		// this listener.
		timer = new Ticker(10, 1, tickListener, true);
	}

	/**
	 * Does nothing when no ticker is running; otherwise it stops the ticker and clears the field.
	 */
	void stopRepeat() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	@Override
	public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (!target.enabledFlag) {
				resetPosition();
			} else {
				// Progress 130 gives pitch +30, which is also shown as the label.
				final int pitch = progress - 100;
				owner.setPitchValue(pitch, true);
				if (!owner.loaded) {
					owner.loadSavedHarmony();
				}
				bar.setLabel(ValueFormat.formatSignedInt(pitch));
			}
		}
	}

	@Override
	public void onStartTracking(HorizontalSeekBar seekBar) {
		if (!target.enabledFlag) {
			resetPosition();
		} else {
			stopRepeat();
		}
	}

	@Override
	public void onStopTracking(HorizontalSeekBar seekBar) {
		if (!target.enabledFlag) {
			resetPosition();
		} else {
			startRepeat();
		}
	}
}
