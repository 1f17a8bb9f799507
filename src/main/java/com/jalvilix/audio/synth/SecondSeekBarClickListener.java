/*
 * On a click, reformats the second slider's current progress with the loaded processor and shows
 * it as the tooltip, writing nothing to the channel.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;

class SecondSeekBarClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	final int index;

	SecondSeekBarClickListener(ModulationPanel panel, VerticalSeekBar slider,
			int index)
	{
		this.panel = panel;
		this.slider = slider;
		this.index = index;
	}

	@Override
	public void onClick(View view)
	{
		// Unlike the change listener, the progress is passed on as an int, not narrowed to a byte.
		int progress = this.slider.getProgress();
		boolean swapped = this.panel.flagsD[this.index];
		InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
		EfxProvider host = channel.efxHost;
		Effect effect = host.getCurrentProcessor();
		if (effect != null)
		{
			String label;
			// flagsD picks the formatter, formatQuaternaryValue when set and formatSecondaryValue
			// otherwise, matching the parameter the change listener writes.
			if (swapped)
			{
				label = effect.formatQuaternaryValue(progress);
			} else
			{
				label = effect.formatSecondaryValue(progress);
			}

			this.slider.setTooltipText(label);
		}
	}
}
