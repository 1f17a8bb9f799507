/*
 * Turns the chosen sample-rate label into a number and stores it under initSampleRate when it
 * differs from the stored value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class SampleRateSelectedListener implements AdapterView.OnItemSelectedListener {
	final SettingsPanel parent;
	final String[] sampleRates;
	final SharedPreferences preferences;
	final int defaultRate;

	SampleRateSelectedListener(SettingsPanel parent, String[] sampleRates, SharedPreferences preferences, int defaultRate) {
		this.parent=parent;
		this.sampleRates=sampleRates;
		this.preferences=preferences;
		this.defaultRate=defaultRate;
	}

	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
		String s=sampleRates[position];
		int index=s.indexOf("Hz");
		// The number is everything before the first "Hz", so a label like 44100Hz gives 44100; a
		// label without Hz makes indexOf return -1, and substring then throws.
		int newRate =Integer.parseInt(s.substring(0,index));
		if (newRate!=preferences.getInt("initSampleRate",defaultRate)) {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putInt("initSampleRate",newRate);
			editor.commit();
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {}
}
