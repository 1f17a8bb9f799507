/*
 * A click selects choice 2 for parameter 33, or sets it to -1 if 2 is already set. The value goes
 * to the envelope view first, then to the voice with argument 31, and then the head state is
 * refreshed.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class ToggleChoice2Listener implements View.OnClickListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	ToggleChoice2Listener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onClick(View v) {
		NoteGridPart synth = panel.getCurrentVoice();
		// For example, reading 2 gives -1, and reading 5 gives 2.
		byte value = (byte)(synth.part.getParameter(33) == 2 ? -1 : 2);
		group.envelopeView.setMode(value);
		panel.writeVoiceLevel(panel.currentVoice, 33, value, 31);
		panel.updateHeadState();
	}
}
