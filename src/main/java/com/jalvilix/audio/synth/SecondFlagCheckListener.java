/*
 * Copies a compound button's checked state into the stateOn field of the group's oscPanelB.
 * Nothing is written to the voice or the panel.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class SecondFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	SecondFlagCheckListener(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		group.oscPanelB.stateOn = isChecked;
	}
}
