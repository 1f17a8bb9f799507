/*
 * Selects waveform type 3 for StepSequencer and saves it under genModWaveformType. It checks only
 * the fourth of the five toggles, so they act as a single choice.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.StepSequencer;

class WaveformType3ClickListener implements View.OnClickListener {

	final BaseScreen screen;
	final SharedPreferences preferences;
	final CustomToggleButton waveformButton1;
	final CustomToggleButton waveformButton2;
	final CustomToggleButton waveformButton3;
	final CustomToggleButton waveformButton4;
	final CustomToggleButton waveformButton5;
	
	WaveformType3ClickListener(BaseScreen screen, SharedPreferences preferences, CustomToggleButton waveformButton1, CustomToggleButton waveformButton2,
			CustomToggleButton waveformButton3, CustomToggleButton waveformButton4, CustomToggleButton waveformButton5) {
		this.screen = screen;
		this.preferences = preferences;
		this.waveformButton1 = waveformButton1;
		this.waveformButton2 = waveformButton2;
		this.waveformButton3 = waveformButton3;
		this.waveformButton4 = waveformButton4;
		this.waveformButton5 = waveformButton5;
	}

	@Override
	public void onClick(View v) {
		// The type number is one below its button, so type 3 pairs with button 4.
		StepSequencer.genModWaveformType = 3;
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("genModWaveformType", StepSequencer.genModWaveformType);
		ed.commit();
		// Every toggle is set here, including the pressed one, so exactly one remains checked
		// after any click.
		waveformButton1.setChecked(false);
		waveformButton2.setChecked(false);
		waveformButton3.setChecked(false);
		waveformButton4.setChecked(true);
		waveformButton5.setChecked(false);
	}
}
