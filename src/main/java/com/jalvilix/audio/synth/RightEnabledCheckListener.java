/*
 * Mirrors each checked-state change of a compound button into the rightEnabled field of the given
 * MixerStripPanel, with no other side effect.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class RightEnabledCheckListener implements OnCheckedChangeListener
{
	final ModulationPanel panel;
	final MixerStripPanel section;

	RightEnabledCheckListener(ModulationPanel panel, MixerStripPanel section)
	{
		this.panel = panel;
		this.section = section;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		// The button argument is not read, so one instance can serve any button bound to this
		// strip.
		section.rightEnabled = isChecked;
	}
}
