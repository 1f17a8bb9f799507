/*
 * Stores a check box state under "monophonyEnabled". Unlike the sibling toggles it sets no static
 * runtime field, so the value acts only where that preference is later read.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class MonophonyToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;

    MonophonyToggleListener(SettingsPanel owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("monophonyEnabled", isChecked);
        editor.commit();
    }

}
