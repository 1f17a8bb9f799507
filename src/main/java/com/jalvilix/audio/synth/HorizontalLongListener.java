/*
 * A long press recentres a horizontal slider. It feeds half the maximum to the thumb listener as a
 * user change, refreshes the panel controls, then relabels the slider.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class HorizontalLongListener implements View.OnLongClickListener {
	final ModulationPanel panel;
	final HorizontalSeekBar slider;
	HorizontalLongListener(ModulationPanel panel, HorizontalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public boolean onLongClick(View v) {
		int max = slider.getMax();
		// For example, a max of 200 gives 100, which the -100 shift labels as 0.
		int value = max / 2;
		slider.refreshThumb().onProgressChanged(slider, value, true);
		panel.updateControls(false);
		slider.setLabel(ValueFormat.formatSignedInt(value - 100));
		// Returning true consumes the long press.
		return true;
	}
}
