package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.MixerStripState;

/**
 * Selects the previous shift mode of the strip.
 */
class ModeDownClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final MixerStripState strip;

    ModeDownClickListener(ModulationPanel owner, MixerStripState strip) {
        this.owner = owner;
        this.strip = strip;
    }

    @Override
    public void onClick(View view) {
        owner.setStripMode(owner.stripMode - 1);
    }
}
