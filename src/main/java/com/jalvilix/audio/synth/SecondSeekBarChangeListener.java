/*
 * Turns user moves of the second vertical slider into writes of channel parameter 1, or 4 when
 * this index's flagsD is set, with the defaultY or swappedY default to match. It flushes the
 * processor when the write changed host gain while static parameters 2 and 0 are both 1, then
 * shows the formatted value as the tooltip.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class SecondSeekBarChangeListener extends EmptyVerticalSeekBarListener
{
	final ModulationPanel panel;
	final int index;
	final VerticalSeekBar slider;

	SecondSeekBarChangeListener(ModulationPanel panel, int index,
			VerticalSeekBar slider)
	{
		this.panel = panel;
		this.index = index;
		this.slider = slider;
	}

	@Override
	public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser)
	{
		// Changes made from code are ignored, so setting the slider programmatically writes
		// nothing.
		if (fromUser)
		{
			boolean swapped = this.panel.flagsD[this.index];
			// The cast wraps values above 127: a progress of 200 becomes -56, which is both
			// written and formatted.
			byte value = (byte) progress;
			int param = swapped ? 4 : 1;
			InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
			EfxProvider host = channel.efxHost;
			// Gain is sampled before the write so the check below can tell whether
			// setChannelGeneric changed it.
			float previousValue = host.staticSettings.gain;
			int defaultValue = swapped ? ChannelDefaults.swappedY[this.index]
					: ChannelDefaults.defaultY[this.index];
			this.panel.setChannelGeneric(channel, param, value, false, defaultValue);
			if (host.getStaticParam(2) == 1 && host.getStaticParam(0) == 1
					&& previousValue != host.staticSettings.gain)
			{
				channel.efxHost.flushProcessor();
			}
			Effect effect = host.getCurrentProcessor();
			// With no processor, the tooltip keeps its old text.
			if (effect != null)
			{
				String label;
				if (swapped)
				{
					label = effect.formatQuaternaryValue(value);
				} else
				{
					label = effect.formatSecondaryValue(value);
				}

				this.slider.setTooltipText(label);
			}
		}
	}
}
