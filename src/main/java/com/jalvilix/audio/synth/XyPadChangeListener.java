/*
 * Turns user drags on the XY pad into two channel writes for the indexed modulator: y goes to
 * parameter 0, or 3 when flagsD is set, and x to parameter 1, or 4, each with its matching X or Y
 * default. It then flushes the processor under the same gain condition the slider listeners use
 * and sets the pad's two labels to short name plus formatted value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyXyPadListener;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class XyPadChangeListener extends EmptyXyPadListener
{
	final ModulationPanel panel;
	final int index;
	final XyPad pad;

	XyPadChangeListener(ModulationPanel panel, int index, XyPad pad)
	{
		this.panel = panel;
		this.index = index;
		this.pad = pad;
	}

	@Override
	public void onPadChanged(XyPad view, int x, int y, boolean fromUser)
	{
		// Changes made from code are ignored, so moving the pad programmatically writes nothing.
		if (fromUser)
		{
			boolean swapped = this.panel.flagsD[this.index];
			InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
			EfxProvider host = channel.efxHost;
			// Gain is sampled once before both writes, so a flush happens if either write changed
			// it.
			float previousValue = host.staticSettings.gain;
			// y feeds the first parameter and x the second; both are cast to bytes, so 200 would
			// wrap to -56.
			byte firstValue = (byte) y;
			int firstParam = swapped ? 3 : 0;
			int firstDefault = swapped ? ChannelDefaults.swappedX[this.index]
					: ChannelDefaults.defaultX[this.index];
			this.panel.setChannelGeneric(channel, firstParam, firstValue, false, firstDefault);
			byte secondValue = (byte) x;
			int secondParam = swapped ? 4 : 1;
			int secondDefault = swapped ? ChannelDefaults.swappedY[this.index]
					: ChannelDefaults.defaultY[this.index];
			this.panel.setChannelGeneric(channel, secondParam, secondValue, false, secondDefault);
			if (host.getStaticParam(2) == 1 && host.getStaticParam(0) == 1
					&& previousValue != host.staticSettings.gain)
			{
				channel.efxHost.flushProcessor();
			}
			Effect effect = host.getCurrentProcessor();
			if (effect != null)
			{
				String secondLabel;
				String firstLabel;
				if (swapped)
				{
					// In swapped mode a missing short name gives a null label for that axis, while
					// the other axis can still show.
					if (effect.delayShortName == null)
					{
						firstLabel = null;
					} else
					{
						firstLabel = effect.delayShortName + ":"
								+ effect.formatTertiaryValue(firstValue);
					}

					if (effect.phaseShortName == null)
					{
						secondLabel = null;
					} else
					{
						secondLabel = effect.phaseShortName + ":"
								+ effect.formatQuaternaryValue(secondValue);
					}
				} else
				{
					firstLabel = effect.rateShortName + ":"
							+ effect.formatValue(firstValue);
					secondLabel = effect.depthShortName + ":"
							+ effect.formatSecondaryValue(secondValue);
				}

				// setLabels takes the x-axis label first and the y-axis label second, the reverse
				// of the order they were built in.
				this.pad.setLabels(secondLabel, firstLabel);
			}

		}
	}
}
