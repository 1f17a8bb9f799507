/*
 * Writes the clicked button's checked state as channel parameter 1 (1 or 0) of the indexed
 * modulator in the current pattern, with the per-index default from flagDefault1.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class LinkCheckListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;

	LinkCheckListener(ModulationPanel panel, int index)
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
		// The write happens only for a processor whose linked flag is set; otherwise the button
		// toggles on screen but nothing is stored.
		if (effect != null && effect.linked)
		{
			this.panel.writeChannelSimple(channel, 1, (byte) (checked ? 1 : 0),
					ChannelDefaults.flagDefault1[this.index]);
		}
	}
}
