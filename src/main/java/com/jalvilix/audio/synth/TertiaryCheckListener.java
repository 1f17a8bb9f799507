/*
 * Stores each checked-state change in the controls' tertiaryChecked field and also passes it to
 * setEnabledFlag.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.StepPanelControls;

class TertiaryCheckListener implements OnCheckedChangeListener
{
	final ModulationPanel panel;
	final StepPanelControls section;

	TertiaryCheckListener(ModulationPanel panel, StepPanelControls section)
	{
		this.panel = panel;
		this.section = section;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		this.section.tertiaryChecked = isChecked;
		// The field is set first, so setEnabledFlag sees the new value if it reads
		// tertiaryChecked.
		this.section.setEnabledFlag(isChecked);
	}
}
