/*
 * Handles user drags of a vertical slider. The progress is written as a byte to parameter 31 of
 * the current voice with argument 30, labelled through getMixAmountLabel and passed to the panel's
 * bar update.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class SliderValue31Listener extends EmptyVerticalSeekBarListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	SliderValue31Listener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		// Only user-driven changes are written; programmatic moves leave the voice untouched.
		if (fromUser) {
			// Progress above 127 wraps negative in this byte cast, so 130 would become -126.
			byte value = (byte) progress;
			NoteGridPart synth = panel.getCurrentVoice();
			panel.writeVoiceValue(panel.currentVoice, 31, value, false, 30);
			AudioSourceVoice voice = (AudioSourceVoice) synth.part;
			slider.setTooltipText(voice.getMixAmountLabel(value));
			panel.updateBar(synth, 31, value, seekBar);
		}
	}
}
