/*
 * On a click, reads getOsc1VariantCount from the current voice and writes it to parameter 28 with
 * argument 21. It then shows the same value as oscPanelA's secondary group.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class QuantizeClickListener implements View.OnClickListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	QuantizeClickListener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onClick(View v) {
		NoteGridPart synth = panel.getCurrentVoice();
		AudioSourceVoice voice = (AudioSourceVoice)synth.part;
		// The int result is narrowed to a byte, so values above 127 wrap to negative.
		byte value = (byte) voice.getOsc1VariantCount();
		panel.writeVoiceLevel(panel.currentVoice, 28, value, 21);
		group.oscPanelA.setSecondaryGroup(value);
	}
}
