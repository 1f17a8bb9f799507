/*
 * Sets ModulationPanel's smoothParams flag from the checkbox and commits it under ledBarFollow.
 * The audio engine deactivates all its rows on every toggle, in either direction.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

class LedBarFollowListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsPanel parent;
	final SharedPreferences preferences;

	LedBarFollowListener(SettingsPanel parent, SharedPreferences preferences) {
		this.parent=parent;
		this.preferences=preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ModulationPanel.smoothParams=isChecked;
		parent.audioEngineRef.deactivateAllRows();
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("ledBarFollow",isChecked);
		editor.commit();
	}
}
