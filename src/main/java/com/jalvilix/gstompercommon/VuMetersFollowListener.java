/*
 * Sets ModulationPanel's autoReleaseEnabled flag from the checkbox. The audio engine then
 * recomputes its timing when the flag is switched on or its accent when it is switched off, and
 * the flag is committed under vuMetersFollow.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

class VuMetersFollowListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsPanel parent;
	final SharedPreferences preferences;

	VuMetersFollowListener(SettingsPanel parent, SharedPreferences preferences) {
		this.parent=parent;
		this.preferences=preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ModulationPanel.autoReleaseEnabled=isChecked;
		if (isChecked) parent.audioEngineRef.recomputeTiming(); else parent.audioEngineRef.recomputeAccent();
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("vuMetersFollow", isChecked);
		editor.commit();
	}
}
