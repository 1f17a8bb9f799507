/*
 * A tap shows the slider's current progress as a tooltip. The text comes from the current voice's
 * getMixAmountLabel rather than the raw number, and the cast requires that voice's part to be an
 * AudioSourceVoice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderRefreshListener implements View.OnClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderRefreshListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public void onClick(View v) {
		AudioSourceVoice voice = (AudioSourceVoice) panel.getCurrentVoice().part;
		int p = slider.getProgress();
		slider.setTooltipText(voice.getMixAmountLabel(p));
	}
}
