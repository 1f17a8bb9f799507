/*
 * Passes the clicked toggle's checked state, already updated when onClick runs, to the engine's
 * setEnabled; the view must be a CompoundButton.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CompoundButton;

class ToggleButtonListener implements View.OnClickListener {

    final BaseScreen owner;

    ToggleButtonListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked = ((CompoundButton) view).isChecked();
        owner.audioEngineRef.setEnabled(isChecked);
    }
}
