/*
 * Writes the clicked button's checked state to parameter 34 of the panel's current voice as 1 or
 * 0, with 32 as the last argument.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class CheckStateClickListener implements View.OnClickListener {
	final ModulationPanel panel;
	CheckStateClickListener(ModulationPanel panel) { this.panel = panel; }
	public void onClick(View v) {
		boolean checked = ((CompoundButton)v).isChecked();
		byte value = (byte)(checked ? 1 : 0);
		panel.writeVoiceLevel(panel.currentVoice, 34, value, 32);
	}
}
