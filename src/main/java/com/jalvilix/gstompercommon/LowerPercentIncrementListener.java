/*
 * Steps the lower genMod percent up by one from a button press, capped at the seek bar's max. It
 * updates StepSequencer, the label and the preferences. When upper would fall below the new lower
 * value, upper is raised to stay one percent above it.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class LowerPercentIncrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final SeekBar lowerSeekBar;
	final TextView lowerValueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar upperSeekBar;
	final TextView upperValueView;
	
	LowerPercentIncrementListener(BaseScreen screen, SeekBar lowerSeekBar, TextView lowerValueView, Resources resources, SharedPreferences preferences,
			SeekBar upperSeekBar, TextView upperValueView) {
		this.screen = screen;
		this.lowerSeekBar = lowerSeekBar;
		this.lowerValueView = lowerValueView;
		this.resources = resources;
		this.preferences = preferences;
		this.upperSeekBar = upperSeekBar;
		this.upperValueView = upperValueView;
	}

	@Override
	public void onClick(View v) {
		int progress = lowerSeekBar.getProgress() + 1;
		// Clamped to the bar's own max, so the stored lower percent never goes past what the
		// slider can show.
		if (progress > lowerSeekBar.getMax()) progress = lowerSeekBar.getMax();
		lowerSeekBar.setProgress(progress);
		StepSequencer.genModLowerPercent = progress+0;
		lowerValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
		// Keeps upper at least one above lower. For example, lower progress 40 with upper progress
		// 38 moves upper to 40, stored as 41%. The programmatic setProgress reports fromUser
		// false, so a seek listener that filters on it does not write again.
		if (upperSeekBar.getProgress() < progress) {
			upperSeekBar.setProgress(progress);
			StepSequencer.genModUpperPercent = progress+1;
			upperValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
			editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
		} 
		// The lower key and any pushed upper key land in the same commit.
		editor.commit();
	}
}
