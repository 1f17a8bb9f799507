package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Arms or disarms the strip.
 */
class ArmClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ArmClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setStripArmed(!owner.stripArmed);
    }
}
