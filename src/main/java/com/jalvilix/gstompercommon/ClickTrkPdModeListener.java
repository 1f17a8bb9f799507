/*
 * Copies a check box state into ModulationPanel.enabled and stores it under "clickTrkPdModeNavi",
 * so the static flag and the saved preference change together on each toggle.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

class ClickTrkPdModeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    ClickTrkPdModeListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ModulationPanel.enabled = isChecked;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("clickTrkPdModeNavi", isChecked);
        editor.commit();
    }

}
