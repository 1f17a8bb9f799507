/*
 * On a click, stores the button's checked state in the panel's flagsC slot for this index, mirrors
 * it onto the strip's secondary check, then asks the panel to refresh channel states.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class IndexedCheckClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;
	final MixerStripPanel section;

	IndexedCheckClickListener(ModulationPanel panel, int index,
			MixerStripPanel section)
	{
		this.panel = panel;
		this.index = index;
		this.section = section;
	}

	@Override
	public void onClick(View view)
	{
		CompoundButton button = (CompoundButton) view;
		boolean checked = button.isChecked();
		this.panel.flagsC[this.index] = checked;
		this.section.setSecondaryChecked(checked);
		// The refresh comes last so it runs after the flagsC value and the strip have both been
		// updated.
		this.panel.refreshChannelStates();
	}
}
