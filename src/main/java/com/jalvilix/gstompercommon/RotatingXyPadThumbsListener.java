/*
 * Sets AbsXyPad's static autoFadeOnVisibility flag from the checkbox, so it applies wherever that
 * flag is read, and commits the value under rotatingXyPadThumbs.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.android.common.xypad.AbsXyPad;

class RotatingXyPadThumbsListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsPanel parent;
	final SharedPreferences preferences;

	RotatingXyPadThumbsListener(SettingsPanel parent, SharedPreferences preferences) {
		this.parent=parent;
		this.preferences=preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AbsXyPad.autoFadeOnVisibility=isChecked;
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("rotatingXyPadThumbs", isChecked);
		editor.commit();
	}
}
