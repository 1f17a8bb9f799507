package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Shifts the notes one step forward, counted on the first counter.
 */
class ShiftForwardClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ShiftForwardClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stepForward(owner.stripMode, owner.cursorFlag, owner.auxStartA, view.getContext());
    }
}
