/*
 * Mirrors each checked-state change of a compound button into primaryChecked on the given
 * StepPanelControls, with no other side effect.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.StepPanelControls;

class CheckedFlagListener implements OnCheckedChangeListener
{
	final ModulationPanel panel;
	final StepPanelControls section;

	CheckedFlagListener(ModulationPanel panel, StepPanelControls section)
	{
		this.panel = panel;
		this.section = section;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The button argument is not read, so one instance can serve any button bound to the same
		// controls.
		section.primaryChecked = isChecked;
	}
}
