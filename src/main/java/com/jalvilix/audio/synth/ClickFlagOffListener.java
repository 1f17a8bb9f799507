/*
 * Tap handler that turns the button's checked state into 1 or 0 and writes that byte to controller
 * slot 0 under id 54, so checked maps to 1 and unchecked to 0.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ClickFlagOffListener implements View.OnClickListener {

    final ModulationPanel owner;

    ClickFlagOffListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view)
                .isChecked();
        byte write_val = (byte) (isChecked ? 1
                : 0);
        owner.writeControllerByte(0,
                write_val, 54);
    }

}
