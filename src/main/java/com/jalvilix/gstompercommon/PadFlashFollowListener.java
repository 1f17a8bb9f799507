/*
 * Copies the checkbox state into ModulationPanel's static showLabels flag for immediate effect and
 * commits it under padFlashFollow, so after each toggle both hold the same value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

class PadFlashFollowListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsPanel parent;
	final SharedPreferences preferences;

	PadFlashFollowListener(SettingsPanel parent, SharedPreferences preferences) {
		this.parent=parent;
		this.preferences=preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ModulationPanel.showLabels=isChecked;
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("padFlashFollow",isChecked);
		editor.commit();
	}
}
