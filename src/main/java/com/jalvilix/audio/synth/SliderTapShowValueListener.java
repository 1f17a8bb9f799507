/*
 * A tap sets the tooltip to the slider's unformatted progress in decimal. For example, progress 42
 * shows as 42.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class SliderTapShowValueListener implements View.OnClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderTapShowValueListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public void onClick(View v) {
		int p = slider.getProgress();
		slider.setTooltipText(String.valueOf(p));
	}
}
