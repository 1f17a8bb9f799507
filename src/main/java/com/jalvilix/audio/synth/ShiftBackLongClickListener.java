package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Shifts the notes one bar back, counted on the first counter.
 */
class ShiftBackLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;

    ShiftBackLongClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.barBack(owner.stripMode, owner.cursorFlag, owner.auxStartA, view.getContext());
        return true;
    }
}
