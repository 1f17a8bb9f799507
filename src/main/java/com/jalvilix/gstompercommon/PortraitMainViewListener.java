/*
 * Stores which main view position a spinner selects under "portraitMainViewPos", writing only when
 * the choice differs from the stored value.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class PortraitMainViewListener implements AdapterView.OnItemSelectedListener {

    final SettingsPanel owner;
    final int defaultPos;
    final SharedPreferences prefs;

    PortraitMainViewListener(SettingsPanel owner, int defaultPos, SharedPreferences prefs) {
        this.owner = owner;
        this.defaultPos = defaultPos;
        this.prefs = prefs;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Positions 0 to 2 map to themselves and any other position falls back to defaultPos. For
        // example, position 3 with defaultPos 1 stores 1.
        int selected = defaultPos;
        switch (position) {
            case 0:
                selected = 0;
                break;
            case 1:
                selected = 1;
                break;
            case 2:
                selected = 2;
                break;
        }
        // The read uses the same default, so picking defaultPos while the key is absent writes
        // nothing. This also avoids a commit when the spinner reports a selection that matches
        // what is stored.
        if (selected != prefs.getInt("portraitMainViewPos", defaultPos)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("portraitMainViewPos", selected);
            editor.commit();
        }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

}
