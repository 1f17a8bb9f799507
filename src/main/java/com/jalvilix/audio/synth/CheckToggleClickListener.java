/*
 * Tap handler that reads the compound button's checked state after the click and passes it to the
 * panel's setBankSelected.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class CheckToggleClickListener implements View.OnClickListener {

    final ModulationPanel owner;

    CheckToggleClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view).isChecked();
        owner.setBankSelected(isChecked);
    }

}
