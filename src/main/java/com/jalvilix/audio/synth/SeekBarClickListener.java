/*
 * On a click, reformats the first slider's current progress with the loaded processor and shows it
 * as the tooltip, writing nothing to the channel.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;

class SeekBarClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	final int index;

	SeekBarClickListener(ModulationPanel panel, VerticalSeekBar slider, int index)
	{
		this.panel = panel;
		this.slider = slider;
		this.index = index;
	}

	@Override
	public void onClick(View view)
	{
		int progress = this.slider.getProgress();
		boolean swapped = this.panel.flagsD[this.index];
		// The modulator is looked up on every click, so it follows whichever pattern is current at
		// that moment.
		EfxProvider host = this.panel.getCurrentPattern().extraModulators[this.index].efxHost;
		Effect effect = host.getCurrentProcessor();
		if (effect != null)
		{
			String label;
			// flagsD picks formatTertiaryValue when set and formatValue otherwise, matching the
			// parameter 3 or 0 that the change listener writes.
			if (swapped)
			{
				label = effect.formatTertiaryValue(progress);
			} else
			{
				label = effect.formatValue(progress);
			}

			this.slider.setTooltipText(label);
		}
	}
}
