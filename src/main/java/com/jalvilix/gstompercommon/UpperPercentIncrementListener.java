/*
 * Steps the upper genMod percent up by one from a button press, capped at the seek bar's max. It
 * updates StepSequencer, the label and the preferences, and pulls lower down if lower sits above
 * the new upper value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class UpperPercentIncrementListener implements View.OnClickListener {

	final BaseScreen screen;
	final SeekBar upperSeekBar;
	final TextView upperValueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar lowerSeekBar;
	final TextView lowerValueView;
	
	UpperPercentIncrementListener(BaseScreen screen, SeekBar upperSeekBar, TextView upperValueView, Resources resources, SharedPreferences preferences,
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
		int progress = upperSeekBar.getProgress() + 1;
		// Capped at the bar's max, so the largest stored upper percent is max+1.
		if (progress > upperSeekBar.getMax()) progress = upperSeekBar.getMax();
		upperSeekBar.setProgress(progress);
		StepSequencer.genModUpperPercent = progress+1;
		upperValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
		// True only if lower already sat above upper before this step. Lower is then set to the
		// new progress and stored with no offset, one below upper.
		if (lowerSeekBar.getProgress() > progress) {
			lowerSeekBar.setProgress(progress);
			StepSequencer.genModLowerPercent = progress+0;
			lowerValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
			editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
		} 
		// The upper key and any pulled lower key share this commit.
		editor.commit();
	}
}
