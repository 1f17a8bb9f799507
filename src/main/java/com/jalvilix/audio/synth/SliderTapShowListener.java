/*
 * A tap shows the slider's raw progress as a decimal tooltip, with no offset and no formatting
 * from the voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class SliderTapShowListener implements View.OnClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderTapShowListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public void onClick(View v) {
		int p = slider.getProgress();
		slider.setTooltipText(String.valueOf(p));
	}
}
