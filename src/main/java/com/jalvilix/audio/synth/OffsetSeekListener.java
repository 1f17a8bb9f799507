/*
 * Turns user moves of a horizontal bar into a pan offset on the panel, loading the saved harmony
 * while the panel is not loaded, and labels the bar with the signed offset.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class OffsetSeekListener extends EmptyHorizontalSeekBarListener {

	final ModulationPanel owner;
	final HorizontalSeekBar bar;

	OffsetSeekListener(ModulationPanel owner, HorizontalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress is centred on 100: progress 60 gives pan -40 and progress 150 gives +50.
			final int pan = progress - 100;
			owner.setPanOffset(pan, true);
			if (!owner.loaded) {
				owner.loadSavedHarmony();
			}
			bar.setLabel(ValueFormat.formatSignedInt(pan));
		}
	}
}
