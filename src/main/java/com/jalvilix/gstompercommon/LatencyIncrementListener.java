/*
 * Raises latency by 1 ms from the sequencer's current value, not from the seek bar, capped at 300:
 * 120 becomes 121 and 300 stays 300. Panel, seek bar and label all get the result.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class LatencyIncrementListener implements View.OnClickListener {
	final SettingsPanel parent;
	final SeekBar seekBar;
	final TextView valueLabel;

	LatencyIncrementListener(SettingsPanel parent, SeekBar seekBar, TextView valueLabel) {
		this.parent=parent;
		this.seekBar=seekBar;
		this.valueLabel=valueLabel;
	}

	@Override
	public void onClick(View v) {
		int cachedTime=StepSequencer.getGlobalTime();
		cachedTime++;
		if (cachedTime>300) cachedTime=300;
		parent.setLatency(cachedTime);
		seekBar.setProgress(cachedTime);
		valueLabel.setText(cachedTime+"ms");
	}
}
