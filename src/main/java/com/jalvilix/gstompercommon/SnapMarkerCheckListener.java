/*
 * Checkbox listener that copies the checked state into SampleEditor.loopEnabled and saves it under
 * the seSnapMarkerToZeroPass preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SnapMarkerCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final GstomperDialogs activity;
	final SharedPreferences preferences;

	SnapMarkerCheckListener(GstomperDialogs a, SharedPreferences settings)
	{
		activity = a;
		preferences = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		SampleEditor.loopEnabled = isChecked;
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putBoolean("seSnapMarkerToZeroPass", isChecked);
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		prefsEditor.commit();
	}
}
