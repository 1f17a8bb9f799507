/*
 * Raises the random mod range percent by one from a button press, up to 75. It updates
 * StepSequencer, the label, the seek bar position and the saved preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class RandomModRangeIncrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final TextView valueView;
	final Resources resources;
	final SeekBar seekBar;
	final SharedPreferences preferences;

	RandomModRangeIncrementListener(BaseScreen screen, TextView valueView, Resources resources, SeekBar seekBar, SharedPreferences preferences) {
		this.screen = screen;
		this.valueView = valueView;
		this.resources = resources;
		this.seekBar = seekBar;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		// Starts from the stored StepSequencer value rather than the bar, so the bar is only an
		// output here.
		int newVal = StepSequencer.randomModRangePercent + 1;
		// Ceiling of 75%; at that value the bar is set to progress 73, since the position is the
		// percent minus 2.
		final int limitVal = 75;
		if (newVal > limitVal) newVal = limitVal;
		StepSequencer.randomModRangePercent = newVal;
		valueView.setText(resources.getString(R.string.randomModRangeFormat, newVal));
		seekBar.setProgress(newVal-2);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("randomModRangePercent", newVal);
		editor.commit();
	}
}
