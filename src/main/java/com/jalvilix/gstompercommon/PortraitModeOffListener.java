/*
 * Switches AppState.tabletLayout off on click and stores that under "isPortraitMode", read back
 * from the static field. PortraitModeOnListener does the reverse with true.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.util.AppState;

class PortraitModeOffListener implements View.OnClickListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    PortraitModeOffListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        AppState.tabletLayout = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPortraitMode", AppState.tabletLayout);
        editor.commit();
    }

}
