package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Ends the strip hold and disarms it.
 */
class ArmLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;

    ArmLongClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.releaseStripHold();
        return true;
    }
}
