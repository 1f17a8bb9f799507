/*
 * Saves a toggle's checked state as StepSequencer.genModWaveformInvert and in preferences.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

class WaveformInvertClickListener implements View.OnClickListener {

	final BaseScreen screen;
	final SharedPreferences preferences;
	
	WaveformInvertClickListener(BaseScreen screen, SharedPreferences preferences) {
		this.screen = screen;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		// v must be a CompoundButton; its checked state has already flipped when onClick runs, so
		// this reads the new value.
		StepSequencer.genModWaveformInvert = ((CompoundButton)v).isChecked();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("genModWaveformInvert", StepSequencer.genModWaveformInvert);
		editor.commit();
	}
}
