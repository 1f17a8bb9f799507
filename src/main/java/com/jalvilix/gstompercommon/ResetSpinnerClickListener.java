/*
 * On click, moves the given spinner back to its first entry, position 0, leaving any follow-up to
 * that spinner's own selection listener.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Spinner;

class ResetSpinnerClickListener implements View.OnClickListener {
    final SettingsPanel settings;
    final Spinner spinner;
    
    ResetSpinnerClickListener(final SettingsPanel settings,final Spinner spinner) {
        this.settings=settings;
        this.spinner=spinner;
    }
    
    @Override
    public void onClick(final View v) {
        spinner.setSelection(0);
    }
}
