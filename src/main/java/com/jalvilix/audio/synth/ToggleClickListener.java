/*
 * Tap handler that passes the compound button's checked state after the click to the panel's
 * applyPanelMode.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ToggleClickListener implements View.OnClickListener {

    final ModulationPanel owner;

    ToggleClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view).isChecked();
        owner.applyPanelMode(isChecked);
    }

}
