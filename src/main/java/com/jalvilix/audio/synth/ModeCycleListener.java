/*
 * Cycles the mode kept in parameter 26 of the current voice, together with a flag in parameter 63,
 * updates oscPanelA to match, then refreshes the head state. If the flag is 1, both values are
 * cleared, the toggle follows parameter 27 and the clear dialog opens for slot 0. A mode of 5
 * clears the mode and sets the flag. Any other mode is replaced by getOsc1WaveformCount.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ModeCycleListener implements View.OnClickListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	ModeCycleListener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onClick(View v) {
		NoteGridPart synth = panel.getCurrentVoice();
		AudioSourceVoice voice = (AudioSourceVoice)synth.part;
		// Both values are read before any write, so the branch is chosen from the old state.
		byte value = voice.getStaticParameter(26);
		byte mode = voice.getStaticParameter(63);
		boolean solo = mode == 1; 
		if (solo) {
			panel.writeVoiceLevel(panel.currentVoice, 63, (byte)0, -1);
			panel.writeVoiceLevel(panel.currentVoice, 26, (byte)0, 18);
			group.oscPanelA.setModeIndex(0);
			group.oscPanelA.setToggleOn(voice.getStaticParameter(27) == 1);
			panel.showClearDialog(0, synth, v.getContext());
		} else {
			if (value == 5) {
				panel.writeVoiceLevel(panel.currentVoice, 26, (byte)0, -1);
				panel.writeVoiceLevel(panel.currentVoice, 63, (byte)1, -1);
				// Index 10 is what oscPanelA shows while the flag is set.
				group.oscPanelA.setModeIndex(10);
				group.oscPanelA.setToggleOn(false);
			} else {
				value = (byte)voice.getOsc1WaveformCount();
				panel.writeVoiceLevel(panel.currentVoice, 26, value, 18);
				group.oscPanelA.setModeIndex(value);
			}
		}
		panel.updateHeadState();
	}
}
