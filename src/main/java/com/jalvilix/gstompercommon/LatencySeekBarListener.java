/*
 * Applies seek bar drags to the panel's latency and its label. Changes set from code, like the
 * step buttons' setProgress, have fromUser false and are ignored, and a value equal to the
 * sequencer's time is skipped.
 */
package com.jalvilix.gstompercommon;

import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

class LatencySeekBarListener extends EmptySeekBarListener {
	final SettingsPanel parent;
	final TextView valueLabel;

	LatencySeekBarListener(SettingsPanel parent, TextView valueLabel) {
		this.parent=parent;
		this.valueLabel=valueLabel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			int cachedTime=StepSequencer.getGlobalTime();
			if (progress!=cachedTime) {
				parent.setLatency(progress);
				valueLabel.setText(progress+"ms");
			}
		}
	}
}
