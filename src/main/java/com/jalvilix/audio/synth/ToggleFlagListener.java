/*
 * Stores a compound button's checked state in the leftEnabled field of the given MixerStripPanel,
 * without touching the voice or the ModulationPanel.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ToggleFlagListener implements CompoundButton.OnCheckedChangeListener {
	final ModulationPanel panel;
	final MixerStripPanel option;
	ToggleFlagListener(ModulationPanel panel, MixerStripPanel option) { this.panel = panel; this.option = option; }
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		option.leftEnabled = isChecked;
	}
}
