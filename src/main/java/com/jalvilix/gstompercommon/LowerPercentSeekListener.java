/*
 * Handles drags on the lower genMod seek bar. It stores the progress as the lower percent in
 * StepSequencer and preferences and updates the label. When upper would fall below the new lower
 * value, it raises upper.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

class LowerPercentSeekListener extends EmptySeekBarListener {

	final BaseScreen screen;
	final TextView valueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar upperSeekBar;
	final TextView upperValueView;
	
	LowerPercentSeekListener(BaseScreen screen, TextView valueView, Resources resources, SharedPreferences preferences, SeekBar upperSeekBar,
			TextView upperValueView) {
		this.screen = screen;
		this.valueView = valueView;
		this.resources = resources;
		this.preferences = preferences;
		this.upperSeekBar = upperSeekBar;
		this.upperValueView = upperValueView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are handled. setProgress calls from the button listeners report fromUser
		// false and are ignored here, so the value is not written twice.
		if (fromUser) {
			StepSequencer.genModLowerPercent = progress+0;
			valueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
			// Upper follows lower up to stay one percent above it. For example, a drag to 60 with
			// upper progress 55 sets upper progress 60, stored as 61%, and saves both keys in one
			// commit.
			if (upperSeekBar.getProgress() < progress) {
				upperSeekBar.setProgress(progress);
				StepSequencer.genModUpperPercent = progress+1;
				upperValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
				editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
			} 
			editor.commit();
		}
	}
}
