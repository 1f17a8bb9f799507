/*
 * Lowers the random mod range percent by one from a button press. It updates StepSequencer, the
 * label, the seek bar position and the saved preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class RandomModRangeDecrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final TextView valueView;
	final Resources resources;
	final SeekBar seekBar;
	final SharedPreferences preferences;
	
	RandomModRangeDecrementListener(BaseScreen screen, TextView valueView, Resources resources, SeekBar seekBar, SharedPreferences preferences) {
		this.screen = screen;
		this.valueView = valueView;
		this.resources = resources;
		this.seekBar = seekBar;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		int newVal = StepSequencer.randomModRangePercent - 1;
		// The floor of 2 matches the seek listener's +2 offset, where progress 0 means 2%.
		if (newVal < 2) newVal = 2;
		StepSequencer.randomModRangePercent = newVal;
		valueView.setText(resources.getString(R.string.randomModRangeFormat, newVal));
		// The seek position is the percent minus 2, so a press at 2% keeps the bar at 0.
		seekBar.setProgress(newVal-2);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("randomModRangePercent", newVal);
		editor.commit();
	}
}
