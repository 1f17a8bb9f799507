package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Pastes the copied steps into the shown bar of the current synth track.
 */
class PasteClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    PasteClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.applyEditAction(ModulationPanel.EDIT_PASTE);
    }
}
