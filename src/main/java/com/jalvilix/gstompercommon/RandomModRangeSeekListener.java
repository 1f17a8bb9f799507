/*
 * Turns drags on the random mod range seek bar into a percent. It stores the percent in
 * StepSequencer and preferences and shows it in the label.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

class RandomModRangeSeekListener extends EmptySeekBarListener {

	final BaseScreen screen;
	final TextView valueView;
	final Resources resources;
	final SharedPreferences preferences;
	
	RandomModRangeSeekListener(BaseScreen screen, TextView valueView, Resources resources, SharedPreferences preferences) {
		this.screen = screen;
		this.valueView = valueView;
		this.resources = resources;
		this.preferences = preferences;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags count; the button listeners' setProgress calls report fromUser false, so
		// they do not rewrite the value.
		if (fromUser) {
			// Offset of 2: progress 0 gives 2% and progress 73 gives 75%. There is no clamp here;
			// the range depends on the bar's max.
			int randomModRangePercent = progress+2;
			StepSequencer.randomModRangePercent = randomModRangePercent;
			valueView.setText(resources.getString(R.string.randomModRangeFormat, randomModRangePercent));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("randomModRangePercent", randomModRangePercent);
			editor.commit();
		}
	}
}
