/*
 * Forwards the button's new checked state to the panel as the accent state for the index fixed at
 * construction; the panel owns the stored state.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class CheckedClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final int index;

    CheckedClick(final ModulationPanel owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(final View v) {
        boolean checked = (((CompoundButton)v).isChecked());
        owner.setAccentState(index, checked);
    }
}
