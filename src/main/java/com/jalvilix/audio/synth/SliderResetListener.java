/*
 * A long press sets the slider to the fixed progress 25 through its thumb listener and refreshes
 * the panel controls. It then labels the tooltip with the current voice's getFilter2ResonanceLabel
 * for 25.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderResetListener implements View.OnLongClickListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderResetListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	public boolean onLongClick(View v) {
		slider.refreshThumb().onProgressChanged(slider, 25, true);
		panel.updateControls(false);
		// The voice is looked up after updateControls, so the label uses whichever voice is
		// current by then.
		NoteGridPart synth = panel.getCurrentVoice();
		AudioSourceVoice voice = (AudioSourceVoice) synth.part;
		slider.setTooltipText(voice.getFilter2ResonanceLabel(25));
		return true;
	}
}
