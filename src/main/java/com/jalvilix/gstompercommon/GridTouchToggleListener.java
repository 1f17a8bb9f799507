/*
 * Compound-button listener that copies the checked state into the static
 * ModulationPanel.autoRefresh flag and saves the same value under "pseqPlayOnTouchGrid".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import com.jalvilix.audio.synth.ModulationPanel;

class GridTouchToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PolyGridScreen owner;
    final SharedPreferences prefs;

    GridTouchToggleListener(PolyGridScreen owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The flag is static, so the change is seen by all code reading
        // ModulationPanel.autoRefresh as soon as this line runs, before the preference is saved.
        ModulationPanel.autoRefresh = isChecked;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pseqPlayOnTouchGrid", isChecked);
        // commit writes synchronously, so the saved value is in place when this handler returns.
        editor.commit();
    }
}
