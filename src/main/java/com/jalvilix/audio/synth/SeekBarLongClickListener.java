/*
 * On a long press, sets the first slider to the middle of its range, reports that as a user
 * change, refreshes channel states, and shows the formatted middle value as the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;

class SeekBarLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;
	final VerticalSeekBar slider;
	final int index;

	SeekBarLongClickListener(ModulationPanel panel, VerticalSeekBar slider, int index)
	{
		this.panel = panel;
		this.slider = slider;
		this.index = index;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Reset the slider to its centre position
		int center = this.slider.getMax() / 2;
		// fromUser is true so a listener that skips non-user changes, such as
		// VerticalSeekBarChangeListener, still writes the value.
		this.slider.refreshThumb().onProgressChanged(this.slider, center, true);
		this.panel.refreshChannelStates();
		// The midpoint uses integer division: a max of 127 gives 63, which is then formatted.
		boolean swapped = this.panel.flagsD[this.index];
		EfxProvider host = this.panel.getCurrentPattern().extraModulators[this.index].efxHost;
		Effect effect = host.getCurrentProcessor();
		if (effect != null)
		{
			String label;
			if (swapped)
			{
				label = effect.formatTertiaryValue(center);
			} else
			{
				label = effect.formatValue(center);
			}

			this.slider.setTooltipText(label);
		}

		// Always true, so the long press is consumed even with no processor loaded.
		return true;
	}
}
