/*
 * On a tap, relabels the slider with its progress shifted down by 100 and formatted as a signed
 * number. Progress 100 shows as 0, and 150 shows as 50.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class HorizontalClickListener implements View.OnClickListener {
	final ModulationPanel panel;
	final HorizontalSeekBar slider;
	HorizontalClickListener(ModulationPanel panel, HorizontalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public void onClick(View v) {
		int p = slider.getProgress();
		slider.setLabel(ValueFormat.formatSignedInt(p - 100));
	}
}
