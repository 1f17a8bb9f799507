/*
 * Switches AppState.tabletLayout on on click and stores that under "isPortraitMode", read back
 * from the static field. PortraitModeOffListener does the reverse with false.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.util.AppState;

class PortraitModeOnListener implements View.OnClickListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    PortraitModeOnListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        AppState.tabletLayout = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPortraitMode", AppState.tabletLayout);
        editor.commit();
    }

}
