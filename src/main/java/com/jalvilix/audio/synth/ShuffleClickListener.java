/*
 * Click handler that sends EDIT_SHUFFLE to the panel's applyEditAction. It ignores which view was
 * clicked and holds nothing but the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Varies the notes of the current synth track by up to the strip amount.
 */
class ShuffleClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ShuffleClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.applyEditAction(ModulationPanel.EDIT_SHUFFLE);
    }
}
