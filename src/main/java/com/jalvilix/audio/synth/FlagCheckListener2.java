/*
 * Copies a compound button's checked state into the stateOn field of the group's oscPanelA.
 * Nothing is written to the voice or the panel.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class FlagCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	final ModulationPanel panel;
	final ParameterPanel group;
	FlagCheckListener2(ModulationPanel panel, ParameterPanel group) { this.panel = panel; this.group = group; }
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		group.oscPanelA.stateOn = isChecked;
	}
}
