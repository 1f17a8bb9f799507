/*
 * On a long press, recentres the bar by passing half its maximum through the bar's listener as a
 * user change. It then refreshes the panel's bars, labels the bar with the velocity text, and
 * consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

class ValueRefreshLongClickListener implements View.OnLongClickListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;

	ValueRefreshLongClickListener(ModulationPanel owner, HorizontalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public boolean onLongClick(View v) {
		int max = bar.getMax();
		int value = max / 2;
		// fromUser must be true because the seek listeners here ignore non-user changes.
		bar.getListener().onProgressChanged(bar, value, true);
		owner.updateSeekBars();
		bar.setLabel(owner.getVelocityLabel());
		return true;
	}
}
