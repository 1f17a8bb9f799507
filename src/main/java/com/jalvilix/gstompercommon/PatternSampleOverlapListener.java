/*
 * Sets StepSequencer.linkFlag from a check box and stores the same boolean under
 * "allowPtrnChgSmpOvlp", so the sequencer's static flag and the saved preference change together.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

class PatternSampleOverlapListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    PatternSampleOverlapListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StepSequencer.linkFlag = isChecked;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("allowPtrnChgSmpOvlp", isChecked);
        editor.commit();
    }

}
