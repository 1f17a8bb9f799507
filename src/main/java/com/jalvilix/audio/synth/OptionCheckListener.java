/*
 * Copies a compound button's checked state into the toggleChecked field of the group's
 * envelopeView. Nothing is written to the voice.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	OptionCheckListener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		group.envelopeView.toggleChecked = isChecked;
	}
}
