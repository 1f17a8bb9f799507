/*
 * A long press resets the slider to 0 through its thumb listener as a user change and calls
 * updateControls(false). It then labels the tooltip with the current voice's getMixAmountLabel for
 * 0 and consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderZeroLongListener implements View.OnLongClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderZeroLongListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public boolean onLongClick(View v) {
		slider.refreshThumb().onProgressChanged(slider, 0, true);
		panel.updateControls(false);
		AudioSourceVoice voice = (AudioSourceVoice) panel.getCurrentVoice().part;
		slider.setTooltipText(voice.getMixAmountLabel(0));
		return true;
	}
}
