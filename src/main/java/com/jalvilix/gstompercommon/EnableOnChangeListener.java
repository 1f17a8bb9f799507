/*
 * Enables a button whenever the spinner selection differs from a stored index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

class EnableOnChangeListener implements AdapterView.OnItemSelectedListener {
    final SettingsPanel settings;
    final Button button;
    final int compareIndex;
    
    EnableOnChangeListener(final SettingsPanel settings,final Button button,final int compareIndex) {
        this.settings=settings;
        this.button=button;
        this.compareIndex=compareIndex;
    }
    
    @Override
    public void onItemSelected(final AdapterView parent,final View view,final int position,final long id) {
        // Positions are one above indices: with compareIndex 2, position 3 disables the button and
        // any other position enables it; position 0 compares as -1.
        button.setEnabled(position-1!=compareIndex);
    }
    
    @Override
    public void onNothingSelected(final AdapterView parent) {
    }
}
