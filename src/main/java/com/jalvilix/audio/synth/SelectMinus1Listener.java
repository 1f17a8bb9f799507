/*
 * Sets the envelope view's action state to -1, then writes the same value to parameter 43 of the
 * current voice, with 33 as the last argument.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class SelectMinus1Listener implements View.OnClickListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	SelectMinus1Listener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onClick(View v) {
		byte value = (byte)-1;
		group.envelopeView.setActionState(value);
		panel.writeVoiceLevel(panel.currentVoice, 43, value, 33);
	}
}
