/*
 * On a long press, resets a vertical bar to half its maximum. The value goes through the bar's
 * listener as a user change, the thumb is moved with setRawProgress, and the text shows the
 * percent formatting of the value minus 100.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.session.AudioSession;

class ValueResetLongClickListener implements View.OnLongClickListener {

	final ModulationPanel owner;
	final VerticalSeekBar bar;

	ValueResetLongClickListener(ModulationPanel owner, VerticalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public boolean onLongClick(View v) {
		int max = bar.getMax();
		int value = max / 2;
		bar.getListener().onProgressChanged(bar, value, true);
		bar.setRawProgress(value);
		// With a maximum of 200, the centre 100 is shown as the formatting of 0.
		bar.setValueText(AudioSession.engine.formatPercent(value - 100));
		return true;
	}
}
