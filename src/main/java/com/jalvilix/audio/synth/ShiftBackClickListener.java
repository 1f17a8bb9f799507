package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Shifts the notes one step back, counted on the first counter.
 */
class ShiftBackClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ShiftBackClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stepBack(owner.stripMode, owner.cursorFlag, owner.auxStartA, view.getContext());
    }
}
