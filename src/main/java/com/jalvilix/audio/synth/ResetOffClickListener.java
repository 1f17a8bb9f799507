/*
 * On a click, clears this index's flagsD entry, switches the strip to mode 0, refreshes channel
 * states and relabels the strip from the current processor in rate, depth, delay, phase order.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ResetOffClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final int index;
	final MixerStripPanel section;
	final VerticalSeekBar slider1;
	final VerticalSeekBar slider2;
	final XyPad pad;

	ResetOffClickListener(ModulationPanel panel, int index,
			MixerStripPanel section, VerticalSeekBar slider1, VerticalSeekBar slider2,
			XyPad pad)
	{
		this.panel = panel;
		this.index = index;
		this.section = section;
		this.slider1 = slider1;
		this.slider2 = slider2;
		this.pad = pad;
	}

	@Override
	public void onClick(View view)
	{
		// flagsD false selects the unswapped mapping the slider and pad listeners read, where they
		// write parameters 0 and 1 with the defaultX and defaultY defaults.
		this.panel.flagsD[this.index] = false;
		this.section.applyMode(0);
		InsertEffect channel = this.panel.getCurrentPattern().extraModulators[this.index];
		EfxProvider host = channel.efxHost;
		Effect effect = host.getCurrentProcessor();
		// The refresh runs after flagsD changes, so it sees the unswapped state.
		this.panel.refreshChannelStates();
		// With no processor loaded, all four labels are cleared to null.
		if (effect == null)
		{
			this.section.setLabels(null, null, null, null);
		} else
		{
			this.section.setLabels(effect.rateName, effect.depthName,
					effect.delayName, effect.phaseName);
		}

		// The sliders and the pad are called last, after flagsD and the labels are updated.
		this.slider1.requestNoIntercept();
		this.slider2.requestNoIntercept();
		this.pad.refreshThumbs();
	}
}
