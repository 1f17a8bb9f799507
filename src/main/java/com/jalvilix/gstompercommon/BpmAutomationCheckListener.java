/*
 * Mirrors a check box into the sequencer's global StepSequencer.recordingFlag and saves the same
 * state under the allwBpmAutomation preference, so the choice survives a restart.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.StepSequencer;

// Sequencer BPM automation
class BpmAutomationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPanel settings;
    final SharedPreferences preferences;
    
    BpmAutomationCheckListener(final SettingsPanel settings,final SharedPreferences preferences) {
        this.settings=settings;
        this.preferences=preferences;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton view,final boolean isChecked) {
        StepSequencer.recordingFlag=isChecked;
        
        final SharedPreferences.Editor editor=preferences.edit();
        
        editor.putBoolean("allwBpmAutomation",isChecked);
        // commit writes synchronously, so the value is stored before the callback returns.
        editor.commit();
    }
}
