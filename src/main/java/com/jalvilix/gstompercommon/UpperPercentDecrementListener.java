/*
 * Steps the upper genMod percent down by one from a button press. It keeps the seek bar, label,
 * StepSequencer and preferences in step, and pulls lower down when it would exceed the new upper
 * value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class UpperPercentDecrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final SeekBar upperSeekBar;
	final TextView upperValueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar lowerSeekBar;
	final TextView lowerValueView;
	
	UpperPercentDecrementListener(BaseScreen screen, SeekBar upperSeekBar, TextView upperValueView, Resources resources, SharedPreferences preferences,
			SeekBar lowerSeekBar, TextView lowerValueView) {
		this.screen = screen;
		this.upperSeekBar = upperSeekBar;
		this.upperValueView = upperValueView;
		this.resources = resources;
		this.preferences = preferences;
		this.lowerSeekBar = lowerSeekBar;
		this.lowerValueView = lowerValueView;
	}

	@Override
	public void onClick(View v) {
		// Clamped at progress 0; since upper is stored as progress+1, upper never drops below 1%.
		int progress = upperSeekBar.getProgress() - 1;
		if (progress < 0) progress = 0;
		upperSeekBar.setProgress(progress);
		StepSequencer.genModUpperPercent = progress+1;
		upperValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
		// Lower follows upper down. For example, upper progress going from 10 to 9 with lower at
		// 12 moves lower to 9, stored as 9% against upper 10%, so upper stays one above lower.
		if (lowerSeekBar.getProgress() > progress) {
			lowerSeekBar.setProgress(progress);
			StepSequencer.genModLowerPercent = progress+0;
			lowerValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
			editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
		} 
		// Both changed keys are saved in one commit.
		editor.commit();
	}
}
