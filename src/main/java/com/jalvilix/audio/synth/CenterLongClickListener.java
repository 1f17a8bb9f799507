/*
 * On a long press, recentres a horizontal bar by passing half its maximum through the bar's own
 * listener as a user change. It then refreshes the panel's bars and labels the bar with that value
 * minus 100.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class CenterLongClickListener implements View.OnLongClickListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;

	CenterLongClickListener(ModulationPanel owner, HorizontalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public boolean onLongClick(View v) {
		int max = bar.getMax();
		int value = max / 2;
		bar.getListener().onProgressChanged(bar, value, true);
		owner.updateSeekBars();
		// With a maximum of 200 the midpoint 100 is labelled 0.
		bar.setLabel(ValueFormat.formatSignedInt(value - 100));
		return true;
	}
}
