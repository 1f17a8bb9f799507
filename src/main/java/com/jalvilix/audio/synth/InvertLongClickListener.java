/*
 * On a long press, flips channel parameter 4 of the indexed modulator between 0 and 1, writes it
 * through the panel with the flagDefault4 default, and mirrors the result on the strip's reversed
 * state and the button's tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class InvertLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;
	final int index;
	final MixerStripPanel section;

	InvertLongClickListener(ModulationPanel panel, int index,
			MixerStripPanel section)
	{
		this.panel = panel;
		this.index = index;
		this.section = section;
	}

	@Override
	public boolean onLongClick(View view)
	{
		InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
		EfxProvider host = channel.efxHost;
		Effect effect = host.getCurrentProcessor();
		// With no processor, or a processor whose paramMode is 0, nothing changes, though the
		// press is still reported as consumed.
		if (effect != null && effect.paramMode != 0)
		{
			// Toggle the invert parameter
			byte value = (byte) ((host.getStaticParam(4) == 1) ? 0 : 1);
			this.panel.writeChannelSimple(channel, 4, value, ChannelDefaults.flagDefault4[this.index]);
			
			section.setReversed(value == 1);

			// Derived from the written value, so the tooltip matches it: a stored 1 gives 0 and
			// "Invert: OFF", any other stored value gives 1 and "Invert: ON".
			boolean inverted = value == 1;
			((CustomButton) view).setToolTip("Invert: "
					+ (inverted ? "ON" : "OFF"));
		}

		// Always true, so the long press is consumed and no click follows it, whether or not
		// anything was written.
		return true;
	}
}
