/*
 * Resets a spinner to its first entry on click. If the position changes, setSelection(0) fires the
 * spinner's item-selected listener, which then applies entry 0.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.Spinner;

class SpinnerResetListener implements View.OnClickListener {

    final SettingsPanel owner;
    final Spinner spinner;

    SpinnerResetListener(SettingsPanel owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        spinner.setSelection(0);
    }

}
