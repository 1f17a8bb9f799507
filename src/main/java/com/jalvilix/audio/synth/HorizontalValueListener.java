/*
 * Turns user drags of a horizontal slider into a signed value equal to progress minus 100. The
 * value is written to parameter 30 of the current voice, shown on the slider's label and passed to
 * the panel's bar-offset update.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.engine2.NoteGridPart;

class HorizontalValueListener extends EmptyHorizontalSeekBarListener {
	final ModulationPanel panel;
	final HorizontalSeekBar slider;
	HorizontalValueListener(ModulationPanel panel, HorizontalSeekBar slider) { this.panel = panel; this.slider = slider; }
	@Override
	public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
		// Only user-driven changes are written; programmatic progress updates leave the voice
		// alone.
		if (fromUser) {
			// For example, progress 130 becomes 30 and progress 70 becomes -30.
			byte value = (byte) (progress - 100);
			panel.writeVoiceValue(panel.currentVoice, 30, value, false, 29);
			slider.setLabel(ValueFormat.formatSignedInt(value));
			NoteGridPart synth = panel.getCurrentVoice();
			panel.updateBarOffset(synth, 30, value, seekBar, 100);
		}
	}
}
