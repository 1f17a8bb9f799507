package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Shifts the notes one bar forward, counted on the first counter.
 */
class ShiftForwardLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;

    ShiftForwardLongClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.barForward(owner.stripMode, owner.cursorFlag, owner.auxStartA, view.getContext());
        return true;
    }
}
