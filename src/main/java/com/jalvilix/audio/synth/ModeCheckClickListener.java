/*
 * On a click, if static parameter 63 of the current voice is 1, it selects patch 0. Otherwise it
 * writes the button's checked state as 1 or 0 to parameter 27 and refreshes the head state.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ModeCheckClickListener implements View.OnClickListener {
	final ModulationPanel panel;
	ModeCheckClickListener(ModulationPanel panel) { this.panel = panel; }
	public void onClick(View v) {
		boolean checked = ((CompoundButton)v).isChecked();
		NoteGridPart synth = panel.getCurrentVoice();
		// The cast assumes the current voice's part is an AudioSourceVoice.
		AudioSourceVoice voice = (AudioSourceVoice)synth.part;
		
		boolean solo = voice.getStaticParameter(63) == 1; 
		if (solo) {
			panel.selectPatch(0);
		} else {
			byte value = (byte)(checked ? 1 : 0);
			panel.writeVoiceLevel(panel.currentVoice, 27, value, 19);
			panel.updateHeadState();
		}
	}
}
