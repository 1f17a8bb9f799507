package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Copies the steps of the shown bar of the current synth track.
 */
class CopyClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    CopyClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.applyEditAction(ModulationPanel.EDIT_COPY);
    }
}
