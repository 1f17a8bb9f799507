/*
 * Applies user moves of a horizontal bar to the panel's volume value, loading the saved harmony
 * while the panel is not yet loaded. It then mirrors the volume onto the target panel's first bar
 * and relabels this bar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.ui.panel.MultiControlPanel;

class MixSeekListener extends EmptyHorizontalSeekBarListener {

	final ModulationPanel owner;
	final MultiControlPanel target;
	final HorizontalSeekBar bar;

	MixSeekListener(ModulationPanel owner, MultiControlPanel target, HorizontalSeekBar bar) {
		this.owner = owner;
		this.target = target;
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic progress changes are ignored, so only user drags change state.
		if (fromUser) {
			final int value = progress;
			owner.setVolumeValue(value, true);
			if (!owner.loaded) {
				owner.loadSavedHarmony();
			}
			// The first bar gets the volume shifted by 100, so a volume of 30 sets raw progress
			// 130.
			target.firstBar.setRawProgress(owner.volumeValue + 100);
			bar.setLabel(owner.getVelocityLabel());
		}
	}
}
