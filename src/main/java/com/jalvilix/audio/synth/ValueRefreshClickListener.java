/*
 * A tap only rewrites the bar's label with the panel's getVelocityLabel text; no values change.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

class ValueRefreshClickListener implements View.OnClickListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;

	ValueRefreshClickListener(ModulationPanel owner, HorizontalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.setLabel(owner.getVelocityLabel());
	}
}
