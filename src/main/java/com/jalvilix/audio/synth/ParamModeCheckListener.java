/*
 * Writes the clicked button's checked state as channel parameter 2 (1 or 0) of the indexed
 * modulator in the current pattern, using the flagDefault2 default for this index.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class ParamModeCheckListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;

	ParamModeCheckListener(ModulationPanel panel, int index)
	{
		this.panel = panel;
		this.index = index;
	}

	@Override
	public void onClick(View view)
	{
		boolean checked = ((CompoundButton) view).isChecked();
		InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
		EfxProvider host = channel.efxHost;
		Effect effect = host.getCurrentProcessor();
		// Unlike the listeners here that accept any nonzero paramMode, this one writes only when
		// paramMode is exactly 2; a missing processor or any other mode leaves the channel
		// unchanged.
		if (effect != null && effect.paramMode == 2)
		{
			this.panel.writeChannelSimple(channel, 2, (byte) (checked ? 1 : 0),
					ChannelDefaults.flagDefault2[this.index]);
		}
	}
}
