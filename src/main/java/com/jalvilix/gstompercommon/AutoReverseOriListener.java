/*
 * Copies a check box state into AppState.experimentalFlag and stores it under
 * "isAutoReverseOriEnabled", so the static flag and the saved preference change together.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.jalvilix.android.common.util.AppState;

class AutoReverseOriListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    AutoReverseOriListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppState.experimentalFlag = isChecked;
        SharedPreferences.Editor editor = prefs.edit();
        // The stored value is read back from the static field just assigned, so the two cannot
        // differ.
        editor.putBoolean("isAutoReverseOriEnabled", AppState.experimentalFlag);
        editor.commit();
    }

}
