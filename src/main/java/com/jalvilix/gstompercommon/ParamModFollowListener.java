/*
 * Sets ModulationPanel.meterThreadEnabled, then has the owner's screen recompute:
 * updateVoiceOffsets when the toggle turns on and recomputeVolume when it turns off. The value is
 * then stored under "paramModFollow".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.synth.ModulationPanel;

class ParamModFollowListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    ParamModFollowListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ModulationPanel.meterThreadEnabled = checked;
        // The flag is assigned before the screen call, so anything that call reads from it already
        // sees the new value.
        if (checked) {
            owner.screen.updateVoiceOffsets();
        } else {
            owner.screen.recomputeVolume();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("paramModFollow", checked);
        editor.commit();
    }

}
