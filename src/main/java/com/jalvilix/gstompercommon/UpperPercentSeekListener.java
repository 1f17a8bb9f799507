/*
 * Handles drags on the upper genMod seek bar. It stores progress+1 as the upper percent in
 * StepSequencer and preferences and updates the label. When lower would exceed the new upper
 * value, it pulls lower down.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

class UpperPercentSeekListener extends EmptySeekBarListener {

	final BaseScreen screen;
	final TextView valueView;
	final Resources resources;
	final SharedPreferences preferences;
	final SeekBar lowerSeekBar;
	final TextView lowerValueView;
	
	UpperPercentSeekListener(BaseScreen screen, TextView valueView, Resources resources, SharedPreferences preferences, SeekBar lowerSeekBar,
			TextView lowerValueView) {
		this.screen = screen;
		this.valueView = valueView;
		this.resources = resources;
		this.preferences = preferences;
		this.lowerSeekBar = lowerSeekBar;
		this.lowerValueView = lowerValueView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are handled; the setProgress calls made by the lower-bound listeners
		// report fromUser false and are skipped.
		if (fromUser) {
			StepSequencer.genModUpperPercent = progress+1;
			valueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModUpperPercent));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("genModUpperPercent", StepSequencer.genModUpperPercent);
			// Lower follows upper down to stay one percent below it. For example, a drag to
			// progress 20 with lower progress 25 sets lower to 20, stored as 20% against upper
			// 21%.
			if (lowerSeekBar.getProgress() > progress) {
				lowerSeekBar.setProgress(progress);
				StepSequencer.genModLowerPercent = progress+0;
				lowerValueView.setText(resources.getString(R.string.modPercentFormat, StepSequencer.genModLowerPercent));
				editor.putInt("genModLowerPercent", StepSequencer.genModLowerPercent);
			} 
			editor.commit();
		}
	}
}
