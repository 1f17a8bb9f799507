/*
 * Stores the interval chosen in a spinner under modApplyIntvLen, writing only when it differs from
 * the stored value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ModApplyIntervalSelectedListener implements AdapterView.OnItemSelectedListener {
	final SettingsPanel parent;
	final int defaultInterval;
	final SharedPreferences preferences;

	ModApplyIntervalSelectedListener(SettingsPanel parent, int defaultInterval, SharedPreferences preferences) {
		this.parent=parent;
		this.defaultInterval=defaultInterval;
		this.preferences=preferences;
	}

	@Override
	public void onItemSelected(AdapterView aView, View view, int position, long id) {
		int newInterval=defaultInterval;
		// Positions 0 to 4 give intervals 1, 4, 8, 16 and 32, and any other position falls back to
		// the default; for example, position 3 stores 16.
		switch(position) {
			case 0:
				newInterval=1;
				break;
			case 1:
				newInterval=4;
				break;
			case 2:
				newInterval=8;
				break;
			case 3:
				newInterval=16;
				break;
			case 4:
				newInterval=32;
				break;
		}
		if (newInterval!=preferences.getInt("modApplyIntvLen",defaultInterval)) {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putInt("modApplyIntvLen",newInterval);
			editor.commit();
		}
	}

	@Override
	public void onNothingSelected(AdapterView aView) {}
}
