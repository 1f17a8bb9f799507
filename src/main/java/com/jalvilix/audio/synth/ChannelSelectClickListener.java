/*
 * On a tap, selects a channel. It sets the channel's entry in the panel's flagsB array, switches
 * the mixer strip page to mode 1, and relabels the page from the effect hosted by that channel's
 * modulator in the current pattern.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ChannelSelectClickListener implements View.OnClickListener {

	final ModulationPanel owner;
	final int channel;
	final MixerStripPanel page;
	final VerticalSeekBar volumeBar;
	final VerticalSeekBar panBar;
	final XyPad pad;

	ChannelSelectClickListener(ModulationPanel owner, int channel, MixerStripPanel page, VerticalSeekBar volumeBar, VerticalSeekBar panBar, XyPad pad) {
		this.owner = owner;
		this.channel = channel;
		this.page = page;
		this.volumeBar = volumeBar;
		this.panBar = panBar;
		this.pad = pad;
	}

	@Override
	public void onClick(View v) {
		owner.flagsB[channel] = true;
		page.applyMode(1);
		// The processor is read before the panel refreshes its modulation rows from the engine.
		Effect effect = owner.getCurrentPattern().modulators[channel].efxHost.getCurrentProcessor();
		owner.refreshModRowsFromEngine();
		// With no active processor, all four labels are cleared to null.
		if (effect == null) {
			page.setLabels(null, null, null, null);
		} else {
			page.setLabels(effect.delayName, effect.phaseName, effect.rateName, effect.depthName);
		}
		// After relabelling, both vertical bars call requestNoIntercept and the XY pad refreshes
		// its thumbs.
		volumeBar.requestNoIntercept();
		panBar.requestNoIntercept();
		pad.refreshThumbs();
	}
}
