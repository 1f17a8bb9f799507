/*
 * Cycles the mode kept in parameter 29 of the current voice, together with a flag in parameter 64,
 * updates oscPanelB to match, then refreshes the tail state. If the flag is 1, both values are
 * cleared, the toggle follows parameter 30 and the clear dialog opens for slot 1. A mode of 5
 * clears the mode and sets the flag. Any other mode is replaced by getOsc2WaveformCount.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ModeCycleSecondListener implements View.OnClickListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	ModeCycleSecondListener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onClick(View v) {
		NoteGridPart synth = panel.getCurrentVoice();
		AudioSourceVoice voice = (AudioSourceVoice)synth.part;
		// Both values are read before any write, so the branch is chosen from the old state.
		byte value = voice.getStaticParameter(29);
		byte mode = voice.getStaticParameter(64);
		boolean solo = mode == 1; 
		if (solo) {
			panel.writeVoiceLevel(panel.currentVoice, 64, (byte)0, -1);
			panel.writeVoiceLevel(panel.currentVoice, 29, (byte)0, 22);
			group.oscPanelB.setModeIndex(0);
			group.oscPanelB.setToggleOn(voice.getStaticParameter(30) == 1);
			panel.showClearDialog(1, synth, v.getContext());
		} else {
			if (value == 5) {
				panel.writeVoiceLevel(panel.currentVoice, 29, (byte)0, -1);
				panel.writeVoiceLevel(panel.currentVoice, 64, (byte)1, -1);
				// Index 10 is what oscPanelB shows while the flag is set.
				group.oscPanelB.setModeIndex(10);
				group.oscPanelB.setToggleOn(false);
			} else {
				value = (byte)voice.getOsc2WaveformCount();
				panel.writeVoiceLevel(panel.currentVoice, 29, value, 22);
				group.oscPanelB.setModeIndex(value);
			}
		}
		panel.updateTailState();
	}
}
