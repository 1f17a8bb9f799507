/*
 * Steps the lower genMod percent down by one from a button press. It keeps the seek bar, its
 * label, StepSequencer and the saved preferences in step. When the bounds would cross, it pushes
 * the upper value along.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class LowerPercentDecrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final SeekBar lowerSeekBar;
	final TextView lowerValueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar upperSeekBar;
	final TextView upperValueView;
	
	LowerPercentDecrementListener(BaseScreen screen, SeekBar lowerSeekBar, TextView lowerValueView, Resources resources, SharedPreferences preferences,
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
		// Clamped at 0, so a press at the bottom rewrites the same value; the lower percent is the
		// progress with no offset.
		int progress = lowerSeekBar.getProgress() - 1;
		if (progress < 0) progress = 0;
		lowerSeekBar.setProgress(progress);
		StepSequencer.genModLowerPercent = progress+0;
		lowerValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
		// Upper is stored as progress+1, so after the push it sits one percent above lower. For
		// example, lower progress 5 gives lower 5% and upper 6%. This branch runs only if upper
		// was already below the new lower value.
		if (upperSeekBar.getProgress() < progress) {
			upperSeekBar.setProgress(progress);
			StepSequencer.genModUpperPercent = progress+1;
			upperValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
			editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
		} 
		// A single commit writes the lower key and, when pushed, the upper key together.
		editor.commit();
	}
}
