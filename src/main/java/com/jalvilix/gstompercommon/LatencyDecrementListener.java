/*
 * Lowers latency by 1 ms from the sequencer's current value, not from the seek bar, stopping at 0:
 * 5 becomes 4 and 0 stays 0. Panel, seek bar and label all get the result.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class LatencyDecrementListener implements View.OnClickListener {
	final SettingsPanel parent;
	final SeekBar seekBar;
	final TextView valueLabel;

	LatencyDecrementListener(SettingsPanel parent, SeekBar seekBar, TextView valueLabel) {
		this.parent=parent;
		this.seekBar=seekBar;
		this.valueLabel=valueLabel;
	}

	@Override
	public void onClick(View view) {
		int cachedTime=StepSequencer.getGlobalTime();
		cachedTime--;
		if (cachedTime<0) cachedTime=0;
		parent.setLatency(cachedTime);
		seekBar.setProgress(cachedTime);
		valueLabel.setText(cachedTime+"ms");
	}
}
