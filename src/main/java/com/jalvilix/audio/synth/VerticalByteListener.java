/*
 * Handles user drags of a vertical slider. The progress is written as a byte to parameter 26 of
 * the current voice with argument 20, shown as a plain tooltip and passed to the panel's bar
 * update.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalByteListener extends EmptyVerticalSeekBarListener {
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	VerticalByteListener(ModulationPanel panel, VerticalSeekBar slider) { this.panel = panel; this.slider = slider; }
	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		// Only user-driven changes are written; programmatic moves are ignored.
		if (fromUser) {
			// Progress above 127 wraps negative in this cast.
			byte value = (byte) progress;
			panel.writeVoiceValue(panel.currentVoice, 26, value, false, 20);
			slider.setTooltipText(String.valueOf(value));
			NoteGridPart synth = panel.getCurrentVoice();
			panel.updateBar(synth, 26, value, seekBar);
		}
	}
}
