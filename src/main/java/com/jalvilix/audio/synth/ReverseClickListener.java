/*
 * Click handler that sends EDIT_REVERSE to the panel's applyEditAction, the same entry point the
 * shuffle handler uses with its own code.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Reverses the notes of the current synth track.
 */
class ReverseClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ReverseClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.applyEditAction(ModulationPanel.EDIT_REVERSE);
    }
}
