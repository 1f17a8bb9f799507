/*
 * Selects waveform type 2 for StepSequencer and saves it. It makes the five toggles act as a
 * single choice by checking only the third.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.StepSequencer;

class WaveformType2ClickListener implements View.OnClickListener {

	final BaseScreen screen;
	final SharedPreferences preferences;
	final CustomToggleButton waveformButton1;
	final CustomToggleButton waveformButton2;
	final CustomToggleButton waveformButton3;
	final CustomToggleButton waveformButton4;
	final CustomToggleButton waveformButton5;
	
	WaveformType2ClickListener(BaseScreen screen, SharedPreferences preferences, CustomToggleButton waveformButton1, CustomToggleButton waveformButton2,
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
		// Button numbers run one above the type: type 2 lights button 3, type 3 lights button 4
		// and type 4 lights button 5.
		StepSequencer.genModWaveformType = 2;
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("genModWaveformType", StepSequencer.genModWaveformType);
		ed.commit();
		// All five toggles are set explicitly rather than relying on the click, so exactly one
		// stays checked even when the active one is pressed again.
		waveformButton1.setChecked(false);
		waveformButton2.setChecked(false);
		waveformButton3.setChecked(true);
		waveformButton4.setChecked(false);
		waveformButton5.setChecked(false);
	}
}
