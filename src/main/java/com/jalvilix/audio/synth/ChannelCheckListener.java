/*
 * Writes the clicked button's checked state as channel parameter 0 (1 or 0) of the indexed
 * modulator in the current pattern, using the per-index default from flagDefault0.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class ChannelCheckListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;

	ChannelCheckListener(ModulationPanel panel, int index)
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
		// Only a processor that reports hasRateParam takes the write; with no processor the click
		// is ignored.
		if (effect != null && effect.hasRateParam)
		{
			this.panel.writeChannelSimple(channel, 0, (byte) (checked ? 1 : 0),
					ChannelDefaults.flagDefault0[this.index]);
			// flushProcessor runs only when the flag is turned on, not when it is cleared.
			if (checked)
			{
				channel.efxHost.flushProcessor();
			}
		}
	}
}
