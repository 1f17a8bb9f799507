/*
 * A tap relabels the bar with the panel's current volume value formatted as a signed integer. No
 * value changes, only the label text.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class ValueDisplayClickListener implements View.OnClickListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;

	ValueDisplayClickListener(ModulationPanel owner, HorizontalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.setLabel(ValueFormat.formatSignedInt(owner.volumeValue));
	}
}
