/*
 * On a click, takes the static value from the effect host of the current pattern's modulator at
 * this index, writes it as channel parameter 3 with the per-index default from flagDefault3, and
 * shows it on the mixer strip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ChannelActionClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;
	final MixerStripPanel section;

	ChannelActionClickListener(ModulationPanel panel, int index,
			MixerStripPanel section)
	{
		this.panel = panel;
		this.index = index;
		this.section = section;
	}

	@Override
	public void onClick(View view)
	{
		InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
		EfxProvider host = channel.efxHost;
		Effect effect = host.getCurrentProcessor();
		// With no processor loaded, or a processor whose paramMode is 0, the click does nothing.
		if (effect != null && effect.paramMode != 0)
		{
			// The value is narrowed to a byte, so only its low eight bits reach both the channel
			// write and the strip.
			byte value = (byte) host.getStaticValue();
			this.panel.writeChannelSimple(channel, 3, value, ChannelDefaults.flagDefault3[this.index]);
			
			section.setValue(value);
		}
	}
}
